/*
 * Checks the gratitude list screen, reached in two ways from a chat in which the user noted my
 * dog: from the journey tab's row and from the chat's My gratitude list action. The first test
 * also shares the list's cards. It follows the chooser intent down to the wrapped send intent,
 * that intent's text, and the image file written to the cache.
 */
package bot.touchkin.ui.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.run.AppDriver;

import bot.wysa.ascension.R;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void theGratitudeListOpensFromTheJourneyAsCardsAndItsCardIsSharedAsAnImage() {
        Activity home = JourneyJobsTest.journeyAfterAChat();
        // The user scrolls down the journey, past the session, to the list's row.
        RecyclerView rows = home.findViewById(R.id.journey_recycler_view);
        // Scrolling to the last row makes the RecyclerView bind it, so the list's row exists as a
        // view the test can tap.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        AppDriver.tap(home, "Things I'm grateful for");
        Activity list = AppDriver.follow(home);
        assertEquals(ListDetails.class, list.getClass());
        List<String> texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.contains("Things I'm grateful for"));
        assertTrue(texts.contains("my dog"));

        list.findViewById(R.id.share_cards).performClick();
        // Sharing writes the card image before the chooser starts, so the test waits for an
        // activity start before reading it.
        AppDriver.waitForStart(20);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT. Its text and its EXTRA_STREAM
        // image are checked next.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("my dog"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://bot.wysa.ascension/images/acme_res.png", image.toString());
        // The URI's path matches images/acme_res.png in the cache directory, and that file must be
        // non-empty.
        assertTrue(new File(list.getCacheDir(), "images/acme_res.png").length() > 0);
    }

    @Test
    public void theChatsGratitudeListActionOpensTheListByName() {
        Activity chat = JourneyJobsTest.chatAboutMyDog();
        AppDriver.tap(chat, "My gratitude list");
        Activity list = AppDriver.follow(chat);
        assertEquals(ListDetails.class, list.getClass());
        // The list's entries appear after the screen opens, so the test waits for my dog before
        // asserting.
        AppDriver.await(list, "my dog");
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Things I'm grateful for"));
        assertTrue(AppDriver.texts(list).contains("my dog"));
    }
}
