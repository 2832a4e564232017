/*
 * Gson mapping for a referral screen: a title, a referral code, share text, a lottie string,
 * instructions, reward details with a list of progress states, a CTA, and a celebration with an
 * animation, title and description. Every class here implements Serializable. The celebration and
 * its parts, and the CTA title, are the values callers may replace after parsing.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReferralModel implements Serializable {
    @SerializedName("celebration")
    private Celebration celebration;

    /**
     * Resolves to the nested ReferralModel.Cta, which shadows any package-level Cta, so this field
     * carries title, alternative_title and type as defined below.
     */
    @SerializedName("cta")
    private Cta cta;

    @SerializedName("instructions")
    private List<Instruction> instructions;

    /**
     * Held as a plain string, with no formatting or checks applied here.
     */
    @SerializedName("referral_code")
    private String referralCode;

    @SerializedName("reward_details")
    private RewardDetails rewardDetails;

    @SerializedName("share_text")
    private String shareText;

    @SerializedName("title")
    private String title;

    @SerializedName("lottie")
    private String lottie;

    public Celebration getCelebration() {
        return celebration;
    }

    public Cta getCta() {
        return cta;
    }

    public List<Instruction> getInstructions() {
        return instructions;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public RewardDetails getRewardDetails() {
        return rewardDetails;
    }

    public String getShareText() {
        return shareText;
    }

    public String getTitle() {
        return title;
    }

    public String getLottie() {
        return lottie;
    }

    /**
     * Replaces the whole celebration object, whereas the Celebration setters change single parts
     * of an existing one in place.
     */
    public void setCelebration(Celebration celebration) {
        this.celebration = celebration;
    }

    public static class Celebration implements Serializable {
        @SerializedName("animation")
        private String animation;

        @SerializedName("description")
        private String description;

        @SerializedName("title")
        private String title;

        public String getAnimation() {
            return animation;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Cta implements Serializable {
        /**
         * Sent alongside title; nothing here chooses between the two, so callers decide which one
         * to show.
         */
        @SerializedName("alternative_title")
        private String alternativeTitle;

        @SerializedName("title")
        private String title;

        @SerializedName("type")
        private String type;

        public String getAlternativeTitle() {
            return alternativeTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        /**
         * Only title is settable; alternativeTitle and type keep their parsed values.
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Instruction implements Serializable {
        @SerializedName("message")
        private String message;

        @SerializedName("subtitle")
        private String subtitle;

        public String getMessage() {
            return message;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    /**
     * One step of the reward progress, known only by its state string.
     */
    public static class Progress implements Serializable {
        @SerializedName("state")
        private String state;

        public String getState() {
            return state;
        }
    }

    public static class RewardDetails implements Serializable {
        @SerializedName("message")
        private String message;

        /**
         * Null when progress is absent; otherwise the steps come in JSON array order.
         */
        @SerializedName("progress")
        private List<Progress> progress;

        public String getMessage() {
            return message;
        }

        public List<Progress> getProgress() {
            return progress;
        }
    }
}
