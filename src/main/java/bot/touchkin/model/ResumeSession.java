/*
 * A title and subtitle pair read by Gson from JSON; it has no setters, so both values come only
 * from parsing.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class ResumeSession {
    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("title")
    private String title;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
