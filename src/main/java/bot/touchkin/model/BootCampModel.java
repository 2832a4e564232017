package bot.touchkin.model;

import bot.touchkin.billing.Product;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BootCampModel implements Serializable {
    @SerializedName("coach_packs")
    private ArrayList<CoachPack> coachPacks;

    @SerializedName("cta")
    private PlanDetailsModel cta;

    @SerializedName("pricing_button_tag")
    private String pricingButtonTag;

    @SerializedName("sub_title")
    private String subTitle;

    public ArrayList<CoachPack> getCoachPacks() {
        return coachPacks;
    }

    public PlanDetailsModel getCta() {
        return cta;
    }

    public String getPricingButtonTag() {
        return pricingButtonTag;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setPricingButtonTag(String pricingButtonTag) {
        this.pricingButtonTag = pricingButtonTag;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public static class CoachPack extends Product implements Serializable {
        @SerializedName("cta")
        private Cta cta;

        @SerializedName("description")
        private String description;

        @SerializedName("display_price")
        private String displayPrice;

        @SerializedName("header_text")
        private String headerText;

        @SerializedName("image")
        private String image;

        @SerializedName("key_points")
        private List<PlanDetailsModel.Item> keyPoints;

        @SerializedName("period")
        private int period;

        @SerializedName("subtitle")
        private String subtitle;

        @SerializedName("text")
        private String text;

        @SerializedName("title")
        private String title;

        @SerializedName("view_type")
        private String viewType;

        @SerializedName("expand")
        private boolean expand;

        public Cta getCta() {
            return cta;
        }

        public String getDescription() {
            return description;
        }

        public String getDisplayPrice() {
            return displayPrice;
        }

        public String getHeaderText() {
            return headerText;
        }

        public String getImage() {
            return image;
        }

        public List<PlanDetailsModel.Item> getKeyPoints() {
            return keyPoints;
        }

        public int getPeriod() {
            return period;
        }

        public String getProductType() {
            return itemType;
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

        public String getViewType() {
            return viewType;
        }

        public boolean isExpand() {
            return expand;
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
    }
}
