/*
 * Drives the in-app popups on the main screen end to end: a returning user's launch shows the
 * server's check-in popup, and a fetch_inapp_triggers push later brings the rate-us popup. Popups
 * are found by the fragment tag IN_APP_DIALOG and read through their dialog's own window. Each
 * test stores its launched activity in home so the @After step can pause and stop it.
 */
package inapp.wysa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import app.run.AppDriver;

import bot.touchkin.services.MessagingService;
import bot.touchkin.ui.assessment.AssessmentActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;

import com.google.firebase.messaging.RemoteMessage;

import inapp.wysa.dialog.InAppDialogFragment;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    private Activity home;

    /** The user leaves the main screen: once stopped it no longer takes the popups the app triggers. */
    @After
    public void leave() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
    }

    @Test
    public void aReturningUsersLaunchShowsTheServersPopupWhoseButtonOpensTheScreenItNames() {
        AppDriver.returningUser("Sam");
        home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(home.toString(), home instanceof NavigationActivity);
        // A one-slot array carries the found popup out of the lambda, which may only capture
        // effectively final locals.
        InAppDialogFragment[] popup = {null};
        AppDriver.idleUntil(() -> (popup[0] = (InAppDialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("IN_APP_DIALOG")) != null);
        // A dialog has its own window, so its texts are read from that window's decor view rather
        // than from the activity's views.
        List<String> texts = AppDriver.texts(popup[0].getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("How have you been feeling?", "Take the check-in", "Not now")));

        // The view holding the text may be a child of the clickable view, so the walk climbs
        // parents until one has a click listener.
        View button = AppDriver.find(popup[0].getDialog().getWindow().getDecorView(), "Take the check-in");
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();
        AppDriver.idle();
        // getNextStartedActivity takes the next intent off the shadow application's list of
        // started activities; it must open the assessment screen with path phq.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssessmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("phq", next.getStringExtra("path"));
    }

    /** The check-in popup's "Not now" closes it; the server's session-end trigger, fetched on a push, shows the rate-us popup, whose button opens the feedback popup. */
    @Test
    public void theRateUsPopupTriggeredByAPushShowsAndItsButtonOpensTheFeedbackPopup() {
        AppDriver.returningUser("Sam");
        // Also kept in home so the @After step stops this activity.
        FragmentActivity main = (FragmentActivity) (home = AppDriver.launch(new Intent(Intent.ACTION_MAIN)));
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("IN_APP_DIALOG") != null);
        tap(popup(main), "Not now");
        // Not now must remove the popup fragment, so the wait below can only end on a new popup.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("IN_APP_DIALOG"));

        Bundle push = new Bundle();
        push.putString("google.message_id", "m-201");
        push.putString("type", "fetch_inapp_triggers");
        // The push is handed straight to a service built by Robolectric, without any message
        // delivery; its type field carries the fetch_inapp_triggers value.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("IN_APP_DIALOG") != null);
        List<String> texts = AppDriver.texts(popup(main));
        assertTrue(texts.toString(), texts.containsAll(List.of("Enjoying the app?", "Tell us how we're doing", "Rate us", "Not now")));

        tap(popup(main), "Rate us");
        // The feedback popup is a separate dialog fragment tagged rating.
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("rating") != null);
        DialogFragment rating = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rating");
        assertTrue(AppDriver.texts(rating.getDialog().getWindow().getDecorView()).contains("How are we doing?"));
    }

    /**
     * Throws NullPointerException if no popup fragment is attached or its dialog has not been
     * created.
     */
    private static View popup(FragmentActivity main) {
        return ((InAppDialogFragment) main.getSupportFragmentManager().findFragmentByTag("IN_APP_DIALOG")).getDialog().getWindow().getDecorView();
    }

    private static void tap(View popup, String text) {
        View button = AppDriver.find(popup, text);
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();
        // Idles after the click so the caller sees what the tap caused.
        AppDriver.idle();
    }
}
