package bot.touchkin.ui.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.run.AppDriver;

import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.wysa.ascension.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssessmentJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void aLinkedQuizIsAnsweredOneQuestionAtATimeAndSent() {
        AppDriver.returningUser("Sam");
        NavigationActivity.pendingUri = null;
        Activity quiz = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://assessment?type=phq")));
        assertTrue(quiz.toString(), quiz instanceof QuizActivity);
        assertEquals("1 of 2", text(quiz, R.id.progress_text));
        assertEquals("Little interest or pleasure in doing things", text(quiz, R.id.quiz_title));

        AppDriver.tap(quiz, "Some days");
        assertEquals("2 of 2", text(quiz, R.id.progress_text));
        AppDriver.tap(quiz, "Most days");
        AppDriver.tap(quiz, "DONE");
        AppDriver.idleUntil(quiz::isFinishing);
        assertTrue(quiz.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
