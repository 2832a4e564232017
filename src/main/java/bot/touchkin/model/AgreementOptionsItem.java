/*
 * Gson model for one agreement option: a title plus a selected flag that Gson fills and that
 * setSelected can change later.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AgreementOptionsItem implements Serializable {
    @SerializedName("selected")
    private boolean selected;

    @SerializedName("title")
    private String title;

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
