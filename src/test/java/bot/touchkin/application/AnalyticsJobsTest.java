/*
 * Runs the app against the servers that AppDriver.servers() sets up once per class, and checks two
 * background jobs. Going to the background logs the start and sends the stored analytics events to
 * /app/events. A time zone broadcast makes the app post a ping to /user/ping. Results are read
 * from what AppDriver records as posted and from the calls FirebaseAnalytics.LOGGED holds.
 */
package bot.touchkin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.run.AppDriver;

import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.storage.Event;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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

        // The app goes to the background: the process lifecycle's ON_STOP (its owner is shared by every test of the JVM).
        ((ChatApplication) RuntimeEnvironment.getApplication()).onAppBackgrounded();
        // Waits until the event table is empty, meaning the upload has drained it, before checking
        // what was sent. getEvents(100) reads at most 100 rows.
        AppDriver.idleUntil(() -> DatabaseHelper.getInstance().getEvents(100).isEmpty());

        // The user property is matched as the exact triple the logging call recorded.
        assertTrue(FirebaseAnalytics.LOGGED.contains(Arrays.asList("setUserProperty", "app_version_code", "795")));
        String sent = AppDriver.posted("/app/events").toString();
        assertTrue(sent, sent.contains("\"name\":\"APP_LOGGED_IN\""));
        // No stored row named APP_LOGGED_IN remains, so the sent login event was removed from the
        // store.
        for (Event left : DatabaseHelper.getInstance().getEvents(100)) {
            assertFalse(left.getName().equals("APP_LOGGED_IN"));
        }
    }

    @Test
    public void aTimeZoneChangePingsTheServer() {
        AppDriver.returningUser("Noor");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        AppDriver.idle();
        // Exactly one post reached /user/ping, and its body was an empty JSON object.
        assertEquals("[{}]", AppDriver.posted("/user/ping").toString());
    }
}
