/*
 * Models one chat or coach message from JSON: sender, text, image, cards, plan item, buttons,
 * follow-up Steps and flags such as read, starred and deleted. Client-only flags sit beside them,
 * and getJsonObject turns the whole item back into a Gson tree. getTime derives a display time
 * from sent_at once and caches it. The cache lasts until resetParsedTime is called, so a change to
 * sentAt needs that reset before it shows.
 */
package bot.touchkin.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.List;

public class DataItem implements Serializable {
    @SerializedName("buttons")
    private List<CardsItem.Buttons> buttons;

    @SerializedName("cards_item")
    private CardsItem cardsItem;

    @SerializedName("deleted")
    private boolean deleted;

    @SerializedName("id")
    private String id;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("is_read")
    private boolean isRead;

    @SerializedName("item")
    private PlansModel.Item item;

    @SerializedName("message")
    private String message;

    @SerializedName("next_steps")
    private List<Steps> nextSteps;

    @SerializedName("scale_type")
    private String scaleType;

    @SerializedName("sender_type")
    private String senderType;

    @SerializedName("sent_at")
    private String sentAt;

    /**
     * A primitive long, so a missing key leaves it at 0.
     */
    @SerializedName("time_stamp")
    private long timeStamp;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("user")
    private String user;

    /**
     * animate, notSend, retryVisible and selected have no SerializedName but are not transient, so
     * they appear under their Java names in getJsonObject output and are read back if present.
     */
    private boolean animate;

    @SerializedName("automated")
    private boolean automated;

    @SerializedName("coach")
    private boolean coach;

    @SerializedName("disable_coach_messaging")
    private boolean disableCoachMessaging;

    private boolean notSend;

    private boolean retryVisible;

    private boolean selected;

    @SerializedName("starred")
    private boolean starred;

    /**
     * Cache for getTime. transient keeps it out of Gson output and Java serialization, so a copy
     * made either way recomputes it on its first call.
     */
    private transient String parsedTime;

    /**
     * Setter for the animate flag, named without the set prefix; isAnimate reads it back.
     */
    public void animate(boolean animate) {
        this.animate = animate;
    }

    public List<CardsItem.Buttons> getButtons() {
        return buttons;
    }

    public CardsItem getCardsItem() {
        return cardsItem;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public PlansModel.Item getItem() {
        return item;
    }

    /**
     * Builds a new Gson on each call and serializes this item, with its nested cards, steps and
     * Cta, into a tree. getAsJsonObject is valid because a non-null bean always becomes a JSON
     * object. The transient parsedTime is left out, and Gson's default settings omit null fields.
     */
    public JsonObject getJsonObject() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }

    public String getMessage() {
        return message;
    }

    public List<Steps> getNextSteps() {
        return nextSteps;
    }

    public String getScaleType() {
        return scaleType;
    }

    public String getSenderType() {
        return senderType;
    }

    /**
     * On the first call with a non-empty sentAt, Joda parses it as an ISO-8601 instant in the
     * default time zone and formats it with "hh:mm a". An instant at 14:05 local time gives "02:05
     * PM" in an English locale, and the text is cached. A null or empty sentAt returns null unless
     * a value was cached earlier, and an unparseable string throws IllegalArgumentException.
     */
    public String getTime() {
        if (parsedTime == null && !TextUtils.isEmpty(sentAt)) {
            parsedTime = new DateTime(sentAt).toString("hh:mm a");
        }
        return parsedTime;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isAnimate() {
        return animate;
    }

    public boolean isAutomated() {
        return automated;
    }

    public boolean isCoach() {
        return coach;
    }

    public boolean isDisableCoachMessaging() {
        return disableCoachMessaging;
    }

    public boolean isNotSend() {
        return notSend;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isStarred() {
        return starred;
    }

    /**
     * Clears the cached time so the next getTime call parses sentAt again; setSentAt does not
     * clear it by itself.
     */
    public void resetParsedTime() {
        parsedTime = null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotSend(boolean notSend) {
        this.notSend = notSend;
    }

    public void setRetryVisible(boolean retryVisible) {
        this.retryVisible = retryVisible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * One follow-up step under a message: text with highlight and underline flags, an icon, an
     * optional Cta and an m_source string. action and mSource can be changed after parsing.
     */
    public static class Steps implements Serializable {
        @SerializedName("action")
        private String action;

        @SerializedName("cta")
        private Cta cta;

        @SerializedName("icon_state")
        private String iconState;

        @SerializedName("icon_url")
        private String iconUrl;

        @SerializedName("m_source")
        private String mSource;

        @SerializedName("text")
        private String text;

        @SerializedName("highlighted")
        private boolean highlighted;

        @SerializedName("underline")
        private boolean underline;

        public String getAction() {
            return action;
        }

        public Cta getCta() {
            return cta;
        }

        public String getIconState() {
            return iconState;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getmSource() {
            return mSource;
        }

        public String getText() {
            return text;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isUnderline() {
            return underline;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setmSource(String mSource) {
            this.mSource = mSource;
        }

        /**
         * Wraps text in u tags for HTML underline rendering, so "Next" becomes "<u>Next</u>".
         */
        public String underlinedText() {
            return "<u>" + text + "</u>";
        }
    }
}
