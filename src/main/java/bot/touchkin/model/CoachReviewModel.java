/*
 * Holds one parsed review: date, image, text, username and a float star rating, all read-only and
 * Serializable.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoachReviewModel implements Serializable {
    @SerializedName("date")
    private String date;

    @SerializedName("image")
    private String image;

    /**
     * stars is a primitive float, so a missing key reads as 0.0 rather than null.
     */
    @SerializedName("stars")
    private float stars;

    @SerializedName("text")
    private String text;

    @SerializedName("username")
    private String username;

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public float getStars() {
        return stars;
    }

    public String getText() {
        return text;
    }

    public String getUsername() {
        return username;
    }
}
