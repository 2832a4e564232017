/*
 * Holds one day entry from JSON: a display letter, full text and a selected flag that defaults to
 * false when absent and that setSelected can change after parsing.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DayModel implements Serializable {
    @SerializedName("display_letter")
    private String displayLetter;

    @SerializedName("selected")
    private boolean selected;

    @SerializedName("text")
    private String text;

    public String getDisplayLetter() {
        return displayLetter;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getText() {
        return text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
