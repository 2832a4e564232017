package bot.touchkin.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import app.common.viewmodel.NotificationViewModel;
import app.run.AppDriver;

import bot.touchkin.services.LocalNotification.NotificationScheduler;
import bot.touchkin.ui.InstantSplash;
import bot.touchkin.ui.onboarding.ActivityAnimationSplash;

import com.google.firebase.messaging.RemoteMessage;

import java.time.LocalDate;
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

    private static Notification shown() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Taps the notification and returns the intent of the screen the app opens. */
    private static Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent next() {
        AppDriver.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // The tap ends at NavigationActivity, whose start is being mended apart; this asserts the intent it gets.
    @Test
    public void aPushShowsANotificationWhoseTapOpensTheAppAndTheServerHasTheReceipt() throws Exception {
        AppDriver.returningUser("Asha");
        Bundle message = new Bundle();
        message.putString("google.message_id", "m-101");
        message.putString("type", "trigger-bot");
        message.putString("title", "Hi Asha");
        message.putString("body", "How did you sleep?");
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        AppDriver.idle();

        Notification notification = shown();
        assertEquals("Hi Asha", shadowOf(notification).getContentTitle());
        assertEquals("How did you sleep?", shadowOf(notification).getContentText());
        assertEquals("Wysa", notification.getChannelId());
        assertEquals("[{\"notificationId\":\"m-101\",\"eventType\":\"received\"}]", AppDriver.posted("/v2/notification/acknowledge").toString());

        Intent intent = tap(notification);
        assertEquals(InstantSplash.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(InstantSplash.class, intent).setup();
        intent = next();
        assertEquals(ActivityAnimationSplash.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ActivityAnimationSplash.class, intent).setup();
        intent = next();
        assertEquals("bot.touchkin.ui.bottombar.NavigationActivity", intent.getComponent().getClassName());
        assertEquals("m-101", intent.getStringExtra("google.message_id"));
        assertEquals("trigger-bot", intent.getStringExtra("action"));
    }

    @Test
    public void theServersReminderIsScheduledAndItsAlarmShowsALocalNotification() throws Exception {
        AppDriver.returningUser("Ravi");
        Application app = RuntimeEnvironment.getApplication();
        // As NavigationActivity does on start: the schedule the server keeps goes to the scheduler.
        new NotificationViewModel().getNotifications().observeForever(schedule -> NotificationScheduler.getInstance().scheduleNotifications(app, schedule));
        AppDriver.idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(LocalDate.now().plusDays(1).atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.getTriggerAtMs());
        alarm.operation.send();
        AppDriver.idle();

        Notification notification = shown();
        assertEquals("Time to check in", shadowOf(notification).getContentTitle());
        assertEquals("How was your day?", shadowOf(notification).getContentText());
        Intent intent = tap(notification);
        assertEquals(InstantSplash.class.getName(), intent.getComponent().getClassName());
        assertEquals("local", intent.getStringExtra("source"));
    }
}
