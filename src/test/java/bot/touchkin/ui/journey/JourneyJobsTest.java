package bot.touchkin.ui.journey;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import app.run.AppDriver;
import app.run.Screen;

import bot.wysa.ascension.R;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class JourneyJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** A returning user chats (a check-in and a gratitude note), then opens the Journey tab. */
    static Activity journeyAfterAChat() {
        AppDriver.returningUser("Sam");
        Activity chat = AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("trigger_bot", true));
        Screen.tap(chat, "Good");
        ((EditText) chat.findViewById(R.id.message_input)).setText("my dog");
        chat.findViewById(R.id.send_button).performClick();
        AppDriver.idle();
        chat.finish();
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
}
