/*
 * Carries a scratch card's title, sub-title, description, image and animation strings as parsed by
 * Gson, with subTitle read from the "sub_title" key. It is Serializable, and every field is a
 * String, so the whole card can be passed in an Intent or Bundle.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScratchCardModel implements Serializable {
    @SerializedName("animation")
    private String animation;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("title")
    private String title;

    public String getAnimation() {
        return animation;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
