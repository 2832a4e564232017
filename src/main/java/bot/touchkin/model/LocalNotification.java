/*
 * Gson mapping for a list of notifications to schedule on the device, each with a title, a
 * description, a payload string, a collapse id, a time string and an integer offset. Only intentId
 * can be changed after parsing, through setIntentId.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalNotification {
    @SerializedName("notifications")
    private List<NotificationContent> notifications;

    public List<NotificationContent> getNotifications() {
        return notifications;
    }

    public static class NotificationContent {
        /**
         * The key is collapseId in camel case, unlike the snake-case keys beside it.
         */
        @SerializedName("collapseId")
        private String collapseId;

        @SerializedName("description")
        private String description;

        /**
         * Reads 0 when intent_id is absent, so an unset id and a sent id of 0 look the same.
         */
        @SerializedName("intent_id")
        private int intentId;

        @SerializedName("notification_payload")
        private String notificationPayload;

        @SerializedName("offset")
        private int offset;

        @SerializedName("time")
        private String time;

        @SerializedName("title")
        private String title;

        public String getCollapseId() {
            return collapseId;
        }

        public String getDescription() {
            return description;
        }

        public int getIntentId() {
            return intentId;
        }

        public String getNotificationPayload() {
            return notificationPayload;
        }

        public int getOffset() {
            return offset;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setIntentId(int intentId) {
            this.intentId = intentId;
        }
    }
}
