/*
 * Checks that TokenInterceptor adds the stored chat token as a bearer Authorization header, and
 * adds no header when no token is stored.
 */
package common.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import base.wysa.db.ContentPreference;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest {

    private Request send(String chatToken) throws IOException {
        ContentPreference.init(RuntimeEnvironment.getApplication());
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.CHAT_TOKEN, chatToken);
        // A one-slot array lets the lambda hand back the request it saw, since a lambda can only
        // capture effectively final locals.
        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor(ContentPreference.PreferenceKey.CHAT_TOKEN))
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/inapp/popups").build()).execute();
        return sent[0];
    }

    @Test
    public void sendsTheStoredTokenAsBearer() throws IOException {
        assertEquals("Bearer chat-123", send("chat-123").header("Authorization"));
    }

    @Test
    public void sendsNoAuthorizationWithoutAToken() throws IOException {
        assertNull(send(null).header("Authorization"));
    }
}
