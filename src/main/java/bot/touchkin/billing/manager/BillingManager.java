/*
 * Wraps a Play Billing client for one activity and reports results to a BillingListener. The
 * constructor builds the client with this object as purchase listener and starts a connection.
 * runWhenConnected gates each later operation on the connected flag and reconnects when it is
 * false. Purchases from inventory queries and from purchase updates pass through handlePurchase:
 * it checks the signature, acknowledges purchased items that are not yet acknowledged, and
 * collects them in purchases. Auto-renewing purchases are also copied into
 * ChatApplication.purchases. destroy ends the connection.
 */
package bot.touchkin.billing.manager;

import android.app.Activity;
import android.os.Bundle;

import app.databinding.AppFlags;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.Logger;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Tokens already handed to consumePurchase. Created on first use and never emptied, so each
     * token is sent for consumption at most once per manager.
     */
    private Set<String> pendingConsumes;
    /**
     * The last product passed to launchPurchaseFlow. It is read only to label acknowledgement
     * error events.
     */
    private SkuDetails pendingProduct;
    /**
     * Purchases that passed the signature check. processInventory clears the list, and
     * onPurchasesUpdated only appends to it.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private BillingClient billingClient;
    private int lastResponseCode;
    /**
     * Reports failed purchase acknowledgements
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = billingResult -> {
        Logger.log("BillingManager", ": " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() != 0 && pendingProduct != null) {
            Bundle b = new Bundle();
            b.putString("STATUS_CODE", String.format("%d", billingResult.getResponseCode()));
            b.putString("PRODUCT_ID", pendingProduct.getSku());
            b.putString("type", pendingProduct.getType());
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("BM_ACK_ERROR", b));
        }
    };
    private final Activity activity;
    private String activityName;
    /**
     * Set true on successful setup and false on service disconnect. runWhenConnected trusts it
     * without asking the client.
     */
    private boolean connected;
    private long startTime = System.currentTimeMillis();

    private BillingListener listener;

    public BillingManager(Activity activity, BillingListener listener) {
        activityName = activity.getLocalClassName();
        Logger.log("BillingManager", startTime + "Creating Billing client." + activityName);
        this.listener = null;
        this.activity = activity;
        this.listener = listener;

        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(activity);
            // The library requires pending purchases to be enabled before build().
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
        }

        // Only a successful setup reaches onConnected; failed setups are reported through onError
        // inside startConnection.
        startConnection(billingResponseCode -> {
            if (billingResponseCode == 0 && this.listener != null) {
                this.listener.onConnected();
            }
        });
    }

    /**
     * When already connected, runs the callback synchronously with 0. Otherwise the callback runs
     * only after a successful reconnect. On a failed setup it is never called and onError is
     * reported instead, so queued work is dropped.
     */
    private void runWhenConnected(SetupCallback callback) {
        if (connected) {
            callback.onResult(0);
        } else {
            startConnection(callback);
        }
    }

    /**
     * A purchase with a bad signature is neither acknowledged nor collected. Purchase state 1 is
     * PURCHASED: a pending purchase is collected but not acknowledged until a later pass sees it
     * purchased.
     */
    private void handlePurchase(Purchase purchase) {
        // Check the signature before accepting the purchase.
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Logger.log("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        if (purchase.getPurchaseState() == 1 && (!purchase.isAcknowledged())) {
            AcknowledgePurchaseParams.Builder b = AcknowledgePurchaseParams.newBuilder();
            b.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams ackPurchase = b.build();
            if (billingClient != null) {
                billingClient.acknowledgePurchase(ackPurchase, acknowledgeListener);
            }
        }
        Logger.log("BillingManager", "Got a verified purchase: " + purchase);

        purchases.add(purchase);

    }

    /**
     * The listener receives the raw result list before any signature check. After that, purchases
     * and ChatApplication.purchases are rebuilt from this result alone.
     */
    private void processInventory(Purchase.PurchasesResult result) {
        if (billingClient == null || result == null || result.getResponseCode() != 0) {
            Logger.log("BillingManager", "Billing client was null or result code was bad - quitting");
            return;
        }

        Logger.log("BillingManager", "Query inventory was successful.");

        purchases.clear();

        if (listener != null) {
            listener.onInventory(0, result.getPurchasesList());
        }

        ChatApplication.purchases.clear();

        for (Purchase purchase : result.getPurchasesList()) {
            handlePurchase(purchase);
            if (purchase.isAutoRenewing()) {
                ChatApplication.purchases.add(purchase);
            }
        }
    }

    /**
     * Debug builds pick one of two keys depending on ChatApplication.isNeverEnabled(); every other
     * build falls through to the release key. An IOException counts as a failed check, so the
     * purchase is skipped.
     */
    private boolean verifySignature(String signedData, String signature) {
        try {
            if (!ChatApplication.isNeverEnabled()) {
                if (AppFlags.debugBuild)
                    return PurchaseVerifier.verifyPurchase("BASE64_PUBLIC_KEY_PLACEHOLDER", signedData, signature);
            } else {
                if (AppFlags.debugBuild)
                    return PurchaseVerifier.verifyPurchase("BASE64_PUBLIC_KEY_TEST_PLACEHOLDER", signedData, signature);
            }
            return PurchaseVerifier.verifyPurchase("BASE64_PUBLIC_KEY_RELEASE_PLACEHOLDER", signedData, signature);
        } catch (IOException e) {
            Logger.logError("BillingManager", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != 0 || purchases == null || purchases.isEmpty()) {
            if (listener != null) listener.onLoadFailed(result.getResponseCode());
            return;
        }
        for (Purchase p : purchases) {
            handlePurchase(p);
            if (p.isAutoRenewing() && p.getPurchaseState() == 1) {
                ChatApplication.purchases.add(p);
            }
        }
        if (listener != null) listener.onPurchasesLoaded(this.purchases);
    }

    public boolean areSubscriptionsSupported2() {
        // If there is no billing client return false.
        if (billingClient == null)
            return false;
        // "subscriptions" is the Play Billing feature type for subscriptions; 0 means supported.
        int responseCode = billingClient.isFeatureSupported("subscriptions").getResponseCode();
        if (responseCode != 0) {
            Logger.log("BillingManager", "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == 0;
    }


    /**
     * The parameter shadows the field, so this.listener is the manager's BillingListener and
     * listener is the caller's. Both are notified on completion. If the connection fails, the
     * token stays marked as pending and no callback runs.
     */
    public void consumePurchase(String itemToken, ConsumeResponseListener listener) {
        if (pendingConsumes == null) {
            pendingConsumes = new HashSet<>();
        } else if (pendingConsumes.contains(itemToken)) {
            Logger.log("BillingManager", "Token was already scheduled to be consumed - skipping...");
            return;
        }
        pendingConsumes.add(itemToken);

        ConsumeResponseListener listener2 = (result, outToken) -> {
            if (this.listener != null) {
                this.listener.onConsumed(outToken, result.getResponseCode());
            }

            if (listener != null) {
                listener.onConsumeResponse(result, outToken);
            }
        };

        ConsumeParams.Builder b = ConsumeParams.newBuilder();
        b.setPurchaseToken(itemToken);
        final ConsumeParams params = b.build();
        runWhenConnected(responseCode -> billingClient.consumeAsync(params, listener2));
    }


    /**
     * Does nothing unless the client is ready; in that case the client and listener are kept.
     * After a destroy, billingClient is null, so later connection attempts do nothing and queued
     * callbacks never run.
     */
    public void destroy() {
        Logger.log("BillingManager", startTime + " Destroying the manager." + activityName);
        if (billingClient != null && billingClient.isReady()) {

            billingClient.endConnection();
            billingClient = null;
            listener = null;
        }
    }

    /**
     * pendingProduct is set before connecting, so acknowledgement errors are labelled with this
     * product. The flow is skipped if the setup code is not 0 or there is no activity. The outcome
     * arrives later through onPurchasesUpdated.
     */
    public void launchPurchaseFlow(SkuDetails product) {
        pendingProduct = product;
        runWhenConnected(code -> {
            if (activity == null || code != 0) {
                return;
            }
            BillingFlowParams f;

            Purchase activePurchase = ChatApplication.findActivePurchase();
            if (activePurchase != null && !product.getType().equals("inapp")) {
                // This is an upgrade or downgrade.
                BillingFlowParams.Builder p = BillingFlowParams.newBuilder();
                p.setSkuDetails(product);
                p.setOldSku(activePurchase.getSku(), activePurchase.getPurchaseToken());
                // Proration mode 1 is IMMEDIATE_WITH_TIME_PRORATION: the old subscription is
                // replaced at once and its remaining time is credited.
                p.setReplaceSkusProrationMode(1);
                f = p.build();
            } else {
                BillingFlowParams.Builder f2 = BillingFlowParams.newBuilder();
                f2.setSkuDetails(product);
                f = f2.build();
            }

            if (billingClient != null)
                billingClient.launchBillingFlow(activity, f);
        });
    }

    public void startPurchase(SkuDetails product) {
        launchPurchaseFlow(product);
    }

    public void queryPurchases() {
        queryPurchasesThen(() -> {
        });
    }

    /**
     * onComplete runs after the attempt whether or not anything was queried, including when
     * subscriptions are unsupported. It does not run at all if reconnecting fails.
     */
    public void queryPurchasesThen(Runnable onComplete) {
        runWhenConnected(responseCode -> {
            if (billingClient != null && responseCode == 0) {
                if (areSubscriptionsSupported2()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases("subs");
                    Purchase.PurchasesResult subResult = billingClient.queryPurchases("inapp");
                    if (subResult != null && subResult.getPurchasesList() != null) {
                        if (subscriptionResult != null && subscriptionResult.getPurchasesList() != null) {
                            // Merges in-app purchases into the subscription result, so
                            // processInventory sees one list under the subscription query's
                            // response code. For example, subs [A] and inapp [B] give [A, B]. If
                            // the subscription list is missing, the in-app result is used alone.
                            subscriptionResult.getPurchasesList().addAll(subResult.getPurchasesList());
                        } else {
                            subscriptionResult = subResult;
                        }
                    }
                    if (subscriptionResult != null) {
                        processInventory(subscriptionResult);
                    }
                }
            } else {
                ChatApplication.logNamedEvent("QUERY_PURCHASE_FAILED");
            }
            onComplete.run();
        });
    }


    /**
     * The listener is called only after a successful connection; with a non-zero setup code
     * nothing is queried and the listener never hears back.
     */
    public void querySkuDetails(final String itemType, final List<String> productIds, SkuDetailsResponseListener skuListener) {
        runWhenConnected(responseCode -> {
            if (responseCode == 0) {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(productIds);
                params.setType(itemType);
                if (billingClient != null) {
                    billingClient.querySkuDetailsAsync(params.build(), (responseCode1, skuDetailsList) -> {
                        if (skuListener != null) {
                            skuListener.onSkuDetailsResponse(responseCode1, skuDetailsList);
                        }
                    });
                }
            }
        });
    }

    /**
     * Registers a new state listener on each call. Success sets connected and passes 0 to the
     * callback; failure goes to onError without calling the callback. A disconnect only clears the
     * flag, and the next runWhenConnected reconnects.
     */
    public void startConnection(final SetupCallback callback) {
        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Logger.log("BillingManager", "Setup finished. Response code: " + billingResult);
                    if (billingResult.getResponseCode() == 0) {
                        connected = true;
                        if (callback != null)
                            callback.onResult(billingResult.getResponseCode());
                    } else {
                        if (listener != null) {
                            listener.onError(billingResult.getResponseCode());
                        }
                    }
                    lastResponseCode = billingResult.getResponseCode();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connected = false;
                }
            });
        }
    }

    public interface ServerSyncListener {
        void onSyncStart();

        void onSyncError(int errorCode);

        void onSyncPurchases(List<Purchase> purchases);

        void onSyncDone();

        void onSyncData(JSONArray array);
    }

    /**
     * Receives the setup response code. The code paths above only ever pass 0.
     */
    public interface SetupCallback {
        void onResult(int responseCode);
    }

    public interface BillingListener {
        void onLoadFailed(int responseCode);

        void onPurchasesLoaded(List<Purchase> purchases);

        void onConsumed(String token, int responseCode);

        void onConnected();

        void onInventory(int responseCode, List<Purchase> purchases);

        void onError(int responseCode);
    }
}
