package bot.touchkin.ui.bottombar;

import androidx.viewpager.widget.ViewPager;

/**
 * Sends each page selection in the navigation pager to the activity's tab tracking, with the
 * activity's current tab source; scroll and state callbacks are ignored.
 */
class NavigationPageListener implements ViewPager.OnPageChangeListener {
    final NavigationActivity activity;

    NavigationPageListener(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        activity.trackTabEvent(position, activity.tabSource);
    }
}
