/*
 * Gson-mapped description of a video step: the video and subtitle URLs, option cards, the next
 * screen type, and an OnDismiss action with a free-form payload.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VideoDataModel implements Serializable {

    @SerializedName("videoUrl")
    String videoUrl;

    @SerializedName("subtitleUrl")
    String subTitleUrl;

    @SerializedName("options")
    List<CardsItem> options;

    @SerializedName("next_screen_type")
    private String nextScreen;

    @SerializedName("onDismiss")
    OnDismiss onDismiss;

    public String getNextScreen() {
        return nextScreen;
    }

    public OnDismiss getOnDismiss() {
        return onDismiss;
    }

    public List<CardsItem> getOptions() {
        return options;
    }

    public String getSubTitleUrl() {
        return subTitleUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public static class OnDismiss implements Serializable {

        @SerializedName("action")
        String action;

        /**
         * Payload values are plain Object, so Gson fills them with its generic map, list, string,
         * number and boolean types.
         */
        @SerializedName("payload")
        Map<String, Object> payload;

        public String getAction() {
            return action;
        }

        public Map<String, Object> getPayload() {
            return payload;
        }
    }
}
