package bot.touchkin.ui.coach;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.run.AppDriver;
import bot.touchkin.services.SyncCoachChat;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
public class CoachJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** A returning user redeems the coach access code from the drawer and opens the Coach tab. */
    static Activity coachTab() {
        AppDriver.returningUser("Sam");
        AppDriver.bindable(SyncCoachChat.class);
        Activity a = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        a.findViewById(R.id.redeem_referral_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_sm)).setText("CARE2024");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        a.findViewById(R.id.navigation_coach_id).performClick();
        return AppDriver.follow(a);
    }

    /** Taps the view showing the text, as a user does: its nearest clickable holder. */
    static Activity tap(Activity a, String text) {
        View view = find(a.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        return AppDriver.follow(a);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aCoachUserSeesTheCoachCardsOnTheCoachTab() {
        Activity a = coachTab();
        assertTrue(AppDriver.texts(a).containsAll(java.util.List.of("Message your coach", "Book a session", "Informed consent")));
    }
}
