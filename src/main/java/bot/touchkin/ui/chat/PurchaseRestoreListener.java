package bot.touchkin.ui.chat;

import bot.touchkin.billing.SubscriptionManager;

import java.util.List;

class PurchaseRestoreListener implements SubscriptionManager.SubscriptionListener {
    final ChatFragment$PurchaseHandler wrapper;

    PurchaseRestoreListener(ChatFragment$PurchaseHandler handler) {
        this.wrapper = handler;
    }

    @Override
    public void onTokens(List<String> tokens) {
        // A token is consumed only while the fragment's activity and billing manager exist; others
        // are skipped, consume results are ignored, and onNoTokens runs afterwards either way.
        for (String token : tokens) {
            if (!(wrapper.chatFragment.activity == null || wrapper.chatFragment.activity.getBillingManager() == null)) {
                wrapper.chatFragment.activity.getBillingManager().consumePurchase(token, (billingResult, purchaseToken) -> {});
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
