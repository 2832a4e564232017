package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class TodoDetails {
    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("title")
    private String title;

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
