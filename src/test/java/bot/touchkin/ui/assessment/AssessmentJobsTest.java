/*
 * Robolectric tests that open assessments from a deep link for a returning user and drive them by
 * visible labels. The quiz test walks a two-question quiz, steps back once and expects the
 * activity to finish after DONE. The DASS test goes from picking symptoms to a screen that asks a
 * level per picked item, then checks the JSON body posted to "/assessment". Both clear the static
 * NavigationActivity.pendingUri first, so a link left over from an earlier test cannot steer the
 * launch.
 */
package bot.touchkin.ui.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.run.AppDriver;

import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.wysa.ascension.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The link alone must land on QuizActivity; the assert message prints whatever activity
        // opened instead.
        Activity quiz = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://assessment?type=phq")));
        assertTrue(quiz.toString(), quiz instanceof QuizActivity);
        assertEquals("1 of 2", text(quiz, R.id.progress_text));
        assertEquals("Little interest or pleasure in doing things", text(quiz, R.id.quiz_title));

        AppDriver.tap(quiz, "Some days");
        assertEquals("2 of 2", text(quiz, R.id.progress_text));
        // Two quick taps on the back arrow step back once, to the first question.
        quiz.findViewById(R.id.defaultBack).performClick();
        // The 400 ms idle lets the first click's work run before the second click arrives; the "1
        // of 2" check then shows the pair moved back only one question.
        shadowOf(quiz.getMainLooper()).idleFor(Duration.ofMillis(400));
        quiz.findViewById(R.id.defaultBack).performClick();
        AppDriver.idle();
        assertEquals("1 of 2", text(quiz, R.id.progress_text));
        AppDriver.tap(quiz, "Some days");
        AppDriver.tap(quiz, "Most days");
        AppDriver.tap(quiz, "DONE");
        AppDriver.idleUntil(quiz::isFinishing);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aLinkedDassAsksTheLevelOfEachPickedItemAndItsAnswersReachTheServer() {
        AppDriver.returningUser("Sam");
        NavigationActivity.pendingUri = null;
        Activity[] home = {null};
        // AppDriver.until hands back the AssessmentActivity intent started during the lambda; the
        // launched activity goes into a one-element array because a lambda can only write through
        // an effectively final holder.
        Intent started = AppDriver.until(AssessmentActivity.class,
                () -> home[0] = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://assessment?type=dass"))));
        // Built from the captured intent, so the activity receives the same extras the home screen
        // sent.
        Activity dass = Robolectric.buildActivity(AssessmentActivity.class, started).setup().get();
        AppDriver.idle();
        AppDriver.tap(dass, "I found it hard to wind down");
        AppDriver.tap(dass, "I felt close to panic");
        AppDriver.tap(dass, "Next");
        // Two symptoms were picked, so the header counts 2.
        assertEquals("You selected 2 symptoms.\nTo what extent did these apply to you in the last week?", text(dass, R.id.header_assessment));

        RecyclerView levels = dass.findViewById(R.id.recycle_view_assessment);
        // The same labels appear in every row, so each tap is scoped to one row of the level list.
        tap(levels.getChildAt(0), "Some days");
        tap(levels.getChildAt(1), "Every day");
        AppDriver.tap(dass, "Next");
        assertTrue(dass.isFinishing());
        // The result is handed back to the launching activity by hand before the posted body is
        // read.
        shadowOf(home[0]).receiveResult(started, shadowOf(dass).getResultCode(), shadowOf(dass).getResultIntent());
        List<String> posted = AppDriver.posted("/assessment");
        assertEquals(posted.toString(), 1, posted.size());
        JsonArray answers = JsonParser.parseString(posted.get(0)).getAsJsonObject().getAsJsonArray("assessment_model");
        // Three items in the model: item 0 picked with "Some days" reads 1, item 1 unpicked reads
        // -1, item 2 picked with "Every day" reads 3.
        assertEquals(List.of(1, -1, 3), List.of(level(answers, 0), level(answers, 1), level(answers, 2)));
    }

    /** The level of a picked item, -1 for one left unpicked. */
    private static int level(JsonArray answers, int index) {
        JsonObject answer = answers.get(index).getAsJsonObject();
        return answer.get("selected").getAsBoolean() ? answer.get("level").getAsInt() : -1;
    }

    private static void tap(View row, String text) {
        View view = AppDriver.find(row, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppDriver.idle();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
