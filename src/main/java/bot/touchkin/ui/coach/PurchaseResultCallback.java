/*
 * Receives store pricing for the coach plan and shows the plans list in the fragment through
 * showPlans, using the first product's price and introductory price.
 */
package bot.touchkin.ui.coach;

import android.text.TextUtils;
import android.widget.Toast;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.StringCallback;

import java.util.List;

class PurchaseResultCallback implements StringCallback {
    final PlanPurchaseCallback parent;

    PurchaseResultCallback(PlanPurchaseCallback planPurchaseCallback) {
        parent = planPurchaseCallback;
    }

    @Override
    public void onCached(List<StringCallback.ProductDetail> results) {
        // Marks plans loaded and stops the trace even when results are empty, in which case
        // nothing is shown.
        parent.fragment.plansLoaded = true;
        parent.fragment.planTrace.stop();
        if (results.size() > 0) {
            parent.fragment.showPlans(parent.bootCamp, results.get(0).getPrice(), results.get(0).getIntroductory());
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // Messages longer than 10 characters are cut to their first 9: a 16-character message
        // keeps 9, a 10-character one is kept whole, and a null or empty one becomes the text
        // null.
        String message = TextUtils.isEmpty(errorMsg) ? "null" : errorMsg;

        if (message.length() > 10) {
            message = message.substring(0, 9);
        }
        ChatApplication.logItemEvent("BILLING_MANAGER_FAILED", message, "ERROR");
        if (parent.fragment.remoteConfig.getBoolean("default_price_on_error")) {
            parent.activity.getBillingManager().destroy();
        } else {
            Toast.makeText(parent.activity, "" + message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(List<StringCallback.ProductDetail> results) {
        onCached(results);
        parent.activity.getBillingManager().destroy();
    }
}
