// Stand-in for Google Play Billing v3's BillingClient: the store lists each product asked for, and answers unpaid (no purchases; a purchase flow ends cancelled).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Tests only: the purchases that queryPurchases(skuType) returns until the next call. */
    public static void setPurchasesForTest(String skuType, Purchase... purchases) {
        testPurchases.put(skuType, Arrays.asList(purchases));
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /** Connects as the store's service does: ready, and the listener told, on a later turn of the main looper. */
    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported as supported; the library answers per feature and device.
        return result(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = testPurchases.get(skuType);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases == null ? new ArrayList<>() : new ArrayList<>(purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
        List<SkuDetails> details = new ArrayList<>();
        // Each requested product is listed at a fixed $9.99 USD, titled with its own id, and the
        // callback runs before this method returns; the library asks the store and answers later.
        for (String sku : params.skus) {
            try {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).put("title", sku)
                        .put("price", "$9.99").put("price_amount_micros", 9990000).put("price_currency_code", "USD").toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    /** The flow opens and the user leaves it without buying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The listener hears USER_CANCELED with null purchases before this returns, whereas the
        // library shows the store's purchase screen.
        listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        consumeListener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
