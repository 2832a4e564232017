package common.core.network;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ServerUrlTest {
    @After
    public void clearSetting() {
        System.clearProperty("app.server.url");
    }

    @Test
    public void keepsTheCodeUrlWhenUnset() {
        System.clearProperty("app.server.url");
        assertEquals("https://chat.example", ServerUrl.of("https://chat.example"));
    }

    @Test
    public void pointsEveryHostAtTheSetAddressKeepingThePath() {
        System.setProperty("app.server.url", "http://127.0.0.1:8765");
        assertEquals("http://127.0.0.1:8765/", ServerUrl.of("https://chat.example"));
        assertEquals("http://127.0.0.1:8765/", ServerUrl.of("https://coach-api.example"));
        assertEquals("http://127.0.0.1:8765/config/prod/a.json?x=1", ServerUrl.of("https://cdn.example/config/prod/a.json?x=1"));
    }
}
