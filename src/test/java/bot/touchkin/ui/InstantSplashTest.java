package bot.touchkin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import bot.touchkin.ui.bottombar.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstantSplashTest {
    private ContentPreference preferences;

    @Before
    public void setUp() {
        preferences = ContentPreference.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearAll();
        NavigationActivity.pendingUri = null;
    }

    @Test
    public void aNewUserIsAskedTheirName() {
        InstantSplash splash = Robolectric.buildActivity(InstantSplash.class).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("bot.touchkin.ui.onboarding.v2.ActivityAskName", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aReturningUsersLinkGoesStraightToTheMainScreenWithItsExtras() {
        preferences.putString(PreferenceKey.TOKEN, "token");
        preferences.putString(PreferenceKey.CHAT_TOKEN, "chat");
        Uri link = Uri.parse("exampleapp://journey");
        Intent intent = new Intent(Intent.ACTION_VIEW, link).putExtra("questionId", "q1");
        InstantSplash splash = Robolectric.buildActivity(InstantSplash.class, intent).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("q1", next.getStringExtra("questionId"));
        assertEquals(link, next.getData());
        assertEquals(null, NavigationActivity.pendingUri);
    }
}
