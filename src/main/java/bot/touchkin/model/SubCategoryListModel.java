/*
 * Describes one reminder sub-category as parsed by Gson: texts, a list of day entries, nickname
 * choices, an on/off status and a time string. getDateTimeObj turns that time into a UTC Joda
 * DateTime. isEqual compares two instances by their Gson JSON output. The setters let a caller
 * change the days, status and time before that comparison or before saving.
 */
package bot.touchkin.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubCategoryListModel implements Serializable {
    @SerializedName("category")
    private String category;

    @SerializedName("day_model")
    private ArrayList<DayModel> dayModel;

    @SerializedName("description")
    private String description;

    @SerializedName("format")
    private String format;

    @SerializedName("nick_names")
    private List<NotificationTitles> nickNames;

    @SerializedName("notification_title_hint")
    private String notificationTitleHint;

    @SerializedName("prefix")
    private String prefix;

    @SerializedName("status")
    private boolean status;

    @SerializedName("time")
    private String time;

    @SerializedName("title")
    private String title;

    @SerializedName("force_title")
    private boolean forceTitle;

    public String getCategory() {
        return category;
    }

    /**
     * Returns null for a null or empty time. Otherwise Joda parses the text as ISO-8601 in UTC:
     * text with an offset keeps its instant and is shown in UTC, text without one is read as UTC
     * time. Malformed text throws IllegalArgumentException.
     */
    public DateTime getDateTimeObj() {
        if (TextUtils.isEmpty(time)) return null;
        return new DateTime(time, DateTimeZone.UTC);
    }

    public ArrayList<DayModel> getDayModel() {
        return dayModel;
    }

    public String getDescription() {
        return description;
    }

    public String getFormat() {
        return format;
    }

    public List<NotificationTitles> getNickNames() {
        return nickNames;
    }

    public String getNotificationTitleHint() {
        return notificationTitleHint;
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Serialises both objects with Gson and compares the strings, so every non-transient field
     * counts, including the nested lists. A null other serialises to "null" and so never matches
     * this object.
     */
    public boolean isEqual(SubCategoryListModel other) {
        return new Gson().toJson(this).equals(new Gson().toJson(other));
    }

    public boolean isForceTitle() {
        return forceTitle;
    }

    /**
     * Replaces the list reference itself, so later changes to the passed list show through
     * getDayModel.
     */
    public void setDayModel(ArrayList<DayModel> dayModel) {
        this.dayModel = dayModel;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Expects an ISO-8601 string, since getDateTimeObj parses this value.
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * One nickname choice and whether it is selected; both fields can be changed after parsing.
     */
    public static class NotificationTitles implements Serializable {
        @SerializedName("nickname")
        private String nickname;

        @SerializedName("selected")
        private boolean selected;

        public String getNickname() {
            return nickname;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
