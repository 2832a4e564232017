package bot.touchkin.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.run.AppDriver;

import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.chat.WysaChatActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** The feedback link's popup, as the server's options fill it, on the main screen. */
    private static View feedbackPopup() {
        AppDriver.returningUser("Sam");
        // pendingUri is static, so it is cleared before the launch to start from a known state.
        NavigationActivity.pendingUri = null;
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://feedback")));
        assertTrue(home.toString(), home instanceof NavigationActivity);
        // The one-element array lets the lambda store the fragment it finds, because a lambda can
        // capture only effectively final locals.
        DialogFragment[] popup = {null};
        AppDriver.idleUntil(() -> (popup[0] = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("rating")) != null);
        View view = popup[0].getDialog().getWindow().getDecorView();
        List<String> texts = AppDriver.texts(view);
        assertTrue(texts.toString(), texts.containsAll(List.of("How are we doing?", "I love it", "Not helpful")));
        return view;
    }

    @Test
    public void theFeedbackLinkShowsTheServersOptionsAndThePickedOneIsSentThenTheChatReopensAndAnswers() {
        View popup = feedbackPopup();
        AppDriver.find(popup, "I love it").performClick();
        AppDriver.find(popup, "Send").performClick();
        List<String> posted = AppDriver.posted("/feedback/popup");
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("\"_id\":\"loved_it\""));
        // The chat starts asynchronously after the post, so the test idles until a started
        // activity is queued on the application. Peeking leaves that activity queued rather than
        // taking it.
        AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(reopen.getBooleanExtra("FEEDBACK", false));
        Activity chat = AppDriver.follow(null);
        assertEquals(WysaChatActivity.class, chat.getClass());
        AppDriver.await(chat, "How are you feeling right now?");
        assertTrue(AppDriver.texts(chat).toString(), AppDriver.texts(chat).contains("How are you feeling right now?"));
    }

    @Test
    public void aPostbackOptionIsSentAsThePopupsResponse() {
        View popup = feedbackPopup();
        AppDriver.find(popup, "Not helpful").performClick();
        AppDriver.find(popup, "Send").performClick();
        // The postback choice goes to a different endpoint, and again exactly one request is
        // expected.
        List<String> posted = AppDriver.posted("/popup/response");
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("\"_id\":\"not_helpful\""));
    }
}
