/*
 * Gson model for a general chat or feed item: text, images, type and action strings, flags and a
 * delay, plus nested background and share models. DayNightModel pairs a day and a night
 * CardsItem.Background. ShareDataModel is one shareable entry with its own date, text, title and
 * DayNightModel, and ShareModel is a set of background, text, title and type that only has
 * setters. getMonthDate and getTime format a date string passed in, not the stored date field,
 * through one shared Joda-Time helper.
 */
package bot.touchkin.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.List;

public class BaseModel implements Serializable {
    @SerializedName("action")
    private String action;

    /**
     * Defaults to false when the key is absent, as do the other boolean fields.
     */
    @SerializedName("background")
    private boolean background;

    @SerializedName("body")
    private String body;

    @SerializedName("card_image")
    private String cardImage;

    @SerializedName("card_type")
    private String cardType;

    @SerializedName("date")
    private String date;

    @SerializedName("day_night_model")
    private DayNightModel dayNightModel;

    /**
     * Read as a long; Gson rejects a fractional JSON number here with a JsonSyntaxException, and
     * an absent key leaves 0.
     */
    @SerializedName("delay")
    private long delay;

    @SerializedName("host_type")
    private String hostType;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("list")
    private List<ShareDataModel> list;

    @SerializedName("message")
    private String message;

    @SerializedName("popup_name")
    private String popupName;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("summary_id")
    private String summaryId;

    @SerializedName("title")
    private String title;

    @SerializedName("token_type")
    private String token_type;

    @SerializedName("type")
    private String type;

    @SerializedName("uri")
    private String uri;

    @SerializedName("cross_enabled")
    private boolean crossEnabled;

    @SerializedName("has_gratitude")
    private boolean hasGratitude;

    @SerializedName("sensitive")
    private boolean sensitive;

    /**
     * Returns null for null or empty input; otherwise new DateTime(String) parses the text as
     * ISO-8601 into the default time zone and throws IllegalArgumentException if it cannot.
     */
    private static String formatDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return null;
        return new DateTime(date).toString(pattern);
    }

    public String getAction() {
        return action;
    }

    public boolean getBackground() {
        return background;
    }

    public String getBody() {
        return body;
    }

    public String getCardImage() {
        return cardImage;
    }

    public String getCardType() {
        return cardType;
    }

    public String getDate() {
        return date;
    }

    public DayNightModel getDayNightModel() {
        return dayNightModel;
    }

    public long getDelay() {
        return delay;
    }

    public String getHostType() {
        return hostType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<ShareDataModel> getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Formats the argument, not this object's date field, as a locale-dependent short month name,
     * a two-digit day and a four-digit year.
     */
    public String getMonthDate(String date) {
        return formatDate(date, "MMM dd, yyyy");
    }

    public String getPopupName() {
        return popupName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSummaryId() {
        return summaryId;
    }

    /**
     * hh is the 12-hour clock padded to two digits and a is the AM/PM marker, so an instant at
     * 14:07 in the default zone comes out as 02:07 PM.
     */
    public String getTime(String date) {
        return formatDate(date, "hh:mm a");
    }

    public String getTitle() {
        return title;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public boolean isCrossEnabled() {
        return crossEnabled;
    }

    public boolean isHasGratitude() {
        return hasGratitude;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Replaces the stored date text; getMonthDate and getTime do not read this field.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setHasGratitude(boolean hasGratitude) {
        this.hasGratitude = hasGratitude;
    }

    public void setList(List<ShareDataModel> list) {
        this.list = list;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Two backgrounds for one item, one for day and one for night; this class does not choose
     * between them.
     */
    public static class DayNightModel implements Serializable {
        @SerializedName("background_day")
        private CardsItem.Background backgroundDay;

        @SerializedName("background_night")
        private CardsItem.Background backgroundNight;

        public CardsItem.Background getBackgroundDay() {
            return backgroundDay;
        }

        public CardsItem.Background getBackgroundNight() {
            return backgroundNight;
        }
    }

    /**
     * A list entry with its own date string, which nothing in this class formats.
     */
    public static class ShareDataModel implements Serializable {
        @SerializedName("date")
        private String date;

        @SerializedName("share_model_bg")
        private DayNightModel shareModelBg;

        @SerializedName("text")
        private String text;

        @SerializedName("title")
        private String title;

        public String getDate() {
            return date;
        }

        public DayNightModel getShareModelBg() {
            return shareModelBg;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Unlike the other nested models it does not implement Serializable and has no getters, so its
     * fields are set through the setters and read only by reflection, for example by Gson.
     */
    public static class ShareModel {
        @SerializedName("background")
        private CardsItem.Background background;

        @SerializedName("text")
        private String text;

        @SerializedName("title")
        private String title;

        @SerializedName("type")
        private String type;

        public void setBackground(CardsItem.Background background) {
            this.background = background;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
