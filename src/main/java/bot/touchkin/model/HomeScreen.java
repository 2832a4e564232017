/*
 * Gson mapping for the home screen response; HomeScreen holds no fields and only groups the nested
 * types. Data is the payload root, with a list of ElementsItem card sections, an optional feed
 * banner, forNow groups of ButtonOption choices, the user's nickname and a referral banner flag.
 * Any list or object missing from the JSON stays null and a missing boolean reads false, so
 * callers check for null before iterating.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeScreen {

    /**
     * Carries every CardsItem field plus content and premium, and premium is false unless the JSON
     * sends true.
     */
    public static class ButtonOption extends CardsItem {
        @SerializedName("content")
        private String content;

        @SerializedName("premium")
        private boolean premium;

        public String getContent() {
            return content;
        }

        public boolean getPremium() {
            return premium;
        }
    }

    public static class Data {
        @SerializedName("elements")
        private List<ElementsItem> elements;

        @SerializedName("feed_banner")
        private FeedBanner feedBanner;

        /**
         * The key is forNow in camel case, unlike the snake-case keys around it, so the annotation
         * must keep that exact name if the field is renamed.
         */
        @SerializedName("forNow")
        private List<ForNow> forNow;

        @SerializedName("nick_name")
        private String nickName;

        @SerializedName("referral_banner")
        private boolean referralBanner;

        public List<ElementsItem> getElements() {
            return elements;
        }

        public FeedBanner getFeedBanner() {
            return feedBanner;
        }

        public List<ForNow> getForNow() {
            return forNow;
        }

        public String getNickName() {
            return nickName;
        }

        public boolean isReferralBanner() {
            return referralBanner;
        }

        public static class FeedBanner {
            @SerializedName("action")
            private String action;

            @SerializedName("cta")
            private String cta;

            @SerializedName("message")
            private String message;

            public String getAction() {
                return action;
            }

            public String getCta() {
                return cta;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public static class ElementsItem {
        @SerializedName("cards")
        private List<CardsItem> cards;

        @SerializedName("more_cards")
        private List<CardsItem> moreCards;

        /**
         * Taken from the JSON as is; nothing here ties it to whether moreCards is null or empty.
         */
        @SerializedName("has_more_cards")
        private boolean hasMoreCards;

        public List<CardsItem> getCards() {
            return cards;
        }

        public List<CardsItem> getMoreCards() {
            return moreCards;
        }

        public boolean isHasMoreCards() {
            return hasMoreCards;
        }
    }

    public static class ForNow implements Serializable {
        @SerializedName("button_options")
        private List<ButtonOption> buttonOptions;

        public List<ButtonOption> getButtonOptions() {
            return buttonOptions;
        }
    }
}
