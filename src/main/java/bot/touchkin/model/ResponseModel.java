/*
 * Holds a server reply's message text and numeric status, filled by Gson from the "message" and
 * "status" keys.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class ResponseModel {
    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private int status;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
