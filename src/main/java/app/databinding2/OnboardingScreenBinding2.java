/*
 * Exposes the views of an onboarding screen, title, subtitle and body texts, a button container
 * and a scroll view, with one bound UserModel.OnboardingScreen variable whose setter subclasses
 * implement. The constructor stores the views after passing the binding component, root and field
 * count to ViewDataBinding.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OnboardingScreenBinding2 extends ViewDataBinding {
    public final LinearLayout buttonContainer;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView bodyView;
    public final ScrollView scrollView;
    protected bot.touchkin.model.UserModel.OnboardingScreen screen;

    /**
     * The card layout argument is accepted but not kept in any field.
     */
    protected OnboardingScreenBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleView
        , TextView subtitleView
        , TextView bodyView
        , LinearLayout buttonContainer
        , LinearLayout card, ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonContainer = buttonContainer;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.bodyView = bodyView;
        this.scrollView = scrollView;
    }
    public abstract void setScreen(bot.touchkin.model.UserModel.OnboardingScreen screen);
}
