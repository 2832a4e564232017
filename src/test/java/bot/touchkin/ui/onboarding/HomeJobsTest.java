package bot.touchkin.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.run.AppDriver;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeJobsTest {
    /**
     * Runs once before any test, so the feed, the options and the chats have servers to answer
     * them.
     */
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void theFeedShowsTheServersCardsAndACardOpensItsChat() {
        AppDriver.returningUser("Sam");
        Activity a = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        // The feed fills from the server asynchronously, so the test waits for one card title
        // before counting the items.
        AppDriver.idleUntil(() -> AppDriver.texts(a).contains("Better sleep"));
        RecyclerView feed = a.findViewById(R.id.recycle_view);
        // The adapter must hold exactly four items, so any change in the server's feed or in how
        // the adapter groups cards fails here first.
        assertEquals(4, feed.getAdapter().getItemCount());
        List<String> texts = AppDriver.texts(a);
        assertTrue(texts.contains("Talk") && texts.contains("Tool packs") && texts.contains("Better sleep"));

        AppDriver.tap(a, "Chat now");
        // getNextStartedActivity takes the recorded intent without starting it, so the chat is
        // checked only through its component and its extras.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(WysaChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the whole tapped CardsItem under the key "cardItem", and the card
        // behind "Chat now" is titled "Check in".
        assertEquals("Check in", ((CardsItem) chat.getSerializableExtra("cardItem")).getTitle());
    }

    /**
     * Unlike the test above, this does not wait for the feed, so each caller waits for the text it
     * needs.
     */
    static Activity launch() {
        AppDriver.returningUser("Sam");
        return AppDriver.launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Opens "I want" from the feed's see-all. */
    static ForNowDialog forNow(Activity a) {
        // "See all" appears only after the feed loads, so tapping any earlier would find no view.
        AppDriver.idleUntil(() -> AppDriver.find(a.getWindow().getDecorView(), "See all") != null);
        AppDriver.tap(a, "See all");
        // Returns null if no fragment is added under the tag "forNow", and the callers would then
        // fail at dialog.getView().
        return (ForNowDialog) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("forNow");
    }

    @Test
    public void iWantListsTheServersOptionsAndAnOptionOpensItsChat() {
        Activity a = launch();
        ForNowDialog dialog = forNow(a);
        View talk = AppDriver.find(dialog.getView(), "I want to talk");
        assertTrue(AppDriver.find(dialog.getView(), "I need help now") != null);

        talk.performClick();
        Activity chat = AppDriver.follow(a);
        assertTrue(chat.toString(), chat instanceof WysaChatActivity);
        // The chat greets asynchronously; the assertion message prints every text on screen, so a
        // mismatch shows what appeared instead.
        AppDriver.await(chat, "What's on your mind? Type it, or pick one.");
        assertTrue(AppDriver.texts(chat).toString(), AppDriver.texts(chat).contains("What's on your mind? Type it, or pick one."));
    }

    @Test
    public void theFeedsTalkChipOpensTheChatWithItsTrigger() {
        Activity a = launch();
        AppDriver.idleUntil(() -> AppDriver.texts(a).contains("Talk"));
        // open taps the chip labelled "Talk" and returns the activity that the tap starts.
        Activity chat = AppDriver.open(a, "Talk");
        assertTrue(chat.toString(), chat instanceof WysaChatActivity);
        AppDriver.await(chat, "What's on your mind? Type it, or pick one.");
        assertTrue(AppDriver.texts(chat).toString(), AppDriver.texts(chat).contains("What's on your mind? Type it, or pick one."));
    }

    @Test
    public void anUnpaidUsersPremiumOptionOffersThePurchaseInsteadOfTheChat() {
        Activity a = launch();
        ForNowDialog dialog = forNow(a);
        AppDriver.find(dialog.getView(), "I want a sleep story").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ToolPremiumActivity.class.getName(), next.getComponent().getClassName());
        // A null second intent shows that only the purchase screen started and no chat. The dialog
        // staying added keeps the options open behind the purchase.
        assertTrue(shadowOf(a).getNextStartedActivity() == null && dialog.isAdded());
    }

}
