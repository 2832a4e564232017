/*
 * Turns any value's toString() text into a JSON request body.
 */
package bot.touchkin.resetapi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonBodies {

    public static <T> RequestBody toJsonBody(T body) {
        // A null body throws NullPointerException here.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
    }
}
