/*
 * Result of one sync call: the count of new messages and whether the other side is typing; a
 * missing key reads as 0 or false.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class SyncModel {
    @SerializedName("new_messages")
    private int newMessages;

    @SerializedName("typing")
    private boolean typing;

    public int getNewMessages() {
        return newMessages;
    }

    public boolean isTyping() {
        return typing;
    }
}
