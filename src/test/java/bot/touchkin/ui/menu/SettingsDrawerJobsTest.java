package bot.touchkin.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.run.AppDriver;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingsDrawerJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void theMoreButtonOpensTheDrawerWhoseRowsAct() {
        AppDriver.returningUser("Sam");
        FragmentActivity a = (FragmentActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        a.findViewById(R.id.navigation_tools_id).performClick();
        AppDriver.idle();
        View drawer = a.findViewById(R.id.back_more).getRootView().findViewById(R.id.notification_setting);
        a.findViewById(R.id.tools_more_button).performClick();
        AppDriver.idle();
        assertTrue(drawer.isShown());
        AppDriver.idleUntil(() -> FirebaseAnalytics.LOGGED.toString().contains("DRAWER_OPENED"));
        assertTrue(FirebaseAnalytics.LOGGED.toString().contains("DRAWER_OPENED"));

        a.findViewById(R.id.notification_setting).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.dtext_two).performClick();
        AppDriver.idle();
        DialogFragment web = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("webView");
        WebView page = find(web.getDialog().getWindow().getDecorView());
        assertEquals(a.getString(R.string.privacy_link), shadowOf(page).getLastLoadedUrl());
    }

    private static WebView find(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
