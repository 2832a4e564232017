package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.Transport;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StandInServersTest {
    private static StandInServers servers;
    private static final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void start() {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void stop() {
        servers.close();
    }

    private static JSONObject call(String path, String token, String body) throws Exception {
        Request.Builder request = new Request.Builder().url(servers.url() + path);
        if (token != null) request.header("Authorization", "Bearer " + token);
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        try (Response response = http.newCall(request.build()).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            reply.put("code", response.code());
            return reply;
        }
    }

    private static JSONObject signUp(String name) throws Exception {
        return call("/v4/user/signup", null, new JSONObject().put("nickname", name).toString());
    }

    @Test
    public void signUpThenAuthenticatedGet() throws Exception {
        JSONObject user = signUp("Asha");
        assertEquals(200, user.getInt("code"));
        assertEquals(401, call("/user/segments", null, null).getInt("code"));
        String chatToken = user.getString("chat_token");
        call("/user/config", chatToken, new JSONObject().put("theme", "night").toString());
        JSONObject segments = call("/user/segments", chatToken, null);
        assertEquals("Asha", segments.getString("nick_name"));
        assertEquals("night", segments.getString("theme"));
        assertTrue(call("/assets/animation/splash.json", null, null).has("layers"));
    }

    @Test
    public void chatSocketAnswersAPost() throws Exception {
        String chatToken = signUp("Ravi").getString("chat_token");
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.callFactory = http;
        options.webSocketFactory = http;
        Socket socket = IO.socket(servers.url(), options);
        List<String> auth = Collections.singletonList("Bearer " + chatToken);
        socket.io().on("transport", args -> ((Transport) args[0]).on("requestHeaders",
                headers -> ((Map<String, List<String>>) headers[0]).put("authorization", auth)));
        BlockingQueue<JSONObject> messages = new ArrayBlockingQueue<>(10);
        socket.on("chat_message", args -> messages.add((JSONObject) args[0]));
        BlockingQueue<Object> acks = new ArrayBlockingQueue<>(10);
        JSONObject handshake = new JSONObject().put("url", "/secure-listen?isFirstTime=true&version=795");
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("get", handshake, (Ack) ack -> acks.add(ack[0])));
        socket.connect();
        try {
            JSONObject question = messages.poll(10, TimeUnit.SECONDS);
            assertTrue(question.getJSONArray("content").getJSONObject(0).getString("value").contains("Ravi"));
            JSONObject option = question.getJSONArray("options").getJSONObject(0);
            socket.emit("post", new JSONObject().put("url", question.getString("target_url"))
                    .put("data", option.getJSONObject("payload")), (Ack) ack -> acks.add(ack[0]));
            JSONObject reply = messages.poll(10, TimeUnit.SECONDS);
            assertEquals("That's good to hear.", reply.getJSONArray("content").getJSONObject(0).getString("value"));
            assertEquals("gratitude", reply.getString("question_id"));
            assertEquals("200", ((JSONObject) acks.poll(10, TimeUnit.SECONDS)).getString("statusCode"));
            assertTrue(call("/journey/screen/all", chatToken, null).toString().contains("\"sub_title\":\"good\""));
        } finally {
            socket.disconnect();
        }
    }
}
