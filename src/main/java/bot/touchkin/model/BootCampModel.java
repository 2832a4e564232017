/*
 * Gson model for a coach pack offer: a list of CoachPack entries, a call-to-action plan, a pricing
 * button tag and a subtitle, the last two also settable. CoachPack extends PlanDetailsModel, so
 * Gson fills the inherited fields from the same JSON object as display price, expiry, expiry text,
 * period and expand.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BootCampModel implements Serializable {
    @SerializedName("coach_packs")
    private ArrayList<CoachPack> coachPacks;

    /**
     * The cta is a PlanDetailsModel, like each pack, but sits outside the coachPacks list.
     */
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

    public static class CoachPack extends PlanDetailsModel {
        @SerializedName("display_price")
        private String displayPrice;

        @SerializedName("expiry")
        private String expiry;

        @SerializedName("expiry_text")
        private String expiryText;

        /**
         * A whole number: an absent key reads as 0, and a fractional value such as 1.5 makes Gson
         * parsing fail.
         */
        @SerializedName("period")
        private int period;

        /**
         * Read from expand and defaults to false; there is no setter, so it changes only with new
         * JSON.
         */
        @SerializedName("expand")
        private boolean expand;

        public String getDisplayPrice() {
            return displayPrice;
        }

        public String getExpiry() {
            return expiry;
        }

        public String getExpiryText() {
            return expiryText;
        }

        public int getPeriod() {
            return period;
        }

        public boolean isExpand() {
            return expand;
        }
    }
}
