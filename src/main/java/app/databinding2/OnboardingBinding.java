/*
 * Abstract base for an onboarding layout binding. It exposes four views as public final fields and
 * holds three protected variables, a HomeViewModel, a selected flag and a position, for subclasses
 * to bind. The constructor takes eleven views but stores only rootLayout, icon, title and
 * subtitle.
 */
package app.databinding2;

import android.view.View;

public abstract class OnboardingBinding extends androidx.databinding.ViewDataBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.ImageView icon;
    public final android.widget.TextView title;
    public final android.widget.TextView subtitle;

    protected bot.touchkin.ui.onboarding.HomeViewModel viewModel;
    /**
     * Boxed types, so these can hold null as well as a value.
     */
    protected java.lang.Boolean selected;
    protected java.lang.Integer position;

    protected OnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.ImageView closeIcon
        , android.widget.TextView description
        , android.widget.ImageView background
        , android.widget.ImageView arrow
        , android.widget.ImageView icon
        , com.airbnb.lottie.LottieAnimationView animation
        , android.widget.TextView skipText
        , android.widget.TextView title
        , android.view.View divider
        , android.widget.TextView subtitle
    ) {
        // The count is passed on so that ViewDataBinding can size its observable-field tracking.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }
}
