/*
 * Drives the coach chat end to end against the servers that AppDriver starts once for the class.
 * One test answers the two-question concern flow and checks that both answers reach the question
 * response endpoint. The other test opens the info dialog from the chat's header and checks its
 * page titles. Both tests start from the coach tab that CoachJobsTest provides, and the h1200dp
 * qualifier runs them on a tall screen.
 */
package bot.touchkin.ui.coach;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.run.AppDriver;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ConcernJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** The coach's message in the chat offers the questionnaire; each answer is posted to the coach. */
    @Test
    public void aCoachUserAnswersTheCoachsConcernQuestions() {
        Activity chat = AppDriver.open(CoachJobsTest.coachTab(), "Message your coach");
        // The questionnaire can only be opened once the coach's message offering it has arrived.
        AppDriver.await(chat, "Share your concern");
        Activity concern = AppDriver.open(chat, "Share your concern");
        // The question arrives asynchronously, so the test idles until its text is on screen
        // before typing the answer.
        AppDriver.idleUntil(() -> AppDriver.texts(concern).contains("What would you like to talk about?"));
        ((EditText) concern.findViewById(R.id.answer_input)).setText("Trouble sleeping");
        AppDriver.tap(concern, "Next");
        AppDriver.idleUntil(() -> AppDriver.texts(concern).contains("How much is it affecting you?"));
        ((SeekBar) concern.findViewById(R.id.slider)).setProgress(7);
        AppDriver.tap(concern, "Next");
        // The second Next submits the last answer, and the activity then finishes itself.
        AppDriver.idleUntil(concern::isFinishing);
        assertTrue(concern.isFinishing());
        List<String> answers = AppDriver.posted("/api/question/response");
        // Exactly two posts are expected, in order: the typed text, then the slider's 7 as a JSON
        // number. The failure message shows the list.
        assertTrue(answers.toString(), answers.size() == 2 && answers.get(0).contains("Trouble sleeping") && answers.get(1).contains("\"value\":7"));
    }

    /** The info icon in the coach chat's header lists the coach's pages from the server. */
    @Test
    public void theCoachChatInfoIconListsTheCoachsPages() {
        Activity chat = AppDriver.open(CoachJobsTest.coachTab(), "Message your coach");
        chat.findViewById(R.id.coach_info_icon).performClick();
        // The dialog is shown through the chat fragment's child fragment manager, not the
        // activity's, so it is looked up there by the coachInfo tag.
        FragmentManager fragments = ((CoachChatActivity) chat).chatFragment.getChildFragmentManager();
        AppDriver.idleUntil(() -> fragments.findFragmentByTag("coachInfo") != null);
        DialogFragment info = (DialogFragment) fragments.findFragmentByTag("coachInfo");
        assertTrue(AppDriver.texts(info.getDialog().getWindow().getDecorView()).containsAll(List.of("About your coach", "How coaching works")));
    }
}
