package bot.touchkin.billing;

/**
 * Entry point the coach landing uses to refresh the subscription status.
 */
public class BillingHelper {

    public static SubscriptionManager createEmpty() {
        return SubscriptionManager.createEmpty();
    }
}
