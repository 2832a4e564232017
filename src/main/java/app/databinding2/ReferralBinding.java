/*
 * Exposes the views of a referral layout, an animation view, a content layout, a details text and
 * an action text, with one bound ReferralModel variable whose setter subclasses implement.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ReferralBinding extends ViewDataBinding {
    public final LottieAnimationView animationView;
    public final LinearLayout rootView;
    public final TextView detailsView;
    public final AppCompatTextView view4;
    protected bot.touchkin.model.ReferralModel referral;

    /**
     * Arguments are renamed when stored: contentLayout becomes rootView, messageView becomes
     * detailsView and actionView becomes view4.
     */
    protected ReferralBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LottieAnimationView animationView
        , LinearLayout contentLayout
        , TextView messageView
        , androidx.appcompat.widget.AppCompatTextView actionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
        this.rootView = contentLayout;
        this.detailsView = messageView;
        this.view4 = actionView;
    }
    public abstract void setReferral(bot.touchkin.model.ReferralModel referral);
}
