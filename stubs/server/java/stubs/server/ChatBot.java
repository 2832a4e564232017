/*
 * Runs a scripted conversation over the socket server's "get" and "post" events, using a script
 * loaded once from the classpath resource /server/chat.json. A user's place in the script is the
 * index User.step. Both handlers read and change it while holding the lock on that User object,
 * and Rest's session-data call reads the transcripts they fill under the same lock. A get sends
 * the current or a named question. A post does one of three things: returns assessment choices in
 * its ack, jumps to a step it names, or records the answer, advances the step and sends the reply
 * joined to the next question.
 */
package stubs.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.netty.handler.codec.http.QueryStringDecoder;

/**
 * The chat socket: a scripted bot (stubs/server/data/chat.json) that walks through its questions,
 * answers what each post carries, and keeps the answers in the user's journey and lists.
 */
final class ChatBot {
    /**
     * Source of the User objects and of the base address that replaces "{host}" in the script.
     */
    private final Rest rest;
    /**
     * The script's steps in order; User.step and the results of index() are positions in this
     * array.
     */
    private final JsonArray steps;
    private final Gson gson = new Gson();
    /**
     * Turns Gson trees into plain Maps by way of their JSON text, for ack data and for sent
     * events.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * A resource that is not found gives a null stream, so readAllBytes throws a
     * NullPointerException instead of reaching the IOException branch.
     */
    ChatBot(Rest rest) {
        this.rest = rest;
        try (InputStream in = ChatBot.class.getResourceAsStream("/server/chat.json")) {
            // Media addresses ("{host}") are on this host, as in the REST data files.
            steps = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", rest.base)).getAsJsonObject().getAsJsonArray("steps");
        } catch (IOException e) {
            // A constructor cannot throw the checked IOException here, so it is rethrown
            // unchecked.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Both events arrive as Maps; onGet and onPost work on the shared script and on the Users that
     * Rest holds.
     */
    void attach(SocketIOServer server) {
        server.addEventListener("get", Map.class, this::onGet);
        server.addEventListener("post", Map.class, this::onPost);
    }

    /**
     * Reads the query of the "url" field with Netty's decoder. For "/chat?questionId=q3", where
     * step 2 has question_id q3, the user moves to step 2 and gets that question; a missing or
     * unknown questionId leaves the step as it was.
     */
    private void onGet(SocketIOClient client, Map<?, ?> data, AckRequest ack) throws IOException {
        // The handshake bearer must be the user's chat token; other tokens give null here.
        Rest.User user = user(client);
        // The ack goes out before any check, so a suppressed get is still answered with 200.
        ack.sendAckData(Map.of("statusCode", "200"));
        Map<String, List<String>> params = new QueryStringDecoder(String.valueOf(data.get("url"))).parameters();
        // With suppressChat the app posts its own trigger (a tool, card or SOS item) after the ack.
        if (params.getOrDefault("suppressChat", List.of("")).get(0).equals("true")) return;
        // Locks the user so that a post on another connection cannot change the step between this
        // read and the send.
        synchronized (user) {
            int asked = index(params.getOrDefault("questionId", List.of("")).get(0));
            if (asked >= 0) user.step = asked;
            send(client, question(user, user.step, null));
        }
    }

    /**
     * Tries three cases in order: an assessment level gets its choices in the ack, a trigger jumps
     * to a step, and anything else answers a step. Only the third case changes the journal and the
     * transcript.
     */
    private void onPost(SocketIOClient client, Map<?, ?> data, AckRequest ack) throws IOException {
        Rest.User user = user(client);
        // The nested "data" Map becomes a Gson object so the script's field names can be read
        // through Rest.str.
        JsonObject answer = gson.toJsonTree(data.get("data")).getAsJsonObject();
        synchronized (user) {
            // A check-in level is answered in the ack with the feelings to pick; the picks are the next post.
            JsonObject asked = steps.get(user.step).getAsJsonObject();
            // For example, {"level":"3"} posted while the current step has an "assessment" object
            // gets that object back as the ack body, and the step stays where it is.
            if (answer.has("level") && asked.has("assessment")) {
                ack.sendAckData(Map.of("statusCode", "200", "body", mapper.readValue(asked.get("assessment").toString(), Map.class)));
                return;
            }
            ack.sendAckData(Map.of("statusCode", "200"));
            // A trigger (tool, card or SOS payload) starts the step it names instead of answering one.
            String said = said(answer);
            // A taskId always names the step to start. A questionId names one only when nothing
            // was said. So {"questionId":"q5"} starts q5, while {"questionId":"q5","value":"yes"}
            // answers q5. Otherwise the empty string gives -1.
            int started = index(answer.has("taskId") ? Rest.str(answer, "taskId") : said.isEmpty() ? Rest.str(answer, "questionId") : "");
            if (started >= 0) {
                user.step = started;
                send(client, question(user, started, null));
                return;
            }
            int answered = index(Rest.str(answer, "questionId"));
            // An answer without a known questionId is taken as the answer to the current step.
            if (answered < 0) answered = user.step;
            JsonObject step = steps.get(answered).getAsJsonObject();
            JsonObject answers = step.getAsJsonObject("answers");
            // An answer listed in the step's "answers" gets its fixed reply; any other fills the
            // "*" format. With {"*":"You said %s"} and said "maybe", the reply is "You said
            // maybe".
            String reply = answers.has(said) ? answers.get(said).getAsString() : String.format(answers.get("*").getAsString(), said);
            // Recorded before the step moves on, so the journal entry takes the title of the
            // question that was answered.
            record(user, step, said);
            // "next" jumps to the step with that question_id; otherwise the following step, held
            // at the last one. With 10 steps, answering step 9 stays at 9.
            user.step = step.has("next") ? index(step.get("next").getAsString()) : Math.min(answered + 1, steps.size() - 1);
            JsonObject next = question(user, user.step, reply);
            // The key is the user id, a dash and today's date, the same value record() gives a
            // session's summary_id, so /session/delete and /journey/session/data can find it by
            // that id.
            JsonArray transcript = user.transcripts.computeIfAbsent(user.id + "-" + LocalDate.now(), k -> new JsonArray());
            JsonObject mine = text(said);
            // Marks the user's own line so it is told apart from the bot's lines in the
            // transcript.
            mine.addProperty("current_user", true);
            transcript.add(mine);
            // Only the bot's content (reply, texts, media) joins the transcript; the options do
            // not.
            transcript.addAll(next.getAsJsonArray("content"));
            send(client, next);
        }
    }

    /** The answer as the user gave it: a picked option's value, typed text or a check-in level. */
    private static String said(JsonObject answer) {
        // The keys are checked in order: a "checkpoints" answer first, then value, text, level and
        // trigger. For checkpoints data
        // [{question:"Calm",selected:true},{question:"Sad",selected:false},{question:"Tired",selected:true}],
        // it gives "Calm, Tired".
        if (answer.has("checkpoints")) {
            List<String> picked = new ArrayList<>();
            for (JsonElement m : answer.getAsJsonArray("data"))
                if (m.getAsJsonObject().get("selected").getAsBoolean()) picked.add(Rest.str(m.getAsJsonObject(), "question"));
            return String.join(", ", picked);
        }
        for (String key : new String[]{"value", "text", "level", "trigger"})
            if (answer.has(key)) return Rest.str(answer, key);
        // Nothing recognised gives "", which in onPost lets a bare questionId start a step.
        return "";
    }

    /**
     * Adds a journal entry titled with the step's last text. A session entry keeps one per user
     * and day: the earlier one with the same summary_id is removed and the new one is added at the
     * end.
     */
    private void record(Rest.User user, JsonObject step, String said) {
        String today = LocalDate.now().toString();
        JsonObject item = new JsonObject();
        item.addProperty("summary_id", user.id + "-" + today);
        item.addProperty("type", step.has("list") ? step.get("list").getAsString() : "session");
        item.addProperty("title", step.getAsJsonArray("texts").get(step.getAsJsonArray("texts").size() - 1).getAsString());
        item.addProperty("sub_title", said);
        item.addProperty("date", today);
        // A list entry instead gets an id from the journal's current size; with 4 entries it
        // becomes "<user id>-4".
        if (step.has("list")) item.addProperty("summary_id", user.id + "-" + user.journal.size());
        else user.journal.removeIf(j -> Rest.str(j, "summary_id").equals(Rest.str(item, "summary_id")));
        user.journal.add(item);
    }

    /**
     * Builds the chat_message model for a step. Its content is the optional reply, then the texts
     * with {name} filled in, then media copies. The copies keep the shared script from being
     * changed.
     */
    private JsonObject question(Rest.User user, int index, String reply) {
        JsonObject step = steps.get(index).getAsJsonObject();
        String id = step.get("question_id").getAsString();
        JsonArray content = new JsonArray();
        if (reply != null) content.add(text(reply));
        for (JsonElement t : step.getAsJsonArray("texts"))
            content.add(text(t.getAsString().replace("{name}", user.name)));
        // Media (an image or a video) follows the texts.
        if (step.has("media"))
            for (JsonElement m : step.getAsJsonArray("media"))
                content.add(m.deepCopy());
        // The science flag goes on the last content item, which is the last media item when the
        // step has media.
        if (step.has("science")) content.get(content.size() - 1).getAsJsonObject().addProperty("has_science_content", true);
        JsonArray options = new JsonArray();
        if (step.has("options"))
            for (JsonElement o : step.getAsJsonArray("options")) {
                // Copied so the added type and payload do not change the script for later users.
                JsonObject option = o.getAsJsonObject().deepCopy();
                option.addProperty("type", "text");
                JsonObject payload = new JsonObject();
                payload.addProperty("value", Rest.str(option, "value"));
                // The payload carries this step's question_id, so picking an option posts an
                // answer to this step even if the user's step has moved on.
                payload.addProperty("questionId", id);
                option.add("payload", payload);
                options.add(option);
            }
        JsonObject model = new JsonObject();
        model.addProperty("question_id", id);
        model.addProperty("question_type", step.get("question_type").getAsString());
        model.addProperty("target_url", "/chat/answer");
        model.add("content", content);
        model.add("options", options);
        return model;
    }

    /**
     * One text bubble, with a fixed duration of 1.
     */
    private static JsonObject text(String value) {
        JsonObject content = new JsonObject();
        content.addProperty("type", "text");
        content.addProperty("value", value);
        content.addProperty("duration", 1);
        return content;
    }

    /**
     * Linear search by question_id; an unknown id, or "", gives -1.
     */
    private int index(String questionId) {
        for (int i = 0; i < steps.size(); i++)
            if (steps.get(i).getAsJsonObject().get("question_id").getAsString().equals(questionId)) return i;
        return -1;
    }

    private Rest.User user(SocketIOClient client) {
        // The "/socket.io" path is neither under /api/ nor in Rest's API list, so Rest.user
        // compares the bearer with the chat token.
        return rest.user(client.getHandshakeData().getHttpHeaders().get("authorization"), "/socket.io");
    }

    private void send(SocketIOClient client, JsonObject message) throws IOException {
        // Goes through the JSON text to get a plain Map for the socket event.
        client.sendEvent("chat_message", mapper.readValue(message.toString(), Map.class));
    }
}
