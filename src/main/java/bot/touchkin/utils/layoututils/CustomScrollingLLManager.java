/*
 * Replaces the smooth scroll with one that aligns the target item to the start of the list and
 * moves at a fixed time per inch. smoothScrollTo is a shortcut that needs no State.
 */
package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scroll is slower and brings the target to the top.
 */
public class CustomScrollingLLManager extends LinearLayoutManager {
    private static final float MILLISECONDS_PER_INCH = 100f;

    public CustomScrollingLLManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void smoothScrollTo(RecyclerView recyclerView, int position) {
        // The override never reads state, so null is accepted here.
        smoothScrollToPosition(recyclerView, null, position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel. At 480 dpi this is 100 / 480 ≈ 0.21 ms per
                // pixel, so 1000 px takes about 210 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
