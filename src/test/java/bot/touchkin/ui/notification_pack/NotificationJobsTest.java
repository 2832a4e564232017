/*
 * Tests notification settings reached by deep link. In one test, a category switch must persist to
 * the next visit. In the other, a reminder saved at a new time must schedule an alarm at that
 * time. open launches the link and waits for the screen's texts, and switchOf finds a row's switch
 * beside its title.
 */
package bot.touchkin.ui.notification_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.run.AppDriver;

import bot.wysa.ascension.R;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotificationJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** Opens the link from the app's start, on the screen of the given type, once it has loaded. */
    private static Activity open(String link, Class<? extends Activity> type) {
        // The link is opened as a fresh launch, and the assertion names the class actually opened
        // if the link reached a different screen.
        Activity screen = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://" + link)));
        assertTrue(screen.getClass().getName(), type.isInstance(screen));
        // The screen counts as loaded once more than two texts are showing.
        AppDriver.idleUntil(() -> AppDriver.texts(screen).size() > 2);
        return screen;
    }

    /** The switch on the row of the given title. */
    private static Switch switchOf(Activity screen, String title) {
        // Relies on the row layout: the title and the switch share a parent, and the switch is its
        // second child.
        return (Switch) ((ViewGroup) AppDriver.find(screen.getWindow().getDecorView(), title).getParent()).getChildAt(1);
    }

    @Test
    public void aSwitchedOnCategoryIsSavedAndShownOnTheNextVisit() {
        AppDriver.returningUser("Sam");
        Activity screen = open("manage_notifications", NotificationActivity.class);
        List<String> texts = AppDriver.texts(screen);
        assertTrue(texts.toString(), texts.contains("Notifications") && texts.contains("Reminders") && texts.contains("Daily tips"));
        assertFalse(switchOf(screen, "Daily tips").isChecked());

        switchOf(screen, "Daily tips").performClick();
        AppDriver.idle();

        // Opening the link again builds a new screen, so a checked switch there shows the choice
        // was saved.
        Activity again = open("manage_notifications", NotificationActivity.class);
        assertTrue(switchOf(again, "Daily tips").isChecked());
    }

    @Test
    public void aReminderSavedAtANewTimeRingsAtThatTime() {
        AppDriver.returningUser("Sam");
        Activity categories = open("manage_notifications?type=reminders", NotificationCategory.class);
        AppDriver.tap(categories, "Check-in reminder");
        Activity reminder = AppDriver.openForResult(categories);
        String days = ((TextView) reminder.findViewById(R.id.remind_me_text)).getText().toString();
        assertTrue(days, days.startsWith("Remind me on M, T, W"));
        reminder.findViewById(R.id.txt_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 7:30 on the picker and confirms it, as a user choosing that time would.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reminder.findViewById(R.id.save_notification).performClick();
        // The shadow AlarmManager records scheduled alarms instead of firing them, so the test can
        // read them.
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // Saving finishes the reminder screen asynchronously, so the test idles until it finishes
        // before reading the alarms.
        AppDriver.idleUntil(reminder::isFinishing);

        // Exactly one alarm must be scheduled after the save.
        assertEquals(1, alarms.getScheduledAlarms().size());
        long at = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        // The trigger time is converted in the default zone, so the alarm is checked as 07:30
        // local time on whatever date it falls.
        assertEquals(LocalTime.of(7, 30), Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalTime());
    }
}
