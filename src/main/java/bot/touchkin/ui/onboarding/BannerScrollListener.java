/*
 * Tracks vertical scrolling of the home feed list and reacts in two ways. onScrolled adds up
 * downward movement and, on fast scrolls, swaps the referral and resume banners of the
 * HomeFragment passed in. onScrollStateChanged logs a FEED_SCROLLED analytics event with the
 * scroll depth once more than 100 px of downward scrolling has built up, then clears the total.
 * The banner swap reads the fragment's isReferralAvailable and binding and the static
 * HomeFragment.hasResumeSession, all of which that fragment sets.
 */
package bot.touchkin.ui.onboarding;

import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.application.BoolStrings.AnalyticsEvent;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class BannerScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Sum of positive dy since the last logged event; upward scrolling never lowers it.
     */
    public int scrollDistance = 0;
    final HomeFragment parent;
    BannerScrollListener(HomeFragment homeFragment) {
        parent = homeFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // newState 0 is SCROLL_STATE_IDLE, so the event fires when a drag or fling starts or
        // changes state, not when scrolling comes to rest.
        if (scrollDistance > 100 && newState != 0) {
            int scrollOffset = recyclerView.computeVerticalScrollOffset();
            int scrollExtent = recyclerView.computeVerticalScrollExtent();
            int scrollRange = recyclerView.computeVerticalScrollRange();
            // Offset as a percent of the scrollable distance. Example: offset 430, range 2000 and
            // extent 1000 give 43.0, which the next line truncates to step 8 and reports as 40.
            float percentage = (100.0f * scrollOffset) / (scrollRange - scrollExtent);
            // scroll depth is reported in steps of 5 percent
            Bundle params = AnalyticsEvent.pageProgressBundle(0, (int) ((percentage) / 5f) * 5);
            AnalyticsEvent scrollEvent = new AnalyticsEvent("FEED_SCROLLED", params);
            ChatApplication.logEvent(scrollEvent);
            scrollDistance = 0;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) scrollDistance = scrollDistance + dy;

        //hide resume
        if ((dy > 30) && (parent.binding.referralBanner.getVisibility() != View.VISIBLE)) {
            if (parent.isReferralAvailable) {
                parent.binding.referralBanner.setVisibility(View.VISIBLE);
                ChatApplication.trackEvent("REFERRAL_BANNER_DISPLAYED");
                YoYo.with(Techniques.FadeInDown)
                        .duration(250)
                        .interpolate(new DecelerateInterpolator())
                        .playOn(parent.binding.referralBanner);
            }

            if (HomeFragment.hasResumeSession) {
                parent.binding.resumeBanner.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.FadeOut)
                        .duration(250)
                        .interpolate(new DecelerateInterpolator())
                        .playOn(parent.binding.resumeBanner);
            }

        } else if ((dy < -30) && parent.binding.referralBanner.getVisibility() != View.INVISIBLE) {
            if (parent.isReferralAvailable) {
                parent.binding.referralBanner.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.FadeOutUp)
                        .duration(250)
                        .interpolate(new DecelerateInterpolator())
                        .playOn(parent.binding.referralBanner);
            }

            if (HomeFragment.hasResumeSession) {
                parent.binding.resumeBanner.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn)
                        .duration(250)
                        .interpolate(new DecelerateInterpolator())
                        .playOn(parent.binding.resumeBanner);
            }
        }
    }


}
