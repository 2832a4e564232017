/*
 * Defines a pulse that grows the target to 1.05 times its size on both axes and back to 1 at once;
 * CardsAdapter plays it on tapped cards.
 */
package app.ui.adapters;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.attention.PulseAnimator;

class PulseScaleAnimator extends PulseAnimator {
    PulseScaleAnimator(CardsAdapter cardsAdapter) {

    }

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.05f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.05f, 1f));
    }
}
