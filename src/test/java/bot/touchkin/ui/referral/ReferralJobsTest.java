/*
 * Robolectric tests of the referral flows a returning user reaches from home. The drawer's share
 * row opens ReferralActivity, and the redeem row opens a dialog that sends a typed code to the
 * server. The share test checks the steps shown and a chooser that wraps a plain-text share. The
 * redeem test checks the server's rejection toast.
 */
package bot.touchkin.ui.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.run.AppDriver;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReferralJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void theDrawersShareRowShowsTheReferralStepsAndSharesTheLink() {
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        // Opens the tools tab, then its more menu, then the drawer row that starts the referral
        // screen; each idle lets the previous click settle first.
        home.findViewById(R.id.navigation_tools_id).performClick();
        AppDriver.idle();
        home.findViewById(R.id.tools_more_button).performClick();
        AppDriver.idle();
        home.findViewById(R.id.dtext_four).performClick();
        Activity referral = AppDriver.follow(home);
        assertTrue(referral.toString(), referral instanceof ReferralActivity);
        AppDriver.idleUntil(() -> AppDriver.texts(referral).contains("Invite friends"));
        // "FRIEND" here is the user's own code as the server returns it, listed with the steps and
        // the invite button.
        assertTrue(AppDriver.texts(referral).toString(), AppDriver.texts(referral).containsAll(
                List.of("Invite a friend", "FRIEND", "Your friend signs up", "You both get a reward", "Invite friends")));

        AppDriver.tap(referral, "Invite friends");
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the shared text is read from
        // that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is a fixed sentence followed by the referral link, which carries the
        // code and channel=referral.
        assertEquals("Try this app with me: exampleapp://referrer?code=FRIEND&channel=referral", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aWrongCodeTypedInTheDrawerShowsTheServersMessage() {
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.redeem_referral_tv).performClick();
        // getLatestDialog returns the last dialog shown, the one opened by the redeem row; its
        // code field is message_sm.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_sm)).setText("WRONG1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The drawer shows the same server message for WRONG1 as the onboarding access-code screen
        // does.
        assertEquals("The code WRONG1 is not valid", ShadowToast.getTextOfLatestToast());
    }
}
