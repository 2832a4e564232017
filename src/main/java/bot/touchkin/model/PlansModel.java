/*
 * Gson mappings for plan content; PlansModel holds no fields and only groups Item, Detail and
 * Requirement. An Item is one plan entry with text, images, links, an action, audio content, a
 * payload map, buttons, a level and availability flags. Its details list holds Detail entries,
 * each a CardsItem extended with audio, button, scale and srt data, and its requirement says
 * whether activity or headphones are needed. All three nested types are Serializable.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PlansModel {

    /**
     * Inherits every CardsItem field and adds an audio URL, a button title, a description, a scale
     * type and an srt string, each null when its key is missing.
     */
    public static class Detail extends CardsItem implements Serializable {
        @SerializedName("audio_url")
        private String audioUrl;

        @SerializedName("button_title")
        private String buttonTitle;

        @SerializedName("description")
        private String description;

        @SerializedName("scale_type")
        private String scaleType;

        @SerializedName("srt")
        private String srt;

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getScaleType() {
            return scaleType;
        }

        public String getSrt() {
            return srt;
        }
    }

    /**
     * Separate from PlanDetailsModel.Item despite the shared simple name, so imports must choose
     * the right one.
     */
    public static class Item implements Serializable {
        @SerializedName("abstract_image")
        private String abstractImage;

        @SerializedName("action")
        private String action;

        /**
         * audio_content maps to the Content type, which is distinct from the plain audioUrl string
         * that Detail carries.
         */
        @SerializedName("audio_content")
        private Content audioContent;

        @SerializedName("background_details")
        private CardsItem.Background backgroundDetails;

        /**
         * Buttons reuse SliderModel.ActionButtons, so their shape follows that type.
         */
        @SerializedName("buttons")
        private List<SliderModel.ActionButtons> buttons;

        @SerializedName("details")
        private List<Detail> details;

        /**
         * Kept as the string sent, not a number, so any arithmetic on it needs parsing by the
         * caller.
         */
        @SerializedName("duration")
        private String duration;

        @SerializedName("error_text")
        private String errorText;

        @SerializedName("group")
        private String group;

        @SerializedName("host")
        private String host;

        @SerializedName("image_url")
        private String imageUrl;

        /**
         * Reads 0 when level is absent, the same as a sent level of 0.
         */
        @SerializedName("level")
        private int level;

        /**
         * Free-form map; under Gson's default Object handling, nested objects arrive as maps,
         * arrays as lists and numbers as Double, so a sent 3 reads back as 3.0.
         */
        @SerializedName("payload")
        private Map<String, Object> payload;

        /**
         * Null when requirement is absent, so check it before calling isActivity or isHeadphone.
         */
        @SerializedName("requirement")
        private Requirement requirement;

        @SerializedName("short_description")
        private String shortDescription;

        @SerializedName("source")
        private String source;

        @SerializedName("subtitle")
        private String subtitle;

        @SerializedName("target_url")
        private String targetUrl;

        @SerializedName("title")
        private String title;

        @SerializedName("token_type")
        private String tokenType;

        @SerializedName("tool_pack_id")
        private String toolPackId;

        @SerializedName("uri")
        private String uri;

        @SerializedName("web_url")
        private String webUrl;

        /**
         * Read through getdescription with a lower-case d, not getDescription.
         */
        @SerializedName("description")
        private String description;

        /**
         * These four flags default to false when their keys are absent, so an item without
         * available reads as unavailable and one without locked reads as unlocked.
         */
        @SerializedName("available")
        private boolean available;

        @SerializedName("disabled")
        private boolean disabled;

        @SerializedName("highlight")
        private boolean highlight;

        @SerializedName("locked")
        private boolean locked;

        public String getAbstractImage() {
            return abstractImage;
        }

        public String getAction() {
            return action;
        }

        public Content getAudioContent() {
            return audioContent;
        }

        public CardsItem.Background getBackgroundDetails() {
            return backgroundDetails;
        }

        public List<SliderModel.ActionButtons> getButtons() {
            return buttons;
        }

        public String getdescription() {
            return description;
        }

        public List<Detail> getDetails() {
            return details;
        }

        public String getDuration() {
            return duration;
        }

        public String getErrorText() {
            return errorText;
        }

        public String getGroup() {
            return group;
        }

        public String getHost() {
            return host;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getLevel() {
            return level;
        }

        public Map<String, Object> getPayload() {
            return payload;
        }

        public Requirement getRequirement() {
            return requirement;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public String getSource() {
            return source;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getToolPackId() {
            return toolPackId;
        }

        public String getUri() {
            return uri;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * Only backgroundDetails and webUrl have setters; every other Item field keeps its parsed
         * value.
         */
        public void setBackgroundDetails(CardsItem.Background backgroundDetails) {
            this.backgroundDetails = backgroundDetails;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getWebUrl() {
            return webUrl;
        }
    }

    /**
     * Both flags default to false when absent, so a missing key reads as not required.
     */
    public static class Requirement implements Serializable {
        @SerializedName("activity")
        private boolean activity;

        @SerializedName("headphone")
        private boolean headphone;

        public boolean isActivity() {
            return activity;
        }

        public boolean isHeadphone() {
            return headphone;
        }
    }
}
