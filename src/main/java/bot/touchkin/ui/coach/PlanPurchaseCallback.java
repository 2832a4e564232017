/*
 * Billing listener that launchPurchase passes to setupBillingClient. When billing sync finishes,
 * onSyncDone asks the activity for store pricing of the single plan from the plans response and
 * hands the answer to PurchaseResultCallback, which reads the fragment, activity and model kept
 * here to show the plans.
 */
package bot.touchkin.ui.coach;

import android.widget.Toast;

import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class PlanPurchaseCallback implements BillingManager.ServerSyncListener {

    /**
     * Read by PurchaseResultCallback, which needs the fragment's state and the raw model for
     * showPlans.
     */
    final CoachChatFragment fragment;
    final BaseBillingActivity activity;
    final PlanDetailsModel planDetails;
    final BootCampModel bootCamp;

    PlanPurchaseCallback(CoachChatFragment chatFragment, BaseBillingActivity billingTuneActivity, PlanDetailsModel model, BootCampModel rawData) {
        fragment = chatFragment;
        activity = billingTuneActivity;
        planDetails = model;
        bootCamp = rawData;
    }

    @Override
    public void onSyncStart() {
        Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSyncData(JSONArray data) {
    }

    @Override
    public void onSyncPurchases(List<com.android.billingclient.api.Purchase> result) {
        Logger.log("", "");
    }

    @Override
    public void onSyncError(int code) {

    }

    @Override
    public void onSyncDone() {
        List<PlanDetailsModel>modelList = new ArrayList<>();
        modelList.add(planDetails);
        activity.getPricing(modelList, new PurchaseResultCallback(this));
    }
}
