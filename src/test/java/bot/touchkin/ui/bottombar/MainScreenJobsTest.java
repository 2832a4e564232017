/*
 * Robolectric tests of NavigationActivity on a fixed 411x891 dp screen. One test taps each bottom
 * tab and checks the ViewPager page and the fragment the adapter holds at that index, and that the
 * coach tab opens plans for an unpaid user. The other checks the order of back presses: close the
 * tools drawer, return to the home page, warn with a toast, then finish. The tap helper idles
 * after each click so page changes settle before the asserts.
 */
package bot.touchkin.ui.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.run.AppDriver;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.journey.JourneyFragment;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.ui.toolkit.ToolsFragment;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainScreenJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void eachTabShowsItsScreen() {
        AppDriver.returningUser("Sam");
        NavigationActivity a = (NavigationActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        ViewPager pager = a.findViewById(R.id.frmHomeContainer);
        Menu tabs = ((BottomNavigationView) a.findViewById(R.id.bottomNavigation)).getMenu();
        assertEquals("Tools", tabs.findItem(R.id.navigation_tools_id).getTitle().toString());
        assertEquals("Journey", tabs.findItem(R.id.navigation_journey_id).getTitle().toString());
        // The home page sits at adapter index 0 before any tab is tapped.
        assertTrue(a.pagerAdapter.getFragmentAt(0) instanceof HomeFragment);

        tap(a, R.id.navigation_tools_id);
        // Tools is page 2 and Journey page 3; the tests address pages by these indexes.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(a.pagerAdapter.getFragmentAt(2) instanceof ToolsFragment);
        tap(a, R.id.navigation_journey_id);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(a.pagerAdapter.getFragmentAt(3) instanceof JourneyFragment);
        tap(a, R.id.navigation_home_id);
        assertEquals(0, pager.getCurrentItem());
        // An unpaid user's coach tab offers the coach plans instead.
        tap(a, R.id.navigation_coach_id);
        // The page stays at 0 because the coach tab starts ConversionPlans with source "coach"
        // instead of switching pages.
        assertEquals(0, pager.getCurrentItem());
        Intent plans = shadowOf(a).getNextStartedActivity();
        assertEquals(ConversionPlans.class.getName(), plans.getComponent().getClassName());
        assertEquals("coach", plans.getStringExtra("source"));
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenExitsOnTheSecondPress() {
        AppDriver.returningUser("Sam");
        NavigationActivity a = (NavigationActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        ViewPager pager = a.findViewById(R.id.frmHomeContainer);
        tap(a, R.id.navigation_tools_id);
        tap(a, R.id.tools_more_button);
        // The first back closes the drawer opened by tools_more_button; notification_setting is no
        // longer shown and the page stays on Tools.
        a.onBackPressed();
        AppDriver.idle();
        assertFalse(a.findViewById(R.id.notification_setting).isShown());
        assertEquals(2, pager.getCurrentItem());
        // The second back returns to page 0 without finishing.
        a.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // The third back only shows the toast and leaves the activity running; the fourth finishes
        // it.
        a.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static void tap(NavigationActivity a, int tab) {
        a.findViewById(tab).performClick();
        AppDriver.idle();
    }
}
