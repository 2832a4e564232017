/*
 * Robolectric tests of the privacy screen reached from the name screen a new user sees first. Each
 * test clears ContentPreference so that launch lands on that screen, clicks its privacy_text view
 * and follows to PrivacyAndTermsActivity. The first test expands a FAQ and accepts with
 * UNDERSTOOD. The second follows the policy link out to a VIEW intent and leaves with the back
 * icon.
 */
package bot.touchkin.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.run.AppDriver;
import base.wysa.db.ContentPreference;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PrivacyTermsJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void aNewUsersPrivacyLinkShowsThePublicPolicyWithItsFaqs() {
        // Clearing the stored preferences makes the app treat the device as new, so launch shows
        // the name screen with the privacy link instead of home.
        ContentPreference.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        Activity askName = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        askName.findViewById(R.id.privacy_text).performClick();
        Activity privacy = AppDriver.follow(askName);
        assertEquals(PrivacyAndTermsActivity.class, privacy.getClass());
        AppDriver.idleUntil(() -> AppDriver.texts(privacy).contains("Your data"));
        // FAQ answers start collapsed, so the answer text is absent until its question is clicked.
        assertFalse(AppDriver.texts(privacy).contains("Your chats stay on this machine."));

        ((View) AppDriver.find(privacy.getWindow().getDecorView(), "Your data").getParent()).performClick();
        assertTrue(AppDriver.texts(privacy).contains("Your chats stay on this machine."));
        AppDriver.find(privacy.getWindow().getDecorView(), "UNDERSTOOD").performClick();
        // isFinishing turns true as soon as finish() is called, so no idling is needed before
        // checking it.
        assertTrue(privacy.isFinishing());
    }

    /** The page's link opens the full page (the stand-in's plain http page in the browser); back closes the screen. */
    @Test
    public void thePrivacyLinkOpensThePageAndBackClosesTheScreen() {
        ContentPreference.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        Activity askName = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        askName.findViewById(R.id.privacy_text).performClick();
        FragmentActivity privacy = (FragmentActivity) AppDriver.follow(askName);
        // servers() returns the servers' base address, and the expected link is that address
        // followed by /assets/legal/privacy.html.
        String link = AppDriver.servers() + "/assets/legal/privacy.html";
        AppDriver.idleUntil(() -> AppDriver.texts(privacy).contains(link));
        AppDriver.tap(privacy, link);
        // The VIEW intent is read from the application's shadow. The asserts that follow require
        // the exact link as its data and require the privacy screen to stay open.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(link, page.getDataString());
        assertFalse(privacy.isFinishing());
        // Only the back icon closes the screen here; opening the link left it running.
        privacy.findViewById(R.id.back_icon).performClick();
        assertTrue(privacy.isFinishing());
    }
}
