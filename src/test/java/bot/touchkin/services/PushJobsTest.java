/*
 * Follows two notification paths end to end, using the servers from AppDriver. In the first, a
 * push handed to MessagingService shows a notification and acknowledges receipt. Tapping it opens
 * the splash, which leads to the chat screen and acknowledges the open. In the second, the app
 * schedules the server's reminder as an alarm; firing the alarm posts a local notification whose
 * tap also opens the splash.
 */
package bot.touchkin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import app.run.AppDriver;

import bot.touchkin.ui.InstantSplash;
import bot.touchkin.ui.chat.WysaChatActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /**
     * Returns the first notification the shadow NotificationManager recorded, and throws if none
     * was posted.
     */
    private static Notification shown() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Taps the notification and returns the intent of the screen the app opens. */
    private static Intent tap(Notification notification) throws Exception {
        // Fires the content PendingIntent. Robolectric records the activity it starts instead of
        // launching it, so getNextStartedActivity returns that intent.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheAppAndTheServerHasTheReceipt() throws Exception {
        AppDriver.returningUser("Asha");
        // The bundle mimics a data message. Its google.message_id becomes the RemoteMessage's id,
        // which the receipt echoes as notificationId.
        Bundle message = new Bundle();
        message.putString("google.message_id", "m-101");
        message.putString("type", "trigger-bot");
        message.putString("title", "Hi Asha");
        message.putString("body", "How did you sleep?");
        // The service is built and created through Robolectric so it has a context.
        // onMessageReceived is then called on it directly.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        AppDriver.idle();

        Notification notification = shown();
        assertEquals("Hi Asha", shadowOf(notification).getContentTitle());
        assertEquals("How did you sleep?", shadowOf(notification).getContentText());
        assertEquals("Wysa", notification.getChannelId());
        // Before any tap, the single acknowledgement is the receipt, with eventType received.
        assertEquals("[{\"notificationId\":\"m-101\",\"eventType\":\"received\"}]", AppDriver.posted("/v2/notification/acknowledge").toString());

        Intent intent = tap(notification);
        assertEquals(InstantSplash.class.getName(), intent.getComponent().getClassName());
        // Launching the recorded splash intent must end on WysaChatActivity.
        Activity screen = AppDriver.launch(intent);
        assertEquals(WysaChatActivity.class, screen.getClass());
        // The open is the second acknowledgement. Both sides are compared as parsed JSON, so key
        // order does not matter.
        assertEquals(JsonParser.parseString("{\"notificationId\":\"m-101\",\"eventType\":\"opened\"}"),
                JsonParser.parseString(AppDriver.posted("/v2/notification/acknowledge").get(1)));
    }

    @Test
    public void theServersReminderIsScheduledAndItsAlarmShowsALocalNotification() throws Exception {
        AppDriver.returningUser("Ravi");
        AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The reminder arrives from the server after launch, so the test waits until an alarm is
        // scheduled.
        AppDriver.idleUntil(() -> alarms.peekNextScheduledAlarm() != null);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must fire at 20:00 local time and lie in the future.
        assertEquals(LocalTime.of(20, 0), Instant.ofEpochMilli(alarm.getTriggerAtMs()).atZone(ZoneId.systemDefault()).toLocalTime());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // Fires the alarm's PendingIntent just as the alarm service would.
        alarm.operation.send();
        AppDriver.idle();

        Notification notification = shown();
        assertEquals("Time to check in", shadowOf(notification).getContentTitle());
        assertEquals("How was your day?", shadowOf(notification).getContentText());
        Intent intent = tap(notification);
        assertEquals(InstantSplash.class.getName(), intent.getComponent().getClassName());
        // The tap intent marks itself as coming from the local notification with source=local.
        assertEquals("local", intent.getStringExtra("source"));
    }
}
