/*
 * Robolectric tests of the bot chat for a returning user, on a fixed 411x891 dp screen. The launch
 * intent's extras choose how the chat begins: "trigger_bot" true opens with the feeling question,
 * and "questionId" set to "checkin" opens the drag-face check-in. Each test waits with
 * AppDriver.await for a bot line before acting, then reads every text on screen to check the
 * replies. The check-in test also crosses into CheckInAssessmentActivity and returns its result to
 * the chat.
 */
package bot.touchkin.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import android.widget.TextView;

import app.run.AppDriver;

import bot.touchkin.ui.assessment.CheckInAssessmentActivity;

import bot.wysa.ascension.R;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void aReturningUserPicksAnOptionAndTypesAnAnswer() {
        AppDriver.returningUser("Sam");
        Activity chat = AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("trigger_bot", true));
        // Bot lines appear only after queued work runs, so the test waits for the line before
        // asserting.
        AppDriver.await(chat, "How are you feeling right now?");
        assertTrue(AppDriver.texts(chat).contains("How are you feeling right now?"));

        AppDriver.tap(chat, "Good");
        AppDriver.await(chat, "That's good to hear.");
        List<String> texts = AppDriver.texts(chat);
        // The whole screen text list is the assert message, so a failure shows what the chat did
        // say.
        assertTrue(texts.toString(), texts.contains("That's good to hear."));
        assertTrue(texts.contains("Name one thing you are grateful for today."));

        ((EditText) chat.findViewById(R.id.message_input)).setText("my dog");
        chat.findViewById(R.id.send_button).performClick();
        AppDriver.await(chat, "Noted in your gratitude list: my dog.");
        texts = AppDriver.texts(chat);
        assertTrue(texts.toString(), texts.contains("Noted in your gratitude list: my dog."));
    }

    @Test
    public void aCheckInReturnsTheFeelingsPickedToTheChat() {
        AppDriver.returningUser("Sam");
        Activity chat = AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("questionId", "checkin"));
        AppDriver.await(chat, "Drag to show how you feel");

        View face = chat.findViewById(R.id.smiley_parent_container);
        // Down at (100, 110) then a move to (100, 40) drags 70 px upward within the face
        // container.
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 110, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 40, 0));
        AppDriver.idle();
        // The label must match exactly, including the escaped character at its end.
        AppDriver.tap(chat, "Kinda like this \uD83D\uDC46");
        // openForResult yields the activity the chat started for a result, here the check-in
        // screen.
        Activity checkIn = AppDriver.openForResult(chat);
        assertTrue(checkIn instanceof CheckInAssessmentActivity);
        assertEquals("Thanks for checking in.", ((TextView) checkIn.findViewById(R.id.header_assessment)).getText().toString());

        AppDriver.tap(checkIn, "sleep");
        AppDriver.tap(checkIn, "work");
        AppDriver.tap(checkIn, "Next");
        // Once the result is back, the chat shows the picks as the user's line "Sleep and work"
        // and the bot answers "Noted: sleep, work.".
        AppDriver.returnResult(chat, checkIn);
        AppDriver.await(chat, "Noted: sleep, work.");
        List<String> texts = AppDriver.texts(chat);
        assertTrue(texts.toString(), texts.contains("Sleep and work"));
        assertTrue(texts.contains("Noted: sleep, work."));
    }

    @Test
    public void theScienceBehindAQuestionOpensFromItsBubble() {
        AppDriver.returningUser("Sam");
        WysaChatActivity chat = (WysaChatActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("trigger_bot", true));
        AppDriver.await(chat, "How are you feeling right now?");
        View bubble = AppDriver.find(chat.getWindow().getDecorView(), "How are you feeling right now?");
        while (bubble.findViewById(R.id.science_pop) == null) bubble = (View) bubble.getParent();
        bubble.findViewById(R.id.science_pop).performClick();
        AppDriver.idle();
        DialogFragment science = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("scienceDialog");
        View cards = science.getDialog().getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(cards).contains("Why I ask"));
        List<String> texts = AppDriver.texts(cards);
        assertTrue(texts.toString(), texts.contains("Why I ask"));
        assertTrue(texts.contains("Naming a feeling makes it easier to handle."));
    }
}
