/*
 * Read-only pair of link strings parsed by Gson, with rawLink from "raw_link" and shareIntent from
 * "share_intent".
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class ShareIntent {
    @SerializedName("raw_link")
    private String rawLink;

    @SerializedName("share_intent")
    private String shareIntent;

    public String getRawLink() {
        return rawLink;
    }

    public String getShareIntent() {
        return shareIntent;
    }
}
