/*
 * Launches the app as a returning user in three ways and checks where each lands. From the
 * launcher it goes through the splash to NavigationActivity. An app link opens it on the chosen
 * tab. A referral link reaches the GP screen, and the referral code reaches the server.
 */
package bot.touchkin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.run.AppDriver;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.uk.ActivityGpScreen;
import bot.wysa.ascension.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void aReturningUserSeesTheSplashThenTheMainScreen() {
        AppDriver.returningUser("Robin");
        // launchUntil returns the intent that started NavigationActivity; its extras and flags are
        // checked below.
        Intent main = AppDriver.launchUntil(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), NavigationActivity.class);
        // The animated splash opens the main screen in a task of its own.
        assertTrue(main.getBooleanExtra("animationScreen", false));
        // The flag is tested by masking, since other flags may be set alongside it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aLinkToATabOpensTheAppOnThatTab() {
        AppDriver.returningUser("Robin");
        // The journey host of the custom scheme must select the journey tab in the bottom
        // navigation.
        NavigationActivity main = (NavigationActivity) AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://journey")));
        assertEquals(R.id.navigation_journey_id, ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId());
    }

    @Test
    public void aReturningUserOpenedByABranchReferralLinkRedeemsItsCode() {
        AppDriver.returningUser("Robin");
        // Branch reports the link's path, which the main screen redeems once its tabs are built.
        Activity result = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.companion.example/referrer?code=FRIEND&channel=referral")));
        // The activity's toString serves as the failure message when another screen opens.
        assertTrue(result.toString(), result instanceof ActivityGpScreen);
        // Waits until the screen shows the invitation text before checking what was posted.
        AppDriver.await(result, "A friend invited you");
        // The code taken from the link's query must appear in the first post to
        // /subscription/referral.
        assertTrue(AppDriver.posted("/subscription/referral").get(0).contains("FRIEND"));
    }
}
