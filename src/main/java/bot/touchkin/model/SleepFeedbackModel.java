/*
 * Empty holder class whose nested RatingModel declares no fields.
 */
package bot.touchkin.model;

public class SleepFeedbackModel {

    public static class RatingModel {
    }
}
