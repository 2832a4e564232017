/*
 * Gson model for a coach reviews payload: a "reviews" list and a "title" string, each marked
 * @Expose and read through getters.
 */
package bot.touchkin.ui.coach;

import bot.touchkin.model.CoachReviewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoachReviews {
    @Expose
    @SerializedName("reviews")
    List<CoachReviewModel> reviews;

    @Expose
    @SerializedName("title")
    String title;

    public String getTitle() {
        return title;
    }

    public List<CoachReviewModel> getReviews() {
        return reviews;
    }
}
