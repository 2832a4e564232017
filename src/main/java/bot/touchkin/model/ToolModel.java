/*
 * Describes a tool card as parsed by Gson: texts, a lottie string, a CardsItem.Background, an
 * unlocked flag, a list of PlansModel.Item entries and an optional confirmation popup. The popup
 * holds a title, a message and two Cta values under "confirm" and "deny". Nothing can be changed
 * after parsing, since there are no setters.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ToolModel {
    @SerializedName("action")
    private String action;

    @SerializedName("background")
    private CardsItem.Background background;

    @SerializedName("confirmation_popup")
    private ConfirmationPopup confirmationPopup;

    @SerializedName("cta_title")
    private String ctaTitle;

    @SerializedName("lottie")
    private String lottie;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("tag")
    private String tag;

    @SerializedName("title")
    private String title;

    /**
     * Null when "tool_model" is absent, because no default list is set.
     */
    @SerializedName("tool_model")
    private List<PlansModel.Item> toolModel;

    /**
     * A primitive, so a missing "unlocked" key reads as false.
     */
    @SerializedName("unlocked")
    private boolean unlocked;

    public String getAction() {
        return action;
    }

    public CardsItem.Background getBackground() {
        return background;
    }

    public ConfirmationPopup getConfirmationPopup() {
        return confirmationPopup;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public String getLottie() {
        return lottie;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public List<PlansModel.Item> getToolModel() {
        return toolModel;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Popup texts plus the two Cta values read from "confirm" and "deny"; either one is null when
     * its key is absent.
     */
    public static class ConfirmationPopup {
        @SerializedName("confirm")
        private Cta confirm;

        @SerializedName("deny")
        private Cta deny;

        @SerializedName("message")
        private String message;

        @SerializedName("title")
        private String title;

        public Cta getConfirm() {
            return confirm;
        }

        public Cta getDeny() {
            return deny;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }
    }
}
