/*
 * Stores StringCallback.ProductDetail objects in ContentPreference as Gson JSON, one entry per
 * product id, and reads them back for a list of products. All access goes through one lazily
 * created shared instance.
 */
package bot.touchkin.billing;

import base.wysa.db.ContentPreference;

import bot.touchkin.utils.Logger;
import bot.touchkin.utils.StringCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ProductCache {
    private static ProductCache instance;

    public static ProductCache getInstance() {
        if (instance == null) {
            instance = new ProductCache();
        }
        return instance;
    }

    private Gson gson;

    private ProductCache() {
        gson = new Gson();
    }

    public void save(StringCallback.ProductDetail detail) {
        ContentPreference.getInstance().saveValue(detail.getProductId(), new Gson().toJson(detail));
    }

    /**
     * Returns the saved details in the order of the given products and skips products that have no
     * entry. An entry that fails to read or parse is deleted and logged, so the next call skips it
     * instead of failing again.
     */
    public List<StringCallback.ProductDetail> loadAll(List<? extends Product> products) {
        List<StringCallback.ProductDetail> details = new ArrayList<>();
        StringCallback.ProductDetail detail;
        for (Product product : products) {
            try {
                if (ContentPreference.getInstance().hasValue(product.getProductId())) {
                    detail = gson.fromJson(ContentPreference.getInstance().getValue(product.getProductId()), StringCallback.ProductDetail.class);
                    details.add(detail);
                }
            } catch (Exception ex) {
                ContentPreference.getInstance().removeValue(product.getProductId());
                Logger.log("Exception", ex.getMessage());
            }
        }
        return details;
    }
}
