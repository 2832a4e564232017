/*
 * Robolectric tests of partner onboarding, where a referral code taken from the install link
 * decides the screen a new user reaches after OnboardingJobsTest.signUp. A direct partner code
 * leads to a partner intro and then the partner terms. The code "PARTNERS" leads to a
 * UkCustomActivity picker whose cards open clinic activation, council search or the access-code
 * screen. newDevice runs before and after each test and inside the loop test, so no stored user or
 * code reaches the next sign-up.
 */
package bot.touchkin.ui.onboarding.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.run.AppDriver;

import base.wysa.db.ContentPreference;

import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.BookSessionActivity;
import bot.touchkin.ui.onboarding.v2.OnboardingJobsTest;
import bot.touchkin.ui.onboarding.v2.ReferralActivity;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

// A sandbox of its own, where the stand-ins start before the app's HTTP client is made.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Before
    @After
    public void newDevice() {
        // Clears the stored user; the referrer code is kept in ConfigPreferences and is cleared on
        // the next line.
        ContentPreference.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_CODE, null);
    }

    /** A new user whose install link carried the code signs up; returns the screen the code opens. */
    private static Activity signUpWithCode(String code) {
        // The code is spliced into the deep-link JSON, so "PARTNERS" gives
        // {"$deeplink_path":"referrer=clinic&code=PARTNERS"}. It must be handled before signUp so
        // that sign-up redeems it.
        AppHelper.handleReferralDeepLink("{\"$deeplink_path\":\"referrer=clinic&code=" + code + "\"}");
        return OnboardingJobsTest.signUp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "Alex");
    }

    /** Picks the partner card with the title and follows to the screen it opens. */
    private static Activity pick(String partner) {
        // "PARTNERS" opens the picker of partner cards rather than a single partner's screens.
        Activity picker = signUpWithCode("PARTNERS");
        assertTrue(picker.toString(), picker instanceof UkCustomActivity);
        AppDriver.await(picker, partner);
        return AppDriver.open(picker, partner);
    }

    @Test
    public void aPartnerCodeShowsThePartnerIntroThenThePartnerTermsAtTheMainScreen() {
        Activity intro = signUpWithCode("CLINIC01");
        assertTrue(intro instanceof ActivityGpScreen);
        assertTrue(AppDriver.texts(intro).contains("Your clinic has partnered with us"));
        intro.findViewById(R.id.cta_button).performClick();
        // Waits for the next activity start before follow reads it.
        AppDriver.waitForStart(10);
        // The partner user's main screen asks for the partner terms first.
        Activity terms = AppDriver.follow(intro);
        assertTrue(terms.toString(), terms instanceof ActivityGpScreen);
        assertTrue(AppDriver.texts(terms).toString(), AppDriver.texts(terms).contains("Partner terms"));
        // Accepting the terms must lead to NavigationActivity, and the intent that reaches it must
        // carry ONBOARDING set to true.
        Intent home = AppDriver.until(NavigationActivity.class, () -> AppDriver.open(terms, "Accept"));
        assertTrue(home.getBooleanExtra("ONBOARDING", false));
    }

    @Test
    public void aClinicPartnerIsActivatedAgreedAndBooksASession() {
        Activity activation = pick("North Clinic");
        assertTrue(activation instanceof ActivityGpScreen);
        AppDriver.await(activation, "Activate your clinic access");
        Activity agreement = AppDriver.open(activation, "Activate");
        AppDriver.await(agreement, "Before you start");
        // The button stays disabled until the consent box is checked, which the next line does
        // directly on the CheckBox.
        assertFalse(agreement.findViewById(R.id.cta_button).isEnabled());
        ((CheckBox) AppDriver.find(agreement.getWindow().getDecorView(), "I agree to share that I joined with my clinic")).setChecked(true);
        assertTrue(agreement.findViewById(R.id.cta_button).isEnabled());
        agreement.findViewById(R.id.cta_button).performClick();
        AppDriver.idle();
        // Submitting the agreement starts the booking screen for a result, and openForResult
        // returns that screen.
        assertTrue(AppDriver.openForResult(agreement) instanceof BookSessionActivity);
    }

    @Test
    public void aPartnerIsFoundBySearchAmongCouncilsOrServices() {
        // Each row holds the picker card, the search text and the result to pick; for example,
        // "river" must bring up "River Valley Council".
        for (List<String> row : List.of(List.of("Your local council", "river", "River Valley Council"),
                List.of("A public service", "work", "Stress at work"), List.of("Something else", "sleep", "Sleep"))) {
            // Each row signs up a new user, so the device is reset inside the loop as well as
            // around the test.
            newDevice();
            Activity search = pick(row.get(0));
            assertTrue(search instanceof ActivityChoseCouncil);
            ((EditText) search.findViewById(R.id.search_text)).setText(row.get(1));
            AppDriver.await(search, row.get(2));
            Intent home = AppDriver.until(NavigationActivity.class, () -> AppDriver.open(search, row.get(2)));
            // The row is the assertion message, so a failure names the partner type that broke.
            assertTrue(row.toString(), home.getBooleanExtra("ONBOARDING", false));
        }
    }

    @Test
    public void anAccessCodeTypedAtOnboardingIsCheckedAndAFriendsCodeOffersACoach() {
        // The access-code card opens the same ReferralActivity that onboarding uses for codes.
        Activity referral = pick("I have an access code");
        assertTrue(referral.toString(), referral instanceof ReferralActivity);
        EditText input = referral.findViewById(R.id.input);
        // A wrong code shows the server's message and stays.
        input.setText("WRONG1");
        referral.findViewById(R.id.icon).performClick();
        AppDriver.idle();
        // A rejected code shows the server's message as a toast, and the screen stays open.
        assertEquals("The code WRONG1 is not valid", ShadowToast.getTextOfLatestToast());
        input.setText("FRIEND");
        referral.findViewById(R.id.icon).performClick();
        AppDriver.idle();
        // "FRIEND" is accepted, and the screen it starts is followed to read the result.
        Activity result = AppDriver.follow(referral);
        AppDriver.await(result, "A friend invited you");
        AppDriver.tap(result, "Meet a coach");
        // "Meet a coach" adds a fragment tagged "webView" to the result screen instead of starting
        // a new activity.
        assertTrue(((FragmentActivity) result).getSupportFragmentManager().findFragmentByTag("webView") != null);
    }
}
