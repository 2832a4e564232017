/*
 * Relays billing-client sync events for a coach plan that CoachFragment.showPlanPopup installs on
 * the host activity. The fields hold the fragment, activity, single-item product list and server
 * model that PriceCallback reads back once pricing returns.
 */
package bot.touchkin.ui.coach;

import android.widget.Toast;

import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.Logger;

import java.util.List;

import org.json.JSONArray;

class BillingFlowCallback implements BillingManager.ServerSyncListener {
	final BaseBillingActivity activity;
	final CoachFragment coachFragment;
	final List products;
	final BootCampModel model;

	BillingFlowCallback(CoachFragment coachFragment, BaseBillingActivity baseBillingActivity, List list, BootCampModel bootCampModel) {
		this.coachFragment = coachFragment;
		this.activity = baseBillingActivity;
		this.products = list;
		this.model = bootCampModel;

	}

	@Override
	public void onSyncStart() {
		Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSyncPurchases(List<com.android.billingclient.api.Purchase> purchases) {
		Logger.log("", "");
	}

	/**
	 * Only a finished sync moves the flow on: it asks the activity to price the held product list
	 * and lets PriceCallback apply the result.
	 */
	@Override
	public void onSyncDone() {
		activity
				.getPricing(products, new PriceCallback(this));
	}

	@Override
	public void onSyncError(int error) {

	}

	@Override
	public void onSyncData(JSONArray array) {

	}
}
