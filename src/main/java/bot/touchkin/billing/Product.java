/*
 * Gson-mapped description of a purchasable billing product sent by the server: identifiers,
 * product type, discount data and optional display tags in the nested DiscountTags. Fields are
 * filled by deserialization and by the setters. getItemType is the only accessor that changes its
 * value: it rewrites the server's type words into Play Billing type strings and writes the result
 * back into the field.
 */
package bot.touchkin.billing;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {

    @SerializedName("discount_percent")
    private int discountPercent;

    @SerializedName("weekly_price_round")
    @Expose
    protected Double weeklyPriceMultiplier;

    @SerializedName("sessionCount")
    protected int numberOfSessions = -1;

    @SerializedName("productId")
    @Expose
    protected String productId;

    @SerializedName("product_type")
    protected String itemType;

    @SerializedName("base_product_type")
    protected String baseProductType;

    @SerializedName("base_productId")
    @Expose
    protected String baseProductId;

    @SerializedName("tags")
    protected DiscountTags tags;

    public String getBaseProductId() {
        return baseProductId;
    }

    public String getBaseProductType() {
        return baseProductType;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    /**
     * Rewrites every occurrence of each substring and stores the result, so later calls see the
     * converted value. For example, "subscription" becomes "subs" and "onetime_pack" becomes
     * "inapp_pack". A null or empty type is stored and returned as "subs".
     */
    public String getItemType() {
        if (!TextUtils.isEmpty(itemType)) {
            itemType = itemType.replace("subscription", "subs");
            itemType = itemType.replace("onetime", "inapp");
        } else {
            itemType = "subs";
        }
        return itemType;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }

    public String getProductId() {
        return productId;
    }

    public DiscountTags getTags() {
        return tags;
    }

    public Double getWeeklyPriceMultiplier() {
        return weeklyPriceMultiplier;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setNumberOfSessions(int numberOfSessions) {
        this.numberOfSessions = numberOfSessions;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public static class DiscountTags implements Serializable {
        @SerializedName("shape")
        @Expose
        String shape;

        @SerializedName("text")
        @Expose
        String text;

        public String getShape() {
            return shape;
        }

        public String getText() {
            return text;
        }
    }
}
