/*
 * Fades in label2 over 500 ms and label3 over 800 ms through ScratchCardActivity's binding, run
 * 700 ms after that activity shows its overlay.
 */
package bot.touchkin.ui.offers;

import android.view.View;

import bot.touchkin.utils.AppHelper;

class ScratchRevealRunnable implements Runnable {
  final ScratchCardActivity activity;

  ScratchRevealRunnable(ScratchCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    AppHelper.fadeIn(activity.binding.label2, 500);
    activity.binding.label2.setVisibility(View.VISIBLE);
    AppHelper.fadeIn(activity.binding.label3, 800);
    activity.binding.label3.setVisibility(View.VISIBLE);
  }
}
