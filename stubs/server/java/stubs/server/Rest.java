/*
 * Answers every REST call of the app from memory. handle routes a method, path, query, bearer
 * header and body to static files, sign-up, coach login, or the get and post switches, and wraps
 * each result as a JSON Reply. The tokens map ties every token a user holds (sign-up, chat and,
 * after coach login, coach) to one User, whose lists and saved map hold what the user posted;
 * ChatBot works on the same User objects. Read responses start from a data file under /server/rest
 * on the classpath, parsed anew on each call, and then get the user's stored records merged in.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The REST hosts (API, CHAT, COACH, CDN config and assets). Content comes from the data set in
 * stubs/server/data; what a user posts is kept per user and returned by the later reads.
 */
final class Rest {
    /**
     * One HTTP answer: status code, content type and the body bytes to send.
     */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * One signed-up app user. All of its tokens map to this object in Rest.tokens, and its lists
     * are concurrent because REST calls and chat events may touch them at once.
     */
    static final class User {
        /**
         * Stays the same when tokens are refreshed, so journal ids and transcript keys built from
         * it stay valid.
         */
        final String id = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        String chatToken = UUID.randomUUID().toString();
        /**
         * Null until the first coach login, so before that no /api/ path accepts this user.
         */
        String coachToken;
        String name;
        /**
         * The sign-up body as posted.
         */
        final JsonObject device;
        /** Per-user records by kind: preferences, config, consent, contacts, answers, ... */
        final Map<String, JsonElement> saved = new ConcurrentHashMap<>();
        final List<JsonObject> events = new CopyOnWriteArrayList<>();
        final List<JsonObject> coachMessages = new CopyOnWriteArrayList<>();
        final List<JsonObject> todos = new CopyOnWriteArrayList<>();
        final List<JsonObject> bookings = new CopyOnWriteArrayList<>();
        final List<JsonObject> journal = new CopyOnWriteArrayList<>();
        final Map<String, JsonArray> transcripts = new ConcurrentHashMap<>();
        final List<JsonObject> tasks = new CopyOnWriteArrayList<>();
        /**
         * Position in ChatBot's script, read and written under the lock on this User.
         */
        int step;

        User(JsonObject device) {
            this.device = device;
            // str gives "" when the sign-up body has no nickname.
            this.name = str(device, "nickname");
        }
    }

    /**
     * Every live token, whether sign-up, chat or coach, maps to its user, so one user can sit
     * under up to three keys.
     */
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    /**
     * Replaces "{host}" in data files and starts the share link, so media addresses point back at
     * this server.
     */
    final String base;

    Rest(String base) {
        this.base = base;
    }

    /** Paths that serve the data of another: the plan lists and the purchase screens. */
    private static final Map<String, String> SAME = Map.of(
            "/v2/coach/landing", "/v2/coach/plans", "/v3/coach/landing", "/v2/coach/plans", "/sleep/coach/landing", "/v2/coach/plans",
            "/coach/screen", "/v3/purchase/options", "/premium/screen", "/v2/premium/screen",
            "/v2/conversion/screen/tools", "/v2/premium/screen", "/v3/conversion/screen/tools", "/v2/premium/screen");

    /** Paths of the main API host, whose calls carry the sign-up token. */
    private static final List<String> API = List.of("/clear-data", "/token-refresh", "/push-token", "/user/attribution", "/onboarding/branding");

    /** The user whose token for the path's host is the bearer: coach paths under /api, chat otherwise. */
    User user(String authorization, String path) {
        // Only the exact "Bearer " prefix is accepted; substring(7) leaves the bare token.
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String token = authorization.substring(7);
        User user = tokens.get(token);
        if (user == null) return null;
        // The token must also be the right kind for the host. A chat token on "/api/sync" is
        // compared with the coach token and gives null. The sign-up token on "/push-token"
        // matches, and the chat token on "/user/preferences" matches.
        return token.equals(path.startsWith("/api/") ? user.coachToken : API.contains(path) ? user.token : user.chatToken) ? user : null;
    }

    /**
     * The order matters: assets, config files, sign-up and coach login are served before any token
     * check, and any path ending in "/user/signup" signs up on POST.
     */
    Reply handle(String method, String path, Map<String, String> query, String authorization, String body) {
        try {
            if (path.startsWith("/assets/")) return asset(path);
            if (path.startsWith("/config/") && path.endsWith(".json")) return file(path);
            if (path.endsWith("/user/signup") && method.equals("POST")) return json(signUp(parse(body)));
            if (path.equals("/api/v3/user/login")) return coachLogin(parse(body));
            User user = user(authorization, path);
            // These two paths are served without a user, so their branches get a null user.
            if (user == null && !path.equals("/public/config/screens") && !path.equals("/onboarding/branding"))
                return json(401, message(401, "unauthorized"));
            if (path.equals("/subscription/referral") && method.equals("POST")) return referral(user, parse(body));
            // Every method other than GET goes to the post switch.
            JsonElement out = method.equals("GET") ? get(user, path, query) : post(user, path, query, parse(body));
            // A null result, which is usually a missing data file, becomes 404.
            return out == null ? json(404, message(404, "not found")) : json(out);
        } catch (RuntimeException e) {
            // Any RuntimeException, from bad JSON to a missing field, becomes 400; a message-less
            // exception gives the text "null".
            return json(400, message(400, String.valueOf(e.getMessage())));
        }
    }

    /** Codes a test registered (code to the status fields it sets), beside the data set's routing codes. */
    static final Map<String, JsonObject> TEST_CODES = new ConcurrentHashMap<>();

    /**
     * An access code: a known one sets its status fields for the user and answers the status; an
     * unknown one is refused with 403 and a message. Every code posted is kept as the user's event.
     */
    private Reply referral(User user, JsonObject body) {
        // Kept as an event before the check, so refused codes are recorded too.
        record(user, "/subscription/referral", body);
        String code = str(body, "code");
        // Codes in TEST_CODES take precedence over those in the data file, which maps each code to
        // the fields it unlocks.
        JsonElement unlock = TEST_CODES.containsKey(code) ? TEST_CODES.get(code) : data("/subscription/referral").getAsJsonObject().get(code);
        if (unlock == null) return json(403, message(403, "The code " + code + " is not valid"));
        // From now on status() copies these fields over the data file's status for this user.
        user.saved.put("unlock", unlock);
        return json(status(user));
    }

    /**
     * The bodies this token's user posted to the path, as JSON text in posting order. Any kind of
     * the user's tokens works, and an unknown token gives an empty list.
     */
    List<String> posted(String token, String path) {
        List<String> bodies = new ArrayList<>();
        User user = tokens.get(token);
        if (user != null)
            for (JsonObject e : user.events) if (str(e, "path").equals(path)) bodies.add(e.get("body").toString());
        return bodies;
    }

    /**
     * Each call makes a new user; the sign-up and chat tokens are registered at once.
     */
    private JsonObject signUp(JsonObject body) {
        User user = new User(body);
        tokens.put(user.token, user);
        tokens.put(user.chatToken, user);
        JsonObject reply = data("/user/signup").getAsJsonObject();
        JsonArray screens = new JsonArray();
        // The data file's "onboarding" names are swapped for the full screen files. A name without
        // a file adds a JSON null to the list.
        for (JsonElement screen : reply.remove("onboarding").getAsJsonArray())
            screens.add(data("/v3/onboarding/screen/" + screen.getAsString()));
        reply.add("onboardingScreens", screens);
        reply.addProperty("id", user.id);
        reply.addProperty("token", user.token);
        reply.addProperty("chat_token", user.chatToken);
        return reply;
    }

    private Reply coachLogin(JsonObject body) {
        User user = tokens.get(str(body, "token"));
        // The lookup finds the user by any token, and the second test accepts only the sign-up
        // token.
        if (user == null || !user.token.equals(str(body, "token"))) return json(401, message(401, "unauthorized"));
        // Only the first login makes the coach token and seeds the archive, so later logins return
        // the same token without duplicate messages.
        if (user.coachToken == null) {
            user.coachToken = UUID.randomUUID().toString();
            tokens.put(user.coachToken, user);
            // The coach's opening messages start the user's archive.
            for (JsonElement m : data("/api/message/archive").getAsJsonArray()) user.coachMessages.add(m.getAsJsonObject());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("token", user.coachToken);
        return json(reply);
    }

    private JsonElement get(User user, String path, Map<String, String> query) {
        switch (path) {
            case "/clear-data":
                // Drops every token of this user, so all later calls with them get 401.
                tokens.values().removeIf(u -> u == user);
                return message(200, "cleared");
            case "/v5/subscription/status":
                return status(user);
            case "/notification/schedule/local": {
                // Each reminder's "HH:mm" becomes its next occurrence, the ISO time the app schedules.
                JsonObject schedule = data(path).getAsJsonObject();
                // The times come from the first group of the reminder preferences, either as saved
                // by the user or from the data file.
                JsonArray reminders = preferences(user, "reminders").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("sub_category_list_models");
                for (JsonElement item : schedule.getAsJsonArray("notifications")) {
                    // A reminder rings at the time of its sub-category, as the user saved it ("yyyy-MM-ddTHH:mm...").
                    for (JsonElement r : reminders)
                        if (str(r.getAsJsonObject(), "title").equals(str(item.getAsJsonObject(), "reminder")))
                            item.getAsJsonObject().addProperty("time", str(r.getAsJsonObject(), "time").substring(11, 16));
                    // The "HH:mm" becomes the next time it occurs: at 21:00, "08:30" is moved to
                    // tomorrow and "22:00" stays today. Both go out as ISO local date-times with
                    // no zone.
                    java.time.LocalTime at = java.time.LocalTime.parse(str(item.getAsJsonObject(), "time"));
                    java.time.LocalDateTime next = java.time.LocalDate.now().atTime(at);
                    if (next.isBefore(java.time.LocalDateTime.now())) next = next.plusDays(1);
                    item.getAsJsonObject().addProperty("time", next.toString());
                }
                return schedule;
            }
            case "/user/segments": {
                // A copy, so adding nick_name does not change the saved config.
                JsonObject segments = user.saved.containsKey("config") ? user.saved.get("config").getAsJsonObject().deepCopy() : new JsonObject();
                segments.addProperty("nick_name", user.name);
                return segments;
            }
            case "/v4/feed": {
                JsonObject feed = data(path).getAsJsonObject();
                feed.addProperty("nick_name", user.name);
                return feed;
            }
            case "/user/preferences":
                // Without a type the user's general preferences are returned.
                return preferences(user, query.get("type"));
            case "/consent/opt-out":
                // Sets consent to false, so status() reports it.
                user.saved.put("consent", new JsonPrimitive(false));
                return message(200, "consent revoked");
            case "/snackbar":
                return resume(user);
            case "/api/message/archive":
                return messages(user.coachMessages);
            case "/api/message/new":
                return messages(new ArrayList<>());
            case "/api/sync": {
                JsonObject sync = new JsonObject();
                // Counts the unread archive messages.
                sync.addProperty("new_messages", user.coachMessages.stream().filter(m -> !m.get("is_read").getAsBoolean()).count());
                sync.addProperty("typing", false);
                return sync;
            }
            case "/api/user/message/starred/all": {
                JsonArray starred = new JsonArray();
                user.coachMessages.stream().filter(m -> m.get("starred").getAsBoolean()).forEach(starred::add);
                return starred;
            }
            case "/api/user/todos": {
                JsonObject todos = data(path).getAsJsonObject();
                todos.add("todos", gson.toJsonTree(user.todos));
                return todos;
            }
            case "/api/user/emergencydetails": {
                JsonObject contacts = data(path).getAsJsonObject();
                JsonElement stored = user.saved.get("contacts");
                // Each detail whose title matches a saved contact gets that contact's value; with
                // nothing saved the details stay as in the file.
                for (JsonElement field : contacts.getAsJsonArray("details"))
                    for (JsonElement value : stored == null ? new JsonArray() : stored.getAsJsonArray())
                        if (str(value.getAsJsonObject(), "title").equals(str(field.getAsJsonObject(), "title")))
                            field.getAsJsonObject().add("value", value.getAsJsonObject().get("value"));
                return contacts;
            }
            case "/api/user/informedconsent": {
                JsonObject consent = data(path).getAsJsonObject();
                if (user.saved.containsKey("informed_consent")) consent.add("signed", user.saved.get("informed_consent"));
                return consent;
            }
            case "/api/v2/user/appointment/available": {
                JsonObject slots = data(path).getAsJsonObject();
                slots.add("upcoming_sessions", gson.toJsonTree(user.bookings));
                return slots;
            }
            case "/v3/tasks":
                return gson.toJsonTree(user.tasks);
            case "/user/list":
            case "/journey/list": {
                // The list type comes from "type" or, for the journey call, "listId". Only journal
                // entries of exactly that type become cards.
                String type = query.containsKey("type") ? query.get("type") : query.get("listId");
                // Both calls read one list: its title and card colours come from the list's data file.
                JsonObject list = data("/user/list", query).getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonObject j : user.journal)
                    if (str(j, "type").equals(type)) {
                        JsonObject card = new JsonObject();
                        card.addProperty("title", str(j, "title"));
                        card.addProperty("text", str(j, "sub_title"));
                        card.addProperty("date", str(j, "date"));
                        card.add("share_model_bg", list.get("share_model_bg"));
                        items.add(card);
                    }
                list.add("list", items);
                return list;
            }
            case "/journey/screen/all":
                return journey(user);
            case "/toolpack/unlock": {
                JsonObject tools = data("/toolpacks/information", query).getAsJsonObject();
                // The flag follows the user's status, which must have a premium_tools_unlocked
                // field.
                tools.addProperty("unlocked", status(user).get("premium_tools_unlocked").getAsBoolean());
                return tools;
            }
            case "/v1/onboarding/councils":
            case "/v1/onboarding/sections": {
                // Search: the entries of the data list that contain the query.
                JsonArray matches = new JsonArray();
                // The match is case-insensitive on each entry's whole JSON text, keys included. An
                // empty query matches every entry.
                String q = query.getOrDefault("query", "").toLowerCase();
                for (JsonElement entry : data(path).getAsJsonArray())
                    if (entry.toString().toLowerCase().contains(q)) matches.add(entry);
                return matches;
            }
            case "/summary/share_report": {
                JsonObject report = new JsonObject();
                report.addProperty("subject", "Your report");
                StringBuilder text = new StringBuilder();
                // One line per journal entry, in journal order: date, colon, answer.
                for (JsonObject j : user.journal) text.append(str(j, "date")).append(": ").append(str(j, "sub_title")).append('\n');
                report.addProperty("message", text.toString());
                return report;
            }
            default:
                JsonElement content = data(path, query);
                // Screens are the only content that is changed before it is sent: the user's
                // earlier choices are marked.
                if (content != null && path.startsWith("/v3/onboarding/screen/")) selections(user, content.getAsJsonObject());
                return content;
        }
    }

    /** Marks the options of an onboarding screen that the user's last answer to it selected. */
    private static void selections(User user, JsonObject screen) {
        // The answer is the one /onboarding/response saved for this screen type. Nothing is marked
        // unless both the screen and the answer have options.
        JsonElement answer = user.saved.get("onboarding_" + str(screen, "type"));
        if (answer == null || !screen.has("options") || !answer.getAsJsonObject().has("options")) return;
        // Matched by the text of the answer's options. If the options have ctaId "b", only the
        // screen option with ctaId "b" gets selected true, and the others get false.
        String picked = answer.getAsJsonObject().get("options").toString();
        for (JsonElement option : screen.getAsJsonArray("options"))
            option.getAsJsonObject().addProperty("selected", picked.contains("\"ctaId\":\"" + str(option.getAsJsonObject(), "ctaId") + "\""));
    }

    /**
     * Every POST other than sign-up, coach login and referral is handled here. Paths with no case
     * of their own are stored as events.
     */
    private JsonElement post(User user, String path, Map<String, String> query, JsonObject body) {
        switch (path) {
            case "/token-refresh": {
                // The old sign-up and chat tokens stop working. The coach token and the user id
                // stay as they were.
                tokens.remove(user.token);
                tokens.remove(user.chatToken);
                user.token = UUID.randomUUID().toString();
                user.chatToken = UUID.randomUUID().toString();
                tokens.put(user.token, user);
                tokens.put(user.chatToken, user);
                JsonObject reply = new JsonObject();
                reply.addProperty("id", user.id);
                reply.addProperty("token", user.token);
                reply.addProperty("chat_token", user.chatToken);
                return reply;
            }
            case "/user/config":
                // Replaces any config saved earlier; /user/segments reads it back.
                user.saved.put("config", body);
                return message(200, "saved");
            case "/v5/subscription/verify":
                // Play purchases are not verified here: the user stays unpaid.
                return status(user);
            case "/user/preferences": {
                if (!body.has("category")) {
                    user.saved.put("preferences", body);
                    return message(200, "saved");
                }
                // A reminder sub-category replaces the one of the same title in its category.
                JsonArray groups = preferences(user, str(body, "category")).deepCopy().getAsJsonArray();
                JsonArray models = groups.get(0).getAsJsonObject().getAsJsonArray("sub_category_list_models");
                // Goes backwards so that removals do not shift the indexes still to be checked.
                // With [Morning, Night] and a body titled "Night", the result is [Morning, body].
                // The result is saved under preferences_<category>, which later reads of that type
                // return.
                for (int i = models.size() - 1; i >= 0; i--)
                    if (str(models.get(i).getAsJsonObject(), "title").equals(str(body, "title"))) models.remove(i);
                models.add(body);
                user.saved.put("preferences_" + str(body, "category"), groups);
                return message(200, "saved");
            }
            case "/consent/toggle": {
                // An explicit share_data value is stored as given. Without one, the current status
                // value is flipped, so the status data must hold share_data.
                user.saved.put("share_data", body.has("share_data") ? body.get("share_data") : new JsonPrimitive(!status(user).get("share_data").getAsBoolean()));
                JsonObject reply = status(user);
                reply.add("granted", user.saved.get("share_data"));
                return reply;
            }
            case "/research/opt-out":
                user.saved.put("research_opt_out", body);
                return message(200, "opted out");
            case "/onboarding/response": {
                // The answer is saved by screen type for selections() and status() to read.
                user.saved.put("onboarding_" + query.get("type"), body);
                JsonObject reply = new JsonObject();
                JsonElement found = data("/v3/onboarding/screen/" + query.get("type"));
                JsonObject screen = found == null ? new JsonObject() : found.getAsJsonObject();
                JsonObject byCta = screen.getAsJsonObject("next_by_cta");
                String cta = body.has("userResponse") ? str(body.getAsJsonObject("userResponse"), "ctaId") : "";
                // The ctaId of the response picks the next screen through next_by_cta, falling
                // back to nextScreen. With neither, the empty string turns into "feed".
                String next = byCta != null && byCta.has(cta) ? byCta.get(cta).getAsString() : str(screen, "nextScreen");
                reply.addProperty("next_screen_type", next.isEmpty() ? "feed" : next);
                return reply;
            }
            case "/assessment": {
                user.saved.put("assessment_" + query.get("type"), body);
                record(user, path, body);
                JsonObject reply = new JsonObject();
                // Sums the levels of the selected options over all questions; levels 2 and 3
                // selected give 5.
                int score = 0;
                for (JsonElement q : body.has("assessment_model") ? body.getAsJsonArray("assessment_model") : new JsonArray())
                    for (JsonElement o : q.getAsJsonObject().getAsJsonArray("options"))
                        if (o.getAsJsonObject().has("selected") && o.getAsJsonObject().get("selected").getAsBoolean())
                            score += o.getAsJsonObject().get("level").getAsInt();
                reply.addProperty("score", score);
                reply.addProperty("next_screen_type", "feed");
                return reply;
            }
            case "/session/delete":
                // Session ids are the user id, a dash and the date, the same values ChatBot uses
                // for journal summary_ids and transcript keys, so both are removed.
                for (JsonElement id : body.getAsJsonArray("sessionIds")) {
                    user.journal.removeIf(j -> str(j, "summary_id").equals(id.getAsString()));
                    user.transcripts.remove(id.getAsString());
                }
                return message(200, "deleted");
            case "/journey/session/data": {
                JsonArray transcript = user.transcripts.get(str(body, "sessionId"));
                // Copied under the user's lock because ChatBot adds to this array under the same
                // lock.
                synchronized (user) {
                    return transcript == null ? new JsonArray() : transcript.deepCopy();
                }
            }
            case "/journey/summary/page":
                // The summaries object, keyed by month.
                return journey(user).getAsJsonObject("session_summary").get("summaries");
            case "/journey/list/share": {
                JsonObject share = new JsonObject();
                share.addProperty("share_intent", str(body, "title") + "\n" + str(body, "text"));
                share.addProperty("raw_link", base + "/assets/share/card.png");
                return share;
            }
            case "/v3/tasks/start":
                user.tasks.add(body);
                return message(200, "started");
            case "/api/message": {
                // A copy of the body gets an id, a time and read and unstarred flags before it
                // joins the archive.
                JsonObject message = body.deepCopy();
                message.addProperty("id", UUID.randomUUID().toString());
                message.addProperty("sender_type", "user");
                message.addProperty("time_stamp", System.currentTimeMillis());
                message.addProperty("is_read", true);
                message.addProperty("starred", false);
                user.coachMessages.add(message);
                List<JsonObject> sent = new ArrayList<>();
                sent.add(message);
                JsonObject reply = messages(sent);
                // Copies the message's fields to the top of the reply; a sent_at missing from the
                // body shows as JSON null.
                for (String key : List.of("id", "time_stamp", "sent_at")) reply.add(key, message.get(key));
                return reply;
            }
            case "/api/v2/message/ack":
            case "/api/message/ack/bulk":
                // Every archived message is marked read, whatever the body lists.
                user.coachMessages.forEach(m -> m.addProperty("is_read", true));
                return message(200, "read");
            case "/api/user/message/starred/toggle/bulk":
                return starredToggle(user, body.getAsJsonArray("items"));
            case "/api/user/todos": {
                JsonObject todo = body.deepCopy();
                // The server assigns the id that remove and toggle later match on.
                todo.addProperty("id", UUID.randomUUID().toString());
                todo.addProperty("completed", false);
                user.todos.add(todo);
                return todo;
            }
            case "/api/user/todos/remove":
                user.todos.removeIf(t -> str(t, "id").equals(str(body, "id")));
                return message(200, "removed");
            case "/api/user/todos/toggle/completed":
                user.todos.stream().filter(t -> str(t, "id").equals(str(body, "id")))
                        .forEach(t -> t.addProperty("completed", !t.get("completed").getAsBoolean()));
                return message(200, "toggled");
            case "/api/user/emergencydetails":
                // Keeps the value of the body's first field, whatever its name; an empty body
                // throws and gets 400.
                user.saved.put("contacts", body.entrySet().iterator().next().getValue());
                return message(200, "saved");
            case "/api/user/informedconsent":
                user.saved.put("informed_consent", body);
                // Signing the informed consent also sets consent to true in the status.
                user.saved.put("consent", new JsonPrimitive(true));
                return message(200, "signed");
            case "/api/user/appointment/book":
                user.bookings.add(body);
                return message(200, "booked");
            case "/api/user/appointment/cancel":
                // Removes every booking whose slot_id matches.
                user.bookings.removeIf(b -> str(b, "slot_id").equals(str(body, "slot_id")));
                return message(200, "cancelled");
            case "/app/events": {
                // Answers the names of the stored events.
                JsonArray names = new JsonArray();
                // parse wraps a top-level JSON array as "items", so the events arrive here as a
                // list. Each event is stored on its own under /app/events.
                for (JsonElement e : body.getAsJsonArray("items")) {
                    record(user, path, e);
                    names.add(str(e.getAsJsonObject(), "name"));
                }
                return names;
            }
            default:
                // Feedback, ratings, events, pings, acknowledgements and answers are kept as events.
                record(user, path, body);
                return message(200, "received");
        }
    }

    /** Keeps what the user posted to the path as one of the user's events. */
    private static void record(User user, String path, JsonElement body) {
        // The body is stored as given, without a copy; posted() reads these events back.
        JsonObject event = new JsonObject();
        event.addProperty("path", path);
        event.add("body", body);
        user.events.add(event);
    }

    /**
     * Flips each listed id once for every time it is listed, then returns all messages starred
     * after the change, in archive order.
     */
    private JsonArray starredToggle(User user, JsonArray ids) {
        JsonArray starred = new JsonArray();
        for (JsonObject m : user.coachMessages) {
            for (JsonElement id : ids)
                if (id.getAsString().equals(str(m, "id"))) m.addProperty("starred", !m.get("starred").getAsBoolean());
            if (m.get("starred").getAsBoolean()) starred.add(m);
        }
        return starred;
    }

    private JsonObject status(User user) {
        // Built from the data file on each call. The unlock fields go on first, so the saved
        // consent and share_data below win over unlock fields of the same name.
        JsonObject status = data("/v5/subscription/status").getAsJsonObject();
        if (user.saved.containsKey("unlock"))
            for (Map.Entry<String, JsonElement> e : user.saved.get("unlock").getAsJsonObject().entrySet())
                status.add(e.getKey(), e.getValue());
        // A partner user who accepted the partner terms is not asked again.
        if (user.saved.containsKey("onboarding_partner_terms") && status.get("flavor_details").isJsonObject())
            status.getAsJsonObject("flavor_details").addProperty("should_agree_terms", false);
        if (user.saved.containsKey("consent")) status.add("consent", user.saved.get("consent"));
        if (user.saved.containsKey("share_data")) status.add("share_data", user.saved.get("share_data"));
        return status;
    }

    private JsonElement preferences(User user, String type) {
        // A type of null reads the general preferences; a type reads the preferences saved for
        // that category, falling back to that type's data file.
        String key = type == null ? "preferences" : "preferences_" + type;
        JsonElement stored = user.saved.get(key);
        return stored != null ? stored : data("/user/preferences", type == null ? Map.of() : Map.of("type", type));
    }

    private JsonObject resume(User user) {
        JsonObject resume = new JsonObject();
        // An empty object when nothing has been recorded yet; otherwise the last journal entry.
        if (user.journal.isEmpty()) return resume;
        JsonObject last = user.journal.get(user.journal.size() - 1);
        resume.addProperty("title", str(last, "title"));
        resume.addProperty("subtitle", str(last, "sub_title"));
        return resume;
    }

    /**
     * Groups the journal by month, in journal order. Session entries show as they are, and each
     * list type becomes one row at its first entry. With notes session (month M1), gratitude (M1)
     * and gratitude (M2), the calendar is [M1] and M1 holds the session note and one gratitude
     * row.
     */
    private JsonObject journey(User user) {
        JsonObject summary = new JsonObject();
        JsonObject summaries = new JsonObject();
        JsonArray calendar = new JsonArray();
        java.util.Set<String> lists = new java.util.HashSet<>();
        for (JsonObject note : user.journal) {
            // The notes of a list show as one row, named by the list's data file, that opens its cards.
            String type = str(note, "type");
            if (!type.equals("session") && !lists.add(type)) continue;
            JsonObject item = note;
            if (!type.equals("session")) {
                item = new JsonObject();
                item.addProperty("type", "list");
                item.addProperty("summary_id", type);
                item.addProperty("card_type", type);
                item.add("title", data("/user/list", Map.of("type", type)).getAsJsonObject().get("title"));
                item.add("date", note.get("date"));
            }
            // The month is the first seven characters of the date (year and month); a shorter date
            // files under "".
            String month = str(item, "date").length() >= 7 ? str(item, "date").substring(0, 7) : "";
            if (!summaries.has(month)) {
                summaries.add(month, new JsonArray());
                calendar.add(month);
            }
            summaries.getAsJsonArray(month).add(item);
        }
        summary.add("calendar", calendar);
        summary.add("summaries", summaries);
        summary.add("string_object_map", new JsonObject());
        JsonObject journey = new JsonObject();
        journey.add("session_summary", summary);
        return journey;
    }

    /**
     * Wraps a message list as the "data" field.
     */
    private JsonObject messages(List<JsonObject> list) {
        JsonObject model = new JsonObject();
        model.add("data", gson.toJsonTree(list));
        return model;
    }

    /** The data file for a path, picked by the first query value that names one. */
    private JsonElement data(String path, Map<String, String> query) {
        // Query values are tried in the map's iteration order. With type=gratitude,
        // rest/user/list/gratitude.json is used if it exists, and otherwise rest/user/list.json.
        for (String value : query.values()) {
            JsonElement found = value == null ? null : data(path + "/" + value);
            if (found != null) return found;
        }
        return data(path);
    }

    private JsonElement data(String path) {
        // The SAME alias applies only when the whole path matches a key.
        path = SAME.getOrDefault(path, path);
        byte[] bytes = resource("rest" + path + ".json");
        // Parsed anew on each call, so callers may change the tree without affecting later reads.
        return bytes == null ? null : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8).replace("{host}", base));
    }

    /**
     * Config files go out as raw bytes, without {host} replacement.
     */
    private Reply file(String path) {
        byte[] bytes = resource("rest" + path);
        return bytes == null ? json(404, message(404, "not found")) : new Reply(200, "application/json", bytes);
    }

    /** An asset file of the data set, or the placeholder of its kind: Lottie JSON, page, sound or image. */
    private Reply asset(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        // The kind is chosen by extension: "a.mp3" gives the sound kind and anything unlisted
        // gives png. The content type follows the kind, so a .mp3 file that is found is still
        // labelled audio/wav.
        String kind = ext.equals("json") ? "json" : ext.equals("html") ? "html" : List.of("mp3", "mp4", "m4a", "aac", "wav").contains(ext) ? "wav" : "png";
        byte[] bytes = resource(path.substring(1));
        // A missing asset is answered with the placeholder of its kind and status 200.
        if (bytes == null) bytes = resource("assets/placeholder." + kind);
        return new Reply(200, Map.of("json", "application/json", "html", "text/html", "wav", "audio/wav", "png", "image/png").get(kind), bytes);
    }

    private static byte[] resource(String name) {
        // Names containing ".." are treated as missing.
        if (name.contains("..")) return null;
        try (InputStream in = Rest.class.getResourceAsStream("/server/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonObject parse(String body) {
        // An empty or absent body gives an empty object; bad JSON throws, and handle answers 400.
        if (body == null || body.isEmpty()) return new JsonObject();
        JsonElement element = JsonParser.parseString(body);
        if (element.isJsonObject()) return element.getAsJsonObject();
        // A body that is not an object goes under "items": "[1,2]" becomes {"items":[1,2]}.
        JsonObject wrapped = new JsonObject();
        wrapped.add("items", element);
        return wrapped;
    }

    static String str(JsonObject o, String key) {
        // Missing or null fields give "". Primitives give their text, so 5 becomes "5", and
        // objects or arrays give their JSON text.
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", text);
        return o;
    }

    private Reply json(JsonElement element) {
        return json(200, element);
    }

    /**
     * Gson writes a JSON null element as the text "null".
     */
    private Reply json(int status, JsonElement element) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(element).getBytes(StandardCharsets.UTF_8));
    }
}
