package bot.touchkin.ui.onboarding.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import app.run.AppDriver;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import bot.touchkin.model.UserModel.OnboardingScreen;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import bot.touchkin.ui.onboarding.uk.ActivityGpScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import stubs.server.StandInServers;


// A sandbox of its own, where the stand-ins start before the app's HTTP client is made.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** A new device; a referral code stored by a test is dropped so no later sign-up redeems it. */
    @Before
    @After
    public void newDevice() {
        ContentPreference.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        for (ConfigPreferences.PreferenceKey key : ConfigPreferences.PreferenceKey.values()) {
            ConfigPreferences.getInstance().putString(key, null);
        }
    }

    /** Launches the app as a new user, types the name and taps go; returns the next screen. */
    private static Activity signUp(String name) {
        return signUp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), name);
    }

    /** As signUp(name), for an app opened by the given intent (a link's, for one). */
    public static Activity signUp(Intent launch, String name) {
        Activity askName = AppDriver.launch(launch);
        assertTrue(askName instanceof ActivityAskName);
        // The greeting, animation and then the input appear over a few seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppDriver.idle();
        ((EditText) askName.findViewById(R.id.name_input)).setText(name);
        askName.findViewById(R.id.submit_button).performClick();
        AppDriver.waitForStart(10);
        return AppDriver.follow(askName);
    }

    @Test
    public void aNewUserSignsUpWithTheirNameAndSeesTheNextScreen() {
        Activity next = signUp("Robin");
        assertTrue(next instanceof ActivityBuildSpace);
        assertTrue(AppDriver.texts(next).contains("What brings you here?"));
        assertEquals("Robin", ContentPreference.getInstance().getString(PreferenceKey.USER_NAME));
        assertTrue(ContentPreference.getInstance().contains(PreferenceKey.TOKEN));
    }

    @Test
    public void aNewUserAnswersTheQuestionnaireAndReachesHome() throws Exception {
        Activity space = signUp("Sam");
        AppDriver.tap(space, "Stress");
        Activity help = AppDriver.open(space, "Continue");
        assertTrue(AppDriver.texts(help).contains("How would you like support?"));
        Intent home = AppDriver.until(NavigationActivity.class, () -> AppDriver.open(help, "Self-care"));
        assertTrue(home.getBooleanExtra("ONBOARDING", false));
        OnboardingScreen saved = BotApiClient.getInstance().getBotApiService().getOnBoardingScreen("lifechallenges_selection_screen").execute().body();
        assertTrue(saved.getOptions().get(0).isSelected());
    }

    @Test
    public void aReferralCodeFromTheInstallLinkIsRedeemedAtSignUp() {
        StandInServers.addCodeForTest("CARE2024", "{\"has_coach\":true,\"nextScreen\":\"coach_inbox\",\"subscription_status\":{\"coach\":true,\"tools\":true}}");
        // Branch reports the link the app was installed from.
        AppHelper.handleReferralDeepLink("{\"$deeplink_path\":\"referrer=clinic&code=CARE2024\"}");
        Intent coach = AppDriver.until(NavigationActivity.class, () -> signUp("Kim"));
        assertTrue(coach.getBooleanExtra("coach", false));
    }

    @Test
    public void aNewDeviceOpenedByAReferralLinkRedeemsItsCodeAtSignUp() {
        for (String link : List.of("exampleapp://referrer?code=FRIEND&channel=referral&sid=s1",
                "https://links.companion.example/referrer?code=FRIEND&channel=referral&sid=s1")) {
            newDevice();
            Activity next = signUp(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), "Lee");
            // The friend's code routes the new user to the referral result.
            assertTrue(link, next instanceof ActivityGpScreen);
            AppDriver.await(next, "A friend invited you");
            List<String> codes = AppDriver.posted("/subscription/referral");
            assertEquals(link, 1, codes.size());
            assertTrue(codes.get(0), codes.get(0).contains("\"code\":\"FRIEND\"") && codes.get(0).contains("\"sid\":\"s1\""));
        }
    }
}
