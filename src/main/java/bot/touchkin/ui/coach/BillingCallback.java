/*
 * Relays billing-sync events to the coach screen: purchase lists and ready JSON arrays are handed,
 * together with the success runnable, to the fragment's runAfterFlavours. onSyncPurchases turns
 * each purchase into an object holding its original JSON under "data" and its signature under
 * "signature". onSyncDone asks the passed activity's billing manager to query purchases.
 * onSyncStart runs the success runnable at once and destroys the billing manager of the fragment's
 * host activity, which may differ from the stored activity. onSyncError does nothing.
 */
package bot.touchkin.ui.coach;

import com.android.billingclient.api.Purchase;

import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BillingCallback implements BillingManager.ServerSyncListener {
    final Runnable onSuccessRunnable;
    final BaseBillingActivity activity;
    final CoachFragment callback;

    BillingCallback(CoachFragment coachFragment, Runnable onSuccessRunnable, BaseBillingActivity activity) {
        this.callback = coachFragment;
        this.onSuccessRunnable = onSuccessRunnable;
        this.activity = activity;
    }

    @Override
    public void onSyncError(int stringResource) {
    }

    @Override
    public void onSyncStart() {
        onSuccessRunnable.run();
        // The cast assumes the fragment's host is a BaseBillingActivity; getActivity() is null
        // once the fragment is detached, hence the check.
        BaseBillingActivity baseActivity = (BaseBillingActivity) callback.getActivity();
        if (baseActivity != null && baseActivity.getBillingManager() != null) {
            baseActivity.getBillingManager().destroy();
        }
        Logger.log("in failed billing manager call", "");
    }

    @Override
    public void onSyncPurchases(List<Purchase> purchases) {
        // A null or empty list does nothing, so the success runnable does not run on this path.
        if (purchases != null && !purchases.isEmpty()) {
            try {
                JSONArray array = new JSONArray();
                for (Purchase p : purchases
                ) {
                    JSONObject obj = new JSONObject();
                    obj.put("data", p.getOriginalJson());
                    obj.put("signature", p.getSignature());
                    array.put(obj);

                }
                callback.runAfterFlavours(onSuccessRunnable, array);
            } catch (JSONException e) {
                Logger.log("Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onSyncDone() {
        BillingManager billingManager = activity.getBillingManager();
        if (billingManager != null) {
            billingManager.queryPurchases();
        }
    }

    @Override
    public void onSyncData(JSONArray array) {
        Logger.log("in success", "");

        callback.runAfterFlavours(onSuccessRunnable, array);
    }
}
