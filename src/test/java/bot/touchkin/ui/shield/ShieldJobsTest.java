/*
 * Robolectric tests of the stress shield row on a returning user's home feed. home() switches the
 * row on through a Remote Config value before launch and waits for its heading. open() scrolls the
 * row until an item is bound, taps it and follows the screen it starts. One test checks an item's
 * exercises in ActivityShield; the other goes from the thought box into a chat and sends a
 * message.
 */
package bot.touchkin.ui.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.run.AppDriver;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ShieldJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** A returning user whose feed shows the stress shield (switched on from the Remote Config console). */
    public static Activity home() {
        // The value is set before launch so that the feed built at launch sees it.
        FirebaseRemoteConfig.setValueForTest("show_stress_shield", "true");
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        AppDriver.idleUntil(() -> AppDriver.texts(home).contains("Your stress shield"));
        return home;
    }

    /** Swipes the shield row to the item, taps it and follows the screen it opens. */
    public static Activity open(Activity home, String item) {
        RecyclerView shield = home.findViewById(R.id.list);
        // Item views exist only once they are bound, so positions are scrolled one at a time from
        // 0 until the text is found or every position has been tried. With two items, that is at
        // most two scrolls.
        for (int i = 0; AppDriver.find(shield, item) == null && i < shield.getAdapter().getItemCount(); i++) {
            shield.scrollToPosition(i);
            AppDriver.idle();
        }
        AppDriver.tap(home, item);
        return AppDriver.follow(home);
    }

    @Test
    public void theFeedShowsTheServersShieldAndAnItemOpensItsExercises() {
        Activity home = home();
        assertTrue(AppDriver.texts(home).contains("Breathing"));
        // The shield row must hold exactly two items.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.list)).getAdapter().getItemCount());

        Activity shield = open(home, "Breathing");
        assertTrue(shield instanceof ActivityShield);
        List<String> texts = AppDriver.texts(shield);
        assertTrue(texts.toString(), texts.contains("Breathing") && texts.contains("In for four, out for six"));
        assertTrue(texts.contains("Slow breath") && texts.contains("Body scan"));
    }

    @Test
    public void aThoughtBoxPromptTakesTheUsersThoughtToTheChat() {
        Activity box = open(home(), "Thought box");
        assertTrue(box instanceof ActivityThoughtBox);
        // Tapping the prompt starts a chat rather than opening an input in the thought box.
        AppDriver.tap(box, "Reframe a thought");
        Activity chat = AppDriver.follow(box);
        assertTrue(chat instanceof WysaChatActivity);
        AppDriver.await(chat, "What's on your mind? Type it, or pick one.");

        ((EditText) chat.findViewById(R.id.message_input)).setText("my exam tomorrow");
        chat.findViewById(R.id.send_button).performClick();
        AppDriver.await(chat, "I hear you: my exam tomorrow.");
        assertTrue(AppDriver.texts(chat).toString(), AppDriver.texts(chat).contains("I hear you: my exam tomorrow."));
    }
}
