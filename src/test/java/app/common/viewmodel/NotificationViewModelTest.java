package app.common.viewmodel;

import static org.junit.Assert.assertEquals;

import app.run.AppDriver;

import bot.touchkin.model.LocalNotification;

import androidx.lifecycle.LiveData;

import java.time.LocalDateTime;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewModelTest {

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    private static LiveData<LocalNotification> fetch() {
        LiveData<LocalNotification> schedule = new NotificationViewModel().getNotifications();
        // The empty forever observer makes the LiveData active, as a screen would, because a
        // LiveData that derives its value from another updates only while observed.
        schedule.observeForever(value -> { });
        // Idles at least once, then keeps idling until a value arrives or 5 s of wall time pass;
        // on timeout getValue stays null and the test fails at its first dereference.
        long end = System.currentTimeMillis() + 5000;
        do {
            AppDriver.idle();
        } while (schedule.getValue() == null && System.currentTimeMillis() < end);
        return schedule;
    }

    @Test
    public void aSignedInUserGetsTheScheduleWithItsNextTimes() {
        AppDriver.returningUser("Sam");
        LocalNotification.NotificationContent reminder = fetch().getValue().getNotifications().get(0);
        assertEquals("Time to check in", reminder.getTitle());
        assertEquals(20, LocalDateTime.parse(reminder.getTime()).getHour());
    }
}
