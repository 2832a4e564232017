/*
 * Whatever Boolean arrives, null included, slides the grid holder's top view out upward with a
 * duration of 700.
 */
package app.ui.adapters;

import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;

class ShowFadeListener implements ResultCallback2<Boolean> {
    final OnboardingAdapter.GridScreenHolder holder;

    ShowFadeListener(OnboardingAdapter.GridScreenHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(Boolean aBoolean) {
        AppHelper.slideOutUp(holder.binding.topView, 700);

    }
}
