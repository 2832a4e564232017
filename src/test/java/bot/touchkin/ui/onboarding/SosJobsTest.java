/*
 * Robolectric tests of the SOS dialog, opened from the home screen's SOS button or through the
 * feed's SOS card link. Each test takes a returning user's home from HomeJobsTest.launch(), opens
 * a SosDialogFragment tagged "sos" and waits for the server's helplines. The tests check the
 * intents started by the call button and by a chat resource, that the dialog is removed
 * afterwards, and what was posted to /log/event.
 */
package bot.touchkin.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.run.AppDriver;
import bot.touchkin.model.SosModel;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SosJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /**
     * Scans only the activity's top-level fragments and returns the first HomeFragment, or null if
     * none is attached.
     */
    static HomeFragment home(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) return (HomeFragment) f;
        return null;
    }

    /** Taps the home screen's SOS button, as a user sees it. */
    static void tapSos(HomeFragment home) {
        // find locates the view showing "SOS", which may sit inside the clickable button. The loop
        // below climbs parents until one has a click listener; if no ancestor has one, the cast
        // fails at the root.
        View sos = AppDriver.find(home.binding.bottomSection, "SOS");
        while (!sos.hasOnClickListeners()) sos = (View) sos.getParent();
        sos.performClick();
        // Idling lets the dialog transaction commit before the caller looks the fragment up.
        AppDriver.idle();
    }

    @Test
    public void sosShowsTheServersHelplinesAndLogsItsOpenAndClose() {
        FragmentActivity a = (FragmentActivity) HomeJobsTest.launch();
        HomeFragment home = home(a);
        tapSos(home);
        // The dialog is a child of HomeFragment, so it is looked up in the child fragment manager,
        // not in the activity's.
        SosDialogFragment sos = (SosDialogFragment) home.getChildFragmentManager().findFragmentByTag("sos");
        AppDriver.idleUntil(() -> AppDriver.find(sos.getView(), "Call 112") != null);
        assertTrue(AppDriver.find(sos.getView(), "Talk to me") != null && AppDriver.find(sos.getView(), "Helplines") != null
                && AppDriver.find(sos.getView(), "Emergency") != null);
        AppDriver.find(sos.getView(), "Call 112").performClick();
        // The call button starts an intent whose URI is tel: followed by the number, here
        // "tel:112".
        assertEquals("tel:112", shadowOf(a).getNextStartedActivity().getDataString());

        // imageView on the dialog's binding is its close control; clicking it removes the fragment
        // once the looper idles.
        sos.sosBinding.imageView.performClick();
        AppDriver.idle();
        assertNull(home.getChildFragmentManager().findFragmentByTag("sos"));
        // Events are posted asynchronously, so the test waits for the close event before reading
        // every body posted to /log/event.
        AppDriver.idleUntil(() -> AppDriver.posted("/log/event").toString().contains("close"));
        String log = AppDriver.posted("/log/event").toString();
        // The opening event must match an exact JSON object. The phone_number and close events are
        // matched by their value alone.
        assertTrue(log, log.contains("{\"type\":\"sos_screen\",\"value\":\"open\"}") && log.contains("\"value\":\"phone_number\"")
                && log.contains("\"value\":\"close\""));
    }

    @Test
    public void aResourceThatStartsAChatOpensItWithTheItemAndClosesSos() {
        FragmentActivity a = (FragmentActivity) HomeJobsTest.launch();
        HomeFragment home = home(a);
        tapSos(home);
        SosDialogFragment sos = (SosDialogFragment) home.getChildFragmentManager().findFragmentByTag("sos");
        AppDriver.idleUntil(() -> AppDriver.find(sos.getView(), "Talk to me") != null);
        AppDriver.find(sos.getView(), "Talk to me").performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(WysaChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the SOS item itself under "sosItem", and its target URL here is
        // "/chat/sos".
        assertEquals("/chat/sos", ((SosModel.SosContent) chat.getSerializableExtra("sosItem")).getTargetUrl());
        AppDriver.idle();
        // Starting the chat also dismisses the SOS dialog.
        assertNull(home.getChildFragmentManager().findFragmentByTag("sos"));
        AppDriver.idleUntil(() -> AppDriver.posted("/log/event").toString().contains("start_chat"));
        assertTrue(AppDriver.posted("/log/event").toString().contains("\"value\":\"start_chat\""));
    }

    @Test
    public void theFeedsSosCardOpensTheSosDialog() {
        FragmentActivity a = (FragmentActivity) HomeJobsTest.launch();
        RecyclerView feed = a.findViewById(R.id.recycle_view);
        // The wait makes sure the adapter exists and holds all four cards before position 3, the
        // fourth card, is used.
        AppDriver.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 4);
        // Scrolling binds the view holder; without it findViewHolderForAdapterPosition could
        // return null for an off-screen card.
        feed.scrollToPosition(3);
        AppDriver.idle();
        feed.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The card's link reaches the app's own launcher, as the device resolves it.
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals("exampleapp://sos", link.getDataString());
        // Launching the link opens a new main screen, which adds the SOS dialog to its own
        // fragment manager under "sos".
        FragmentActivity main = (FragmentActivity) AppDriver.launch(link);
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("sos") != null);
        SosDialogFragment sos = (SosDialogFragment) main.getSupportFragmentManager().findFragmentByTag("sos");
        AppDriver.idleUntil(() -> AppDriver.find(sos.getView(), "Call 112") != null);
        assertTrue(AppDriver.find(sos.getView(), "Call 112") != null);
    }
}
