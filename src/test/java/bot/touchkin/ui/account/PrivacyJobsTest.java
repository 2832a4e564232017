package bot.touchkin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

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
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void aLogoutPushWipesTheLocalDataAndTheNextStartAsksForTheName() {
        AppDriver.returningUser("Lea");
        Bundle message = new Bundle();
        message.putString("type", "logout");
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        AppDriver.idle();

        assertNull(ContentPreference.getInstance().getString(PreferenceKey.TOKEN));
        assertTrue(DatabaseHelper.getInstance().getEvents(100).isEmpty());
        assertEquals(ActivityAskName.class, AppDriver.launch(new Intent(Intent.ACTION_MAIN)).getClass());
    }

    @Test
    public void theDrawersSharingRowAsksAndTheServerStopsTheSharing() {
        AppDriver.returningUser("Omar");
        Activity screen = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        TextView row = screen.findViewById(R.id.stop_data_sharing);
        row.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Stop sharing data with Calmora Coach?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> !ContentPreference.getInstance().getBoolean(PreferenceKey.DATA_SHARING));

        assertFalse(ContentPreference.getInstance().getBoolean(PreferenceKey.DATA_SHARING));
        assertEquals("Authorize data sharing", row.getText().toString());
    }
}
