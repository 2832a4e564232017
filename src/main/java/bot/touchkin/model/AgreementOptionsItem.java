package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AgreementOptionsItem implements Serializable {
    @SerializedName("selected")
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }
}
