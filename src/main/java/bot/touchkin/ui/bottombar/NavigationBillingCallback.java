/*
 * Listens for the subscription result with no tokens, refreshes the navigation pager's pages if it
 * exists, clears the onboarding flag and updates the tab titles.
 */
package bot.touchkin.ui.bottombar;

import bot.touchkin.billing.SubscriptionManager;

class NavigationBillingCallback extends SubscriptionManager.SimpleSubscriptionListener {
    final NavigationActivity activity;

    NavigationBillingCallback(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoTokens() {
        if (activity.pagerAdapter != null) {
            activity.pagerAdapter.notifyDataSetChanged();
        }
        activity.fromOnboardingFlag = false;
        activity.updateTabTitles();
    }
}
