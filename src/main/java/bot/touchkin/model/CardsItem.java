package bot.touchkin.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardsItem implements Serializable {
    @SerializedName("action")
    private String action;

    @SerializedName("audio_content")
    private Content audioContent;

    @SerializedName("background")
    private Background background;

    @SerializedName("bannerImage")
    private String bannerImage;

    @SerializedName("buttons")
    private List<Buttons> buttons;

    @SerializedName("card_type")
    private String cardType;

    @SerializedName("category_title")
    private String categoryTitle;

    @SerializedName("cta")
    private String cta;

    @SerializedName("ctaId")
    private String ctaId;

    @SerializedName("cta_type")
    private String ctaType;

    @SerializedName("date")
    private String date;

    @SerializedName("elementId")
    private String elementId;

    @SerializedName("expiry")
    private String expiry;

    @SerializedName("expiry_time")
    private String expiryTime;

    @SerializedName("feed_pills")
    private List<HomeScreen.ButtonOption> feedPills;

    @SerializedName("feed_tools")
    private ArrayList<PlansModel.Item> feedTools;

    @SerializedName("font_style")
    private int fontStyle;

    @SerializedName("header")
    private String header;

    @SerializedName("host_type")
    private String hostType;

    @SerializedName("icon_url")
    private IconUrl iconUrl;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("lottie_url")
    private String lottieUrl;

    @SerializedName("mini_card_elements")
    private List<ToolPackModel.ToolPackBaseModel> miniCardElements;

    @SerializedName("payload")
    private Map<String, Object> payload;

    @SerializedName("popup")
    private Map<String, Object> popup;

    @SerializedName("recommended_tag")
    private String recommendedTag;

    @SerializedName("separator")
    private String separator;

    @SerializedName("session_time")
    private String sessionTime;

    @SerializedName("shield_list")
    private List<PlansModel.Item> shieldList;

    @SerializedName("social_proof")
    private SocialProof socialProof;

    @SerializedName("source")
    private String source;

    @SerializedName("style")
    private String style;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("subtitle_html")
    private String subtitleHtml;

    @SerializedName("subtitle_text_color")
    private String subtitleTextColor;

    @SerializedName("tag")
    private String tag;

    @SerializedName("tags")
    private ArrayList<String> tags;

    @SerializedName("target_url")
    private String targetUrl;

    @SerializedName("text_color")
    private String textColor;

    @SerializedName("title")
    private String title;

    @SerializedName("title_text_color")
    private String titleTextColor;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("tool_packs")
    private List<ToolPackModel.ToolPackBaseModel> toolPacks;

    @SerializedName("type")
    private String type;

    @SerializedName("uri")
    private String uri;

    @SerializedName("validity")
    private String validity;

    @SerializedName("host")
    private String host;

    @SerializedName("crown")
    private boolean crown;

    @SerializedName("disabled")
    private boolean disabled;

    @SerializedName("selected")
    private boolean selected;

    public String getAction() {
        return action;
    }

    public Content getAudioContent() {
        return audioContent;
    }

    public Background getBackground() {
        return background;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public List<Buttons> getButtons() {
        return buttons;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCta() {
        return cta;
    }

    public String getCtaId() {
        return ctaId;
    }

    public String getCtaType() {
        return ctaType;
    }

    public String getElementId() {
        return elementId;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public List<HomeScreen.ButtonOption> getFeedPills() {
        return feedPills;
    }

    public ArrayList<PlansModel.Item> getFeedTools() {
        return feedTools;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public String getHeader() {
        return header;
    }

    public String gethost() {
        return host;
    }

    public IconUrl getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLottieUrl() {
        return lottieUrl;
    }

    public List<ToolPackModel.ToolPackBaseModel> getMiniCardElements() {
        return miniCardElements;
    }

    public String getParseDate(String pattern) {
        if (TextUtils.isEmpty(date)) return null;
        return new DateTime(date).toString(pattern);
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public Map<String, Object> getPopup() {
        return popup;
    }

    public String getRecommendedTag() {
        return recommendedTag;
    }

    public String getSeparator() {
        return separator;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public List<PlansModel.Item> getShieldList() {
        return shieldList;
    }

    public SocialProof getSocialProof() {
        return socialProof;
    }

    public String getSource() {
        return source;
    }

    public String getStyle() {
        return style;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitleHtml() {
        return subtitleHtml;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public String getTag() {
        return tag;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getTokenType() {
        return tokenType;
    }

    public List<ToolPackModel.ToolPackBaseModel> getToolPacks() {
        return toolPacks;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getValidity() {
        return validity;
    }

    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle);
    }

    public boolean isCrown() {
        return crown;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void selected(boolean selected) {
        this.selected = selected;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public void setPayload(Map<String, Object> payload) {
        this.payload = payload;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShieldList(List<PlansModel.Item> shieldList) {
        this.shieldList = shieldList;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public static class Background implements Serializable {
        @SerializedName("coach_avatar")
        private String coachAvatar;

        @SerializedName("gradient")
        private GradientColor gradient;

        @SerializedName("icon_url")
        private String iconUrl;

        @SerializedName("image_url")
        private String imageUrl;

        public String getCoachAvatar() {
            return coachAvatar;
        }

        public GradientColor getGradient() {
            return gradient;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class Buttons implements Serializable {
        @SerializedName("button_action")
        private String buttonAction;

        @SerializedName("data")
        private Data data;

        @SerializedName("elementId")
        private String elementId;

        @SerializedName("host_type")
        private String hostType;

        @SerializedName("next_screen_action")
        private String nextScreenAction;

        @SerializedName("payload")
        private Map<String, Object> payload;

        @SerializedName("title")
        private String title;

        @SerializedName("token_type")
        private String tokenType;

        @SerializedName("type")
        private String type;

        @SerializedName("uri")
        private String uri;

        public String getButtonAction() {
            return buttonAction;
        }

        public Data getData() {
            return data;
        }

        public String getElementId() {
            return elementId;
        }

        public String getHostType() {
            return hostType;
        }

        public String getNextScreenAction() {
            return nextScreenAction;
        }

        public Map<String, Object> getPayload() {
            return payload;
        }

        public String getTitle() {
            return title;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getType() {
            return type;
        }

        public String getUri() {
            return uri;
        }

        public void setNextScreenAction(String nextScreenAction) {
            this.nextScreenAction = nextScreenAction;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public static class Data implements Serializable {
            @SerializedName("type")
            private String type;

            @SerializedName("url")
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    public static class CoachSlider implements Serializable {
        @SerializedName("cta")
        private String cta;

        public String getCta() {
            return cta;
        }
    }

    public static class GradientColor implements Serializable {
        @SerializedName("colors")
        private List<String> colors;

        public List<String> getColors() {
            return colors;
        }
    }

    public static class IconUrl implements Serializable {
        @SerializedName("icon")
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    public static class SocialProof implements Serializable {
        @SerializedName("can_animate")
        private boolean canAnimate;

        @SerializedName("end_number")
        private int endNumber;

        @SerializedName("start_number")
        private int startNumber;

        public int getEndNumber() {
            return endNumber;
        }

        public int getStartNumber() {
            return startNumber;
        }

        public void setCanAnimate(boolean canAnimate) {
            this.canAnimate = canAnimate;
        }
    }
}
