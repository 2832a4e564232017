package bot.touchkin.resetapi;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

/**
 * Holds the app's chat socket: ChatApplication creates it here, NavigationActivity disconnects it
 * when the main screen goes away.
 */
public class SocketClient {
    private static SocketClient instance;
    private Socket socket;

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * Builds the socket without connecting it, so the caller can add its listeners first.
     */
    public Socket create(String url, IO.Options options) throws URISyntaxException {
        socket = IO.socket(url, options);
        return socket;
    }

    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }
}
