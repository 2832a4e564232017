package bot.touchkin.ui.onboarding.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.run.AppDriver;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import bot.wysa.ascension.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void aNewUserSignsUpWithTheirNameAndSeesTheNextScreen() {
        Activity askName = AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(askName instanceof ActivityAskName);
        // The greeting, animation and then the input appear over a few seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppDriver.idle();
        ((EditText) askName.findViewById(R.id.name_input)).setText("Robin");
        askName.findViewById(R.id.submit_button).performClick();
        Activity next = AppDriver.follow(askName);
        assertTrue(next instanceof ActivityBuildSpace);
        assertTrue(AppDriver.texts(next).contains("What brings you here?"));
        assertEquals("Robin", ContentPreference.getInstance().getString(PreferenceKey.USER_NAME));
        assertTrue(ContentPreference.getInstance().contains(PreferenceKey.TOKEN));
    }
}
