package bot.touchkin.ui.onboarding.uk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.run.AppDriver;

import base.wysa.db.ContentPreference;

import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

// A sandbox of its own, where the stand-ins start before the app's HTTP client is made.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @After
    public void dropCode() {
        ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_CODE, null);
    }

    @Test
    public void aPartnerCodeShowsThePartnerIntroThenHome() {
        ContentPreference.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        AppHelper.handleReferralDeepLink("{\"$deeplink_path\":\"referrer=clinic&code=CLINIC01\"}");
        Activity askName = AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppDriver.idle();
        ((EditText) askName.findViewById(R.id.name_input)).setText("Alex");
        askName.findViewById(R.id.submit_button).performClick();
        AppDriver.waitForStart(10);
        Activity intro = AppDriver.follow(askName);
        assertTrue(intro instanceof ActivityGpScreen);
        assertTrue(AppDriver.texts(intro).contains("Your clinic has partnered with us"));
        Intent home = AppDriver.until(NavigationActivity.class, () -> {
            intro.findViewById(R.id.cta_button).performClick();
            AppDriver.waitForStart(10);
            AppDriver.follow(intro);
        });
        assertTrue(home.getBooleanExtra("ONBOARDING", false));
    }
}
