/*
 * Robolectric tests of the two ways the app's local data gets erased: a push message whose "type"
 * is "logout", and the confirmed "Reset my data" row reached from the Tools tab's more button.
 * Both tests start from a returning user and afterwards expect the stored TOKEN to read null. The
 * push test also expects the event store to be empty and a fresh main launch to land on
 * ActivityAskName.
 */
package bot.touchkin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.run.AppDriver;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import bot.touchkin.services.MessagingService;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.ui.onboarding.v2.ActivityAskName;
import bot.wysa.ascension.R;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyJobsTest {
    /**
     * Runs once before any test in the class, so every test shares what AppDriver.servers sets up.
     */
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void aLogoutPushWipesTheLocalDataAndTheNextStartAsksForTheName() {
        AppDriver.returningUser("Lea");
        Bundle message = new Bundle();
        message.putString("type", "logout");
        // The service is built and created by Robolectric and onMessageReceived is called
        // directly, so the bundle's single "type" key is all the handler receives.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // The asserts come only after idling, so any work the handler queued has run.
        AppDriver.idle();

        assertNull(ContentPreference.getInstance().getString(PreferenceKey.TOKEN));
        // Asking for up to 100 events and getting none shows the event store was cleared along
        // with the token.
        assertTrue(DatabaseHelper.getInstance().getEvents(100).isEmpty());
        assertEquals(ActivityAskName.class, AppDriver.launch(new Intent(Intent.ACTION_MAIN)).getClass());
    }

    @Test
    public void theDrawersResetRowAsksAndWipesTheLocalData() {
        AppDriver.returningUser("Omar");
        Activity screen = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        screen.findViewById(R.id.navigation_tools_id).performClick();
        AppDriver.idle();
        screen.findViewById(R.id.tools_more_button).performClick();
        AppDriver.idle();
        AppDriver.tap(screen, "Privacy settings");
        AppDriver.tap(screen, "Reset my data");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("This will erase all your data. Are you sure?", shadowOf(confirm).getMessage().toString());
        // Only the positive button confirms the wipe; the wait below ends as soon as the screen
        // reports it is finishing.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertNull(ContentPreference.getInstance().getString(PreferenceKey.TOKEN));
    }
}
