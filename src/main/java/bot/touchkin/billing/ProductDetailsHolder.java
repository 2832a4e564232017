/*
 * Holds a Play Billing SkuDetails passed to the constructor and returns it from getDetails.
 */
package bot.touchkin.billing;

import com.android.billingclient.api.SkuDetails;

public class ProductDetailsHolder {
    private SkuDetails details;

    public ProductDetailsHolder(String sku, String type, String price, String title, String description, SkuDetails details) {
        this.details = details;
    }

    public SkuDetails getDetails() {
        return details;
    }
}
