/*
 * Describes one purchasable plan screen as parsed by Gson, layered on Product so the plan's own
 * fields sit beside the product fields it inherits. Besides display text it carries buttons, a
 * close cross with delay and position, dismiss content for payment and screen exits, key points,
 * reviews, a promo card, purchase options and an in-app message. Setters let callers fill or
 * override the title, text, subtitle, image, CTA, hint, view type, purchase options and product
 * type after parsing. The class and each of its nested types implement Serializable.
 */
package bot.touchkin.model;

import bot.touchkin.billing.Product;
import com.google.gson.annotations.SerializedName;
import inapp.wysa.InAppModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanDetailsModel extends Product implements Serializable {
    @SerializedName("background")
    private CardsItem.Background background;

    @SerializedName("button_hint")
    private String buttonHint;

    /**
     * Buttons reuse CardsItem.Buttons and purchaseOptions reuse BootCampModel.CoachPack, so
     * changes to those types change the JSON shape read here.
     */
    @SerializedName("buttons")
    private List<CardsItem.Buttons> buttons;

    @SerializedName("cross")
    private Cross cross;

    @SerializedName("cta")
    private Cta cta;

    @SerializedName("description")
    private String description;

    @SerializedName("header_text")
    private String headerText;

    @SerializedName("image")
    private String image;

    @SerializedName("key_points")
    private List<Item> keyPoints;

    @SerializedName("payment_dismiss")
    private DismissModel paymentDismiss;

    /**
     * Mapped from the plan_declaimer key; the Java field can be renamed freely, but the annotation
     * must keep that key to match the JSON.
     */
    @SerializedName("plan_declaimer")
    private String planDeclaimer;

    @SerializedName("promo_card")
    private ScratchCardModel promoCard;

    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList and setPurchaseOptions
     * accepts only that type.
     */
    @SerializedName("purchase_options")
    private ArrayList<BootCampModel.CoachPack> purchaseOptions;

    @SerializedName("reviews")
    private ArrayList<Reviews> reviews;

    @SerializedName("screen_dismiss")
    private DismissModel screenDismiss;

    @SerializedName("screen_type")
    private String screenType;

    @SerializedName("short_description")
    private String shortDescription;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("text")
    private String text;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("view_type")
    private String viewType;

    @SerializedName("author")
    private String author;

    @SerializedName("back_press_text")
    private String backPressText;

    /**
     * Named getauthor with a lower-case a, so a search for getAuthor will not find it; it returns
     * the author key.
     */
    public String getauthor() {
        return author;
    }

    public CardsItem.Background getBackground() {
        return background;
    }

    public String getButtonHint() {
        return buttonHint;
    }

    public List<CardsItem.Buttons> getButtons() {
        return buttons;
    }

    public Cross getCross() {
        return cross;
    }

    public Cta getCta() {
        return cta;
    }

    public String getDescription() {
        return description;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getImage() {
        return image;
    }

    public List<Item> getKeyPoints() {
        return keyPoints;
    }

    public DismissModel getPaymentDismiss() {
        return paymentDismiss;
    }

    public String getPlanDeclaimer() {
        return planDeclaimer;
    }

    /**
     * Has no field of its own and reads itemType inherited from Product, so the product type and
     * the item type are one value.
     */
    public String getProductType() {
        return itemType;
    }

    public ScratchCardModel getPromoCard() {
        return promoCard;
    }

    public ArrayList<BootCampModel.CoachPack> getPurchaseOptions() {
        return purchaseOptions;
    }

    public ArrayList<Reviews> getReviews() {
        return reviews;
    }

    public DismissModel getScreenDismiss() {
        return screenDismiss;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getViewType() {
        return viewType;
    }

    /**
     * Plain getter for the back_press_text key despite its on prefix, with no side effects.
     */
    public String onBackPressText() {
        return backPressText;
    }

    public void setButtonHint(String buttonHint) {
        this.buttonHint = buttonHint;
    }

    public void setCta(Cta cta) {
        this.cta = cta;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Writes Product's itemType, so it also changes what any other code reading itemType sees.
     */
    public void setProductType(String productType) {
        itemType = productType;
    }

    public void setPurchaseOptions(ArrayList<BootCampModel.CoachPack> purchaseOptions) {
        this.purchaseOptions = purchaseOptions;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Close-button settings: a delay held as a long and a free-form position string; a missing
     * delay reads 0.
     */
    public static class Cross implements Serializable {
        @SerializedName("delay")
        private long delay;

        @SerializedName("position")
        private String position;

        public long getDelay() {
            return delay;
        }

        public String getPosition() {
            return position;
        }
    }

    /**
     * Shared by paymentDismiss and screenDismiss, each of which holds its own image and title.
     */
    public static class DismissModel implements Serializable {
        @SerializedName("image")
        private String image;

        @SerializedName("title")
        private String title;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Key-point row, separate from PlansModel.Item despite the same simple name, so imports must
     * pick the right one.
     */
    public static class Item implements Serializable {
        /**
         * The Java field keeps the snake-case key name, hence the getter getBackground_image.
         */
        @SerializedName("background_image")
        private String background_image;

        @SerializedName("image")
        private String image;

        @SerializedName("text")
        private String text;

        @SerializedName("title")
        private String title;

        @SerializedName("view_type")
        private String viewType;

        public String getBackground_image() {
            return background_image;
        }

        public String getImage() {
            return image;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public String getViewType() {
            return viewType;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }
    }

    public static class Reviews implements Serializable {
        @SerializedName("author")
        private String author;

        /**
         * Float rating that reads 0 when the JSON omits it, which cannot be told apart from a sent
         * 0.
         */
        @SerializedName("rating")
        private float rating;

        @SerializedName("text")
        private String text;

        public String getAuthor() {
            return author;
        }

        public float getRating() {
            return rating;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Declared after the nested types but mapped like any other field, under the in_app key.
     */
    @SerializedName("in_app")
    private InAppModel inAppModel;

    public InAppModel getInAppModel() {
        return inAppModel;
    }
}
