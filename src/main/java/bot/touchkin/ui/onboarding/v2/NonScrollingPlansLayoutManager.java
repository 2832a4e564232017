/*
 * A vertical linear layout manager that refuses vertical scrolling, so the list cannot scroll on
 * its own.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class NonScrollingPlansLayoutManager extends LinearLayoutManager {
    NonScrollingPlansLayoutManager(ConversionPlans conversionPlans, Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
