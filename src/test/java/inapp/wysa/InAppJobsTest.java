package inapp.wysa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.run.AppDriver;

import bot.touchkin.ui.assessment.AssessmentActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;

import inapp.wysa.dialog.InAppDialogFragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void aReturningUsersLaunchShowsTheServersPopupWhoseButtonOpensTheScreenItNames() {
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(home.toString(), home instanceof NavigationActivity);
        InAppDialogFragment[] popup = {null};
        AppDriver.idleUntil(() -> (popup[0] = (InAppDialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("IN_APP_DIALOG")) != null);
        List<String> texts = AppDriver.texts(popup[0].getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("How have you been feeling?", "Take the check-in", "Not now")));

        View button = AppDriver.find(popup[0].getDialog().getWindow().getDecorView(), "Take the check-in");
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();
        AppDriver.idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssessmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("phq", next.getStringExtra("path"));
    }
}
