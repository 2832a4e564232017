/*
 * Passes billing sync events on to CoachChatFragment. Purchases found on the device are packed
 * into a JSON array of {data, signature} objects, while arrays received by onSyncData are
 * forwarded unchanged. Both go through owner.purchasePlan along with the activity and onDone.
 * onSyncDone asks the activity's billing manager to query purchases, and onSyncStart runs onDone
 * and destroys that manager.
 */
package bot.touchkin.ui.coach;

import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BillingCallback2 implements BillingManager.ServerSyncListener {
    final CoachChatFragment owner;
    final BaseBillingActivity fragment;
    /**
     * The same runnable is handed to purchasePlan and is also run directly in onSyncStart.
     */
    final Runnable onDone;

    BillingCallback2(CoachChatFragment coachChatFragment, BaseBillingActivity baseBillingActivity, Runnable runnable) {
        this.owner = coachChatFragment;
        fragment = baseBillingActivity;
        onDone = runnable;
    }

    @Override
    public void onSyncStart() {
        onDone.run();
        if (fragment != null) {
            if (fragment.getBillingManager() != null) {
                fragment.getBillingManager().destroy();
            }
        }
        Logger.log("in failed billing manager call", "");
    }

    @Override
    public void onSyncPurchases(List<com.android.billingclient.api.Purchase> purchaseList) {
        // A null or empty list sends nothing on, and onDone is not run on this path.
        if (purchaseList != null && !purchaseList.isEmpty()) {
            try {
                JSONArray purchaseHistory = new JSONArray();
                for (com.android.billingclient.api.Purchase purchase: purchaseList) {
                    JSONObject purchaseObject = new JSONObject();
                    // The raw receipt JSON and its signature are kept together in one object so
                    // they can be checked as a pair.
                    purchaseObject.put("data", purchase.getOriginalJson());
                    purchaseObject.put("signature", purchase.getSignature());
                    purchaseHistory.put(purchaseObject);
                }

                owner.purchasePlan(fragment, onDone, purchaseHistory);
            } catch (JSONException e) {
                Logger.log("Exception", e.getMessage());
            }

        }
    }

    @Override
    public void onSyncDone() {
        BillingManager manager = fragment.getBillingManager();
        if (manager != null)
            manager.queryPurchases();
    }

    @Override
    public void onSyncError(int code) {

    }

    @Override
    public void onSyncData(JSONArray array) {
        Logger.log("in success", "");
        owner.purchasePlan(fragment, onDone, array);
    }
}
