/*
 * Gson mapping for the notification settings screen: a header, groups that each hold
 * NotificationItemModel rows, and an overall status.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationModel {
    @SerializedName("header")
    private String header;

    @SerializedName("notifications")
    private List<Group> notifications;

    /**
     * Boxed Boolean that is null when the JSON omits it, and setStatus also accepts null, so check
     * it before unboxing.
     */
    @SerializedName("status")
    private Boolean status;

    public String getHeader() {
        return header;
    }

    public List<Group> getNotifications() {
        return notifications;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public static class Group {
        @SerializedName("items")
        private List<NotificationItemModel> items;

        public List<NotificationItemModel> getItems() {
            return items;
        }
    }
}
