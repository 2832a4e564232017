/*
 * Smooth scroller for a RecyclerView that always brings the target item to the top of the list.
 */
package bot.touchkin.ui.coach;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

class CoachSmoothScroller extends LinearSmoothScroller {
    final boolean useFixedSpeed;

    CoachSmoothScroller(CoachChatFragment coachChatFragment, Context context, boolean useFixedSpeed) {
        super(context);
        this.useFixedSpeed = useFixedSpeed;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Fixed mode takes 220/densityDpi ms per pixel; on a 440 dpi screen that is 0.5 ms, so
        // 1000 pixels take about 500 ms. Otherwise the default speed is kept.
        return useFixedSpeed ? 220f / displayMetrics.densityDpi : super.calculateSpeedPerPixel(displayMetrics);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
