package bot.touchkin.ui.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.run.AppDriver;

import bot.touchkin.ui.session.SavedChatActivity;
import bot.wysa.ascension.R;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JourneyJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** A returning user checks in as "Good" and notes "my dog"; the chat shows the bot's answer to it. */
    static Activity chatAboutMyDog() {
        AppDriver.returningUser("Sam");
        Activity chat = AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("trigger_bot", true));
        AppDriver.await(chat, "Good");
        AppDriver.tap(chat, "Good");
        ((EditText) chat.findViewById(R.id.message_input)).setText("my dog");
        chat.findViewById(R.id.send_button).performClick();
        AppDriver.await(chat, "My gratitude list");
        return chat;
    }

    /** A returning user chats (a check-in and a gratitude note), then opens the Journey tab. */
    static Activity journeyAfterAChat() {
        Activity chat = chatAboutMyDog();
        chat.finish();
        // As on a device, the closed chat is destroyed, and its socket listeners with it.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(chat);
        device.callActivityOnStop(chat);
        device.callActivityOnDestroy(chat);
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        // The journey's first row pulses forever; as on a device, view animations step only when drawn.
        ShadowView.setUseRealViewAnimations(true);
        home.findViewById(R.id.navigation_journey_id).performClick();
        AppDriver.idle();
        return home;
    }

    @Test
    public void theJourneyTabListsTheSessionsOfEarlierChats() {
        List<String> texts = AppDriver.texts(journeyAfterAChat());
        assertTrue(texts.toString(), texts.contains("How are you feeling right now?"));
    }

    @Test
    public void aSessionOpensItsTranscriptAndDeletingItReloadsTheJourney() {
        Activity home = journeyAfterAChat();
        Activity saved = AppDriver.open(home, "How are you feeling right now?");
        assertEquals(SavedChatActivity.class, saved.getClass());
        assertTrue(AppDriver.texts(saved).toString(), AppDriver.texts(saved).contains("That's good to hear."));

        saved.findViewById(R.id.delete_bar_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(saved.isFinishing());
        // The user is back on the main screen: it takes the result and resumes.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(home);
        shadowOf(home).receiveResult(saved.getIntent(), shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        device.callActivityOnResume(home);
        ReflectionHelpers.callInstanceMethod(home, "onPostResume");
        AppDriver.idle();
        assertFalse(AppDriver.texts(home).contains("How are you feeling right now?"));
    }
}
