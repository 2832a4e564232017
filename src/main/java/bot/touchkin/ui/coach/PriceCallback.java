/*
 * Receives product prices for the coach plan requested by BillingFlowCallback and passes the first
 * one to CoachFragment.applyPriceAndBind, marking plans loaded and stopping the plan trace;
 * failures are logged and then either toasted or end the billing session.
 */
package bot.touchkin.ui.coach;

import android.text.TextUtils;
import android.widget.Toast;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.StringCallback;

import java.util.List;

class PriceCallback implements StringCallback {
	final BillingFlowCallback billingCallback;

	PriceCallback(BillingFlowCallback billingFlowCallback) {
		this.billingCallback = billingFlowCallback;
	}

	@Override
	public void onFailure(String errorMessage) {
		if (TextUtils.isEmpty(errorMessage)) {
			errorMessage = "null";
		}
		// Messages over ten characters keep their first nine: a 15-character message is logged as
		// 9 characters, while one of exactly 10 is kept whole.
		if (errorMessage.length() > 10) {
			errorMessage = errorMessage.substring(0, 9);
		}
		ChatApplication.logItemEvent("BILLING_MANAGER_FAILED", errorMessage, "ERROR");
		boolean needDefaultPrice = billingCallback.coachFragment.remoteConfig.getBoolean("default_price_on_error");
		if (!needDefaultPrice) {
			Toast.makeText(billingCallback.activity, "" + errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			billingCallback.activity
					.getBillingManager().destroy();
		}

	}

	@Override
	public void onSuccess(List<ProductDetail> prices) {
		onCached(prices);
		billingCallback.activity.getBillingManager().destroy();
	}

	@Override
	public void onCached(List<ProductDetail> prices) {
		billingCallback.coachFragment.flavourLoaded = true;
		// coachPlanTrace is started in fetchCoachPlans, the only path that leads here.
		billingCallback.coachFragment.coachPlanTrace.stop();
		if (prices.size() > 0) {
			billingCallback.coachFragment.applyPriceAndBind(billingCallback.model, prices.get(0));
		}
	}
}
