/*
 * Serializable Gson mapping for one notification setting row: a title, a type, an on/off status
 * that callers may toggle, and an optional categories flag.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationItemModel implements Serializable {
    /**
     * Boxed Boolean, so it is null when the key is absent, and unboxing it directly would then
     * throw.
     */
    @SerializedName("categories")
    private Boolean categories;

    @SerializedName("status")
    private boolean status;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public Boolean getCategories() {
        return categories;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
