/*
 * Consumes each purchase token from the subscription manager through the activity's billing
 * manager, skipping a token when the activity or billing manager is absent; consume results are
 * ignored. Afterwards it calls onNoTokens, which does nothing here.
 */
package bot.touchkin.ui.chat;

import bot.touchkin.billing.SubscriptionManager;

import java.util.List;

class PurchaseRestoreListener implements SubscriptionManager.SubscriptionListener {
    final ChatFragment chatFragment;

    PurchaseRestoreListener(ChatFragment fragment) {
        this.chatFragment = fragment;
    }

    @Override
    public void onTokens(List<String> tokens) {
        for (String token : tokens) {
            if (!(chatFragment.activity == null || chatFragment.activity.getBillingManager() == null)) {
                chatFragment.activity.getBillingManager().consumePurchase(token, (billingResult, purchaseToken) -> {});
            }
        }
        onNoTokens();
    }

    @Override
    public void onFailure2() {
    }

    @Override
    public void onNoTokens() {
    }
}
