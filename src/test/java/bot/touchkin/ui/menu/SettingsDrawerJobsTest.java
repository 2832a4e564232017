/*
 * Opens the tools tab's more drawer as a returning user and checks what its rows do. The
 * notification row starts NotificationActivity, and the privacy row loads the privacy link in a
 * web view dialog. The theme switch recreates the main screen in the dark theme. The dark-theme
 * test renders the new screen natively to a bitmap, then compares the luminance of a background
 * pixel and of a label's text color against fixed thresholds.
 */
package bot.touchkin.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.run.AppDriver;
import bot.touchkin.ui.bottombar.NavigationActivity;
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
        // The notification row is found from back_more's root view and kept, so its visibility can
        // be checked once the drawer opens.
        View drawer = a.findViewById(R.id.back_more).getRootView().findViewById(R.id.notification_setting);
        a.findViewById(R.id.tools_more_button).performClick();
        AppDriver.idle();
        assertTrue(drawer.isShown());
        // The analytics event is logged asynchronously, so the test idles until DRAWER_OPENED
        // appears in the recorded log.
        AppDriver.idleUntil(() -> FirebaseAnalytics.LOGGED.toString().contains("DRAWER_OPENED"));
        assertTrue(FirebaseAnalytics.LOGGED.toString().contains("DRAWER_OPENED"));

        a.findViewById(R.id.notification_setting).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Runs the main-looper work due within the next second before the privacy row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.dtext_two).performClick();
        AppDriver.idle();
        DialogFragment web = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("webView");
        // The WebView sits somewhere inside the dialog's decor view, so a depth-first search finds
        // it.
        WebView page = find(web.getDialog().getWindow().getDecorView());
        assertEquals(a.getString(R.string.privacy_link), shadowOf(page).getLastLoadedUrl());
    }

    /** "Dark theme" in the drawer brings the main screen back dark, its text light on the dark background. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void darkThemeTurnsTheMainScreenDarkWithReadableText() {
        AppDriver.returningUser("Sam");
        FragmentActivity a = (FragmentActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        a.findViewById(R.id.navigation_tools_id).performClick();
        AppDriver.idle();
        a.findViewById(R.id.tools_more_button).performClick();
        AppDriver.idle();
        // Frames run as on a device, so the drawer's pending layout is done before the theme
        // change recreates the finishing screen.
        ShadowChoreographer.setPaused(false);
        a.findViewById(R.id.back_more).getRootView().findViewById(R.id.switch_theme).performClick();
        Activity main = AppDriver.follow(a);
        // The theme change recreates the screen, so the followed activity must be a new
        // NavigationActivity, not the old one.
        assertTrue(main.toString(), main instanceof NavigationActivity && main != a);
        View screen = main.getWindow().getDecorView();
        Bitmap shot = AppDriver.draw(screen);
        // Samples a background pixel at the horizontal center, three quarters down. On a
        // 1000-pixel-tall screen that is row 750.
        double background = luminance(shot.getPixel(screen.getWidth() / 2, screen.getHeight() * 3 / 4));
        TextView text = (TextView) AppDriver.find(screen, "Quick start");
        // Dark means luminance below 0.1, and readable text means above 0.5, both on the 0-to-1
        // scale that luminance returns.
        assertTrue("background " + background, background < 0.1);
        assertTrue("text " + luminance(text.getCurrentTextColor()), luminance(text.getCurrentTextColor()) > 0.5);
    }

    private static double luminance(int color) {
        // A weighted sum of the channels, with green weighted most, divided by 255. Pure white
        // gives 1.0, and pure green gives about 0.715.
        return (0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color)) / 255;
    }

    private static WebView find(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        // The loop runs only while the view is a ViewGroup, so a leaf ends it at once. null means
        // no descendant is a WebView.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
