package bot.touchkin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.run.AppDriver;

import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.storage.Event;
import bot.touchkin.ui.InstantSplash;
import bot.touchkin.ui.onboarding.ActivityAnimationSplash;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void theStartIsLoggedAndTheStoredEventsReachTheServerWhenTheAppGoesToTheBackground() {
        AppDriver.returningUser("Mia");

        // The user opens the app and leaves it from the splash.
        Robolectric.buildActivity(InstantSplash.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ActivityAnimationSplash.class, splash).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.idle();

        assertTrue(FirebaseAnalytics.LOGGED.contains(Arrays.asList("setUserProperty", "app_version_code", "795")));
        String sent = AppDriver.posted("/app/events").toString();
        assertTrue(sent, sent.contains("\"name\":\"APP_LOGGED_IN\""));
        for (Event left : DatabaseHelper.getInstance().getEvents(100)) {
            assertFalse(left.getName().equals("APP_LOGGED_IN"));
        }
    }

    @Test
    public void aTimeZoneChangePingsTheServer() {
        AppDriver.returningUser("Noor");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        AppDriver.idle();
        assertEquals("[{}]", AppDriver.posted("/user/ping").toString());
    }
}
