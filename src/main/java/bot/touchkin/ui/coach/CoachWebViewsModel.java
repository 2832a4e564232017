/*
 * Holds one web view entry as Gson reads it from the JSON keys named in the annotations. There are
 * only getters, so all six fields are read-only from outside, and Serializable lets the object
 * travel as an intent extra.
 */
package bot.touchkin.ui.coach;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoachWebViewsModel implements Serializable {
    @SerializedName("action")
    private String action;

    @SerializedName("host_type")
    private String hostType;

    @SerializedName("icon")
    private String icon;

    @SerializedName("title")
    private String title;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("url")
    private String url;

    public String getAction() {
        return action;
    }

    public String getHostType() {
        return hostType;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUrl() {
        return url;
    }
}
