/*
 * Runs the app's tools screens end to end under Robolectric as a returning user, against the
 * servers set up by AppDriver.servers() once for the class. The screens are reached either from
 * the home screen's tools tab or by the tools and premium deep links. Each test checks the texts
 * shown and the screen a tap starts, or, for audio, that the bound playback service plays.
 * chatServer reads the chat host's side of that state with the chat token stored in
 * ContentPreference, so it is only called after the test has set up its user.
 */
package bot.touchkin.ui.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.run.AppDriver;
import base.wysa.db.ContentPreference;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.services.ExoAudioService;
import bot.touchkin.ui.media.AudioJobsTest;
import bot.touchkin.ui.media.ExoPlayer;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
public class ToolkitJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** The tab lists the packs under the banner; tapping a pack's tile opens the pack. */
    @Test
    public void theToolsTabShowsTheServersToolPacksUnderThePremiumBannerAndATileOpensItsPack() {
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.navigation_tools_id).performClick();
        // The banner's two texts and the pack tile's texts; containsAll only checks that each is
        // present somewhere on screen, not their order or position.
        List<String> packs = List.of("Premium tools", "Unlock every pack", "Better sleep", "5 tools", "Calm down");
        AppDriver.idleUntil(() -> AppDriver.texts(home).containsAll(packs));
        // Repeats the waited-for condition so that, if idleUntil returns without it holding, the
        // failure message lists every text on screen.
        assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).containsAll(packs));

        // The tools tab's root view, found among the attached support fragments; it stays null if
        // no ToolsFragment is attached, and if several are attached the last one found wins.
        View tab = null;
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) tab = fragment.getView();
        }
        Activity pack = AppDriver.open(home, tab, "Calm down");
        assertTrue(pack.toString(), pack instanceof ToolsActivity);
        AppDriver.idleUntil(() -> AppDriver.texts(pack).contains("Breathing"));
        assertTrue(AppDriver.texts(pack).toString(), AppDriver.texts(pack).contains("Breathing"));
    }

    /** A pack link opens the pack with its tools; tapping a tool starts its conversation in the chat. */
    @Test
    public void aToolPackLinkOpensThePackWithItsToolsAndAToolStartsInTheChat() {
        AppDriver.returningUser("Sam");
        Activity pack = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://tools?toolpack_id=calm")));
        assertTrue(pack.toString(), pack instanceof ToolsActivity);
        List<String> tools = List.of("Calm down", "Breathing", "Grounding");
        AppDriver.idleUntil(() -> AppDriver.texts(pack).containsAll(tools));
        assertTrue(AppDriver.texts(pack).toString(), AppDriver.texts(pack).containsAll(tools));

        // Taps the Breathing tool and collects the Intent that targets WysaChatActivity; a null
        // result fails the next assertion.
        Intent chat = AppDriver.until(WysaChatActivity.class, () -> AppDriver.open(pack, "Breathing"));
        assertNotNull(chat);
        // The chat is told which tool to start through the serializable trigger_tools extra, a
        // PlansModel.Item whose title is the tool tapped; any other type there makes the cast
        // throw.
        assertEquals("Breathing", ((PlansModel.Item) chat.getSerializableExtra("trigger_tools")).getTitle());
    }

    @Test
    public void thePremiumLinkOpensThePlanAndToolsStayLocked() {
        AppDriver.returningUser("Sam");
        Activity premium = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://premium_screen")));
        assertTrue(premium.toString(), premium instanceof ToolPremiumActivity);
        // Nothing in this test sets up a purchase, so opening the premium screen alone must leave
        // the tools locked.
        assertFalse(SubscriptionManager.isPremiumToolsUnlocked2());
    }

    @Test
    public void theBannersPremiumScreenShowsItsReviewsAndItsPackWithThePrice() {
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.navigation_tools_id).performClick();
        AppDriver.idleUntil(() -> AppDriver.texts(home).contains("See plans"));
        Activity premium = AppDriver.open(home, "See plans");
        assertTrue(premium.toString(), premium instanceof ToolPremiumActivity);
        // $9.99 is the fixed price the BillingClient stub gives every product it lists.
        List<String> shown = List.of("The sleep pack helps me wind down every night.", "A user", "Tools monthly", "$9.99 per month", "Unlock now");
        AppDriver.idleUntil(() -> AppDriver.texts(premium).containsAll(shown));
        assertTrue(AppDriver.texts(premium).toString(), AppDriver.texts(premium).containsAll(shown));
    }

    /** What the chat host answers the signed-in user for the path. */
    static String chatServer(String path) {
        // Any IOException, including the one getInputStream throws for an HTTP error status, is
        // rethrown unchecked so callers can use the result inline inside assertions.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Config(shadows = AudioJobsTest.DeviceAudioTrack.class)
    public void anAudioToolOfAPackIsMarkedStartedAndPlays() {
        // The service is built outside the app and its binder is registered with the shadow
        // application, so any bindService the app makes for ExoAudioService receives this same
        // binder and the test can ask it whether it is playing.
        Application app = RuntimeEnvironment.getApplication();
        ExoAudioService.PlaybackBinder player = (ExoAudioService.PlaybackBinder) Robolectric.buildService(ExoAudioService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ExoAudioService.class), new ComponentName(app, ExoAudioService.class), player);
        AppDriver.returningUser("Sam");
        Activity pack = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://tools?toolpack_id=calm")));
        RecyclerView tools = pack.findViewById(R.id.recyclerView);
        AppDriver.idleUntil(() -> tools.getAdapter() != null && tools.getAdapter().getItemCount() == 3);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list is scrolled to position 2 and left to idle before that holder is read.
        tools.scrollToPosition(2);
        AppDriver.idle();
        assertTrue(AppDriver.texts(pack).toString(), AppDriver.texts(pack).contains("Calm sounds"));
        tools.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tool_small_card).performClick();
        Activity media = AppDriver.follow(pack);
        assertTrue(media.toString(), media instanceof ExoPlayer);
        AppDriver.idleUntil(player::isPlaying);
        assertTrue(player.isPlaying());
        // The quoted text must appear exactly, braces included, so the task object in the response
        // may hold only the taskId field. The endpoint is fetched twice: once for the failure
        // message and once for the check.
        assertTrue(chatServer("/v3/tasks"), chatServer("/v3/tasks").contains("{\"taskId\":\"calm_sounds\"}"));
    }
}
