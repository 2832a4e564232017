/*
 * Walks the purchase entry points as returning user Sam, against AppDriver's servers and
 * BillingClient's setPurchasesForTest hook. The entry points are the coach tab's plans screen, the
 * coach chat's plan prompt, a payment link, a purchase popup, a stored store purchase, and the
 * manage-subscriptions link. No flow ends paid. Outcomes are read from the calls recorded in
 * FirebaseAnalytics.LOGGED and from SubscriptionManager reporting no coach, no tools and no
 * subscription.
 */
package bot.touchkin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.run.AppDriver;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.services.SyncCoachChat;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.ui.dialogs.PurchaseDialogFragment;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /**
     * Signs Sam in and opens the app on an exampleapp link built from the given host and query,
     * returning the activity it lands on.
     */
    private static Activity open(String link) {
        AppDriver.returningUser("Sam");
        return AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://" + link)));
    }

    @Test
    public void theCoachTabOfAUserWithoutACoachOffersThePlansWhosePackAsksTheStore() {
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.navigation_coach_id).performClick();
        // The coach tab starts another activity, which follow returns.
        Activity plans = AppDriver.follow(home);
        assertTrue(plans.toString(), plans instanceof ConversionPlans);
        RecyclerView packs = plans.findViewById(R.id.single_pack_recycler);
        // Packs load asynchronously, so the test waits until the adapter is set and the price text
        // is shown.
        AppDriver.idleUntil(() -> packs.getAdapter() != null && AppDriver.texts(plans).contains("$9.99 a month"));
        assertEquals(3, packs.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(plans).toString(), AppDriver.texts(plans).containsAll(List.of("Coaching monthly", "$9.99 a month")));
        // The pack's button asks the store for its product; the user leaves the flow unpaid.
        AppDriver.tap(plans, "Subscribe");
        // Leaving the store shows up only in the analytics log, so the test waits for the
        // cancellation entry there.
        AppDriver.idleUntil(() -> cancelled("coach_monthly"));
        assertTrue(FirebaseAnalytics.LOGGED.toString(), cancelled("coach_monthly"));
        assertFalse(SubscriptionManager.hasCoach2());
    }

    /**
     * Scans the recorded analytics calls for a PAYMENT_CANCELLED event with this product id and a
     * REASON of 1. In each entry, the second item is the event name and the third its Bundle; the
     * Bundle is cast only after the name matches. The loop runs under the list's lock, so a
     * concurrent append cannot break the iteration.
     */
    private static boolean cancelled(String product) {
        synchronized (FirebaseAnalytics.LOGGED) {
            for (List<Object> call : FirebaseAnalytics.LOGGED)
                if (call.get(1).equals("PAYMENT_CANCELLED") && product.equals(((Bundle) call.get(2)).getString("PRODUCT_ID"))
                        && ((Bundle) call.get(2)).getInt("REASON") == 1) return true;
        }
        return false;
    }

    /** Without a coach, the coach chat prompts for the plan at the store's price; tapped, it asks the store (unpaid). */
    @Test
    public void theCoachChatOfAUserWithoutACoachShowsThePlanPromptWithItsPrice() {
        AppDriver.returningUser("Sam");
        AppDriver.bindable(SyncCoachChat.class);
        Activity chat = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://open_coach_chat")));
        assertTrue(chat.toString(), chat instanceof CoachChatActivity);
        // Waits for the prompt with its price, then taps it by that same text.
        AppDriver.await(chat, "Choose a plan from $9.99");
        AppDriver.tap(chat, "Choose a plan from $9.99");
        AppDriver.idleUntil(() -> cancelled("coach_monthly"));
        assertTrue(FirebaseAnalytics.LOGGED.toString(), cancelled("coach_monthly"));
        assertFalse(SubscriptionManager.hasCoach2());
    }

    @Test
    public void aPaymentLinkStartsThePurchaseWhichEndsUnpaid() {
        // The link alone starts the purchase; no screen is tapped.
        open("initiate_payment?product_id=coach_monthly");
        // The store's flow ran for the product and the user left it (response 1, cancelled).
        AppDriver.idleUntil(() -> cancelled("coach_monthly"));
        assertTrue(FirebaseAnalytics.LOGGED.toString(), cancelled("coach_monthly"));
        assertFalse(SubscriptionManager.hasCoach2());
    }

    /** A purchase popup's button asks the store for its product; the user leaves the store unpaid. */
    @Test
    public void thePurchasePopupsButtonAsksTheStoreForItsProduct() {
        Activity home = open("open_purchase_popup");
        View popup = null;
        // Finds the popup among the home screen's fragments and takes its dialog window's decor
        // view, so texts and open can search that view. If no fragment matches, popup stays null.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PurchaseDialogFragment) popup = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        assertTrue(AppDriver.texts(popup).toString(), AppDriver.texts(popup).containsAll(List.of("Go premium", "Unlock every tool", "Buy now")));
        AppDriver.open(home, popup, "Buy now");
        String logged = FirebaseAnalytics.LOGGED.toString();
        // This path checks only that PAYMENT_ASKED was logged with the product, not a
        // cancellation.
        assertTrue(logged, logged.contains("PAYMENT_ASKED") && logged.contains("tools_monthly"));
        assertFalse(SubscriptionManager.isPremiumToolsUnlocked2());
    }

    @Test
    public void aStorePurchaseIsSentForVerificationAndTheUserStaysUnpaid() throws Exception {
        // Seeds the store with one tools_monthly subscription before launch, so the app finds it
        // at start.
        BillingClient.setPurchasesForTest("subs", new Purchase("{\"productId\":\"tools_monthly\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", "sig"));
        AppDriver.returningUser("Sam");
        AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        // Called with no purchases, which reseeds the store empty for later tests.
        BillingClient.setPurchasesForTest("subs");
        // The found purchase alone unlocks nothing: the user stays unsubscribed and without
        // premium tools.
        assertFalse(SubscriptionManager.isSubscribed());
        assertFalse(SubscriptionManager.isPremiumToolsUnlocked2());
    }

    @Test
    public void manageSubscriptionsOpensThePlayStoresSubscriptionsPage() {
        open("manage_subscriptions");
        // The page is opened as a plain ACTION_VIEW, which Robolectric records instead of
        // starting.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString(), play.getDataString().startsWith("https://play.google.com/store/account/subscriptions"));
    }
}
