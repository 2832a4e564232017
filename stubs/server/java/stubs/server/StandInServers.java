/*
 * Starts one socket.io server on a free local port and puts a RestHandler into its pipeline ahead
 * of the wrong-URL handler, so plain HTTP requests that get that far are answered by Rest. Socket
 * connections are admitted only when Rest maps their authorization header to a user, and ChatBot
 * is attached to the same server. The free port is found by briefly opening and closing a probe
 * socket, and close stops the server.
 */
package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-ins for the app's own hosts on 127.0.0.1: every REST host, the CDN files and the chat
 * socket share one port, so one base URL serves them all.
 */
public final class StandInServers implements AutoCloseable {
    private final SocketIOServer server;
    private final int port;
    private final Rest rest;

    private StandInServers(int port) {
        this.port = port;
        rest = new Rest("http://127.0.0.1:" + port);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAllowCustomRequests(true);
        config.setHttpCompression(false);
        config.setAuthorizationListener(data -> rest.user(data.getHttpHeaders().get("authorization"), "/socket.io") != null);
        server = new SocketIOServer(config);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "rest", new RestHandler(rest));
            }
        });
        new ChatBot(rest).attach(server);
    }

    public static StandInServers start() {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StandInServers servers = new StandInServers(port);
        servers.server.start();
        return servers;
    }

    /** The base URL of every host: REST paths, /assets, /config and the socket.io path. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The bodies the user with this bearer token posted to the path, oldest first. */
    public List<String> posted(String token, String path) {
        return rest.posted(token, path);
    }

    /**
     * Test only: lets the code unlock what the JSON's status fields say (for instance
     * {"has_coach":true}) for a user who redeems it, on every stand-in server of this JVM. The data
     * set ships no such code.
     */
    public static void addCodeForTest(String code, String unlockJson) {
        Rest.TEST_CODES.put(code, com.google.gson.JsonParser.parseString(unlockJson).getAsJsonObject());
    }

    @Override
    public void close() {
        server.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServers servers = start();
        System.out.println(servers.url());
        Runtime.getRuntime().addShutdownHook(new Thread(servers::close));
        Thread.currentThread().join();
    }

    private static final class RestHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        private final Rest rest;

        RestHandler(Rest rest) {
            this.rest = rest;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            QueryStringDecoder uri = new QueryStringDecoder(request.uri());
            Map<String, String> query = new HashMap<>();
            for (Map.Entry<String, List<String>> e : uri.parameters().entrySet())
                query.put(e.getKey(), e.getValue().get(0));
            Rest.Reply reply = rest.handle(request.method().name(), uri.path(), query,
                    request.headers().get("authorization"), request.content().toString(StandardCharsets.UTF_8));
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(reply.status), Unpooled.wrappedBuffer(reply.body));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, reply.type);
            HttpUtil.setContentLength(response, reply.body.length);
            boolean keepAlive = HttpUtil.isKeepAlive(request);
            HttpUtil.setKeepAlive(response, keepAlive);
            if (keepAlive) ctx.writeAndFlush(response);
            else ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
