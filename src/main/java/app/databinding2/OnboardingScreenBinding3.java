/*
 * Abstract base for a binding of an onboarding screen that has a scrollable list, a text input and
 * a footer. It exposes eight views as public final fields and keeps the bound
 * UserModel.OnboardingScreen in a protected field. The constructor receives ten views and keeps
 * every one except headerLayout and buttonsLayout. Subclasses implement setOnboardingScreen to
 * store the screen and drive the views.
 */
package app.databinding2;

import android.view.View;

public abstract class OnboardingScreenBinding3 extends androidx.databinding.ViewDataBinding {
    public final android.widget.LinearLayout listContainer;
    public final android.widget.EditText input;
    public final android.widget.ImageView closeButton;
    public final android.widget.ScrollView scroll;
    public final android.widget.ImageView icon;
    public final android.widget.TextView title;
    public final android.widget.TextView subtitle;
    public final android.widget.LinearLayout footer;

    /**
     * Protected so that a subclass's setOnboardingScreen implementation can store the screen here.
     */
    protected bot.touchkin.model.UserModel.OnboardingScreen onboardingScreen;

    protected OnboardingScreenBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout listContainer
        , android.widget.EditText input
        , android.widget.LinearLayout headerLayout
        , android.widget.ImageView closeButton
        , android.widget.ScrollView scroll
        , android.widget.ImageView icon
        , android.widget.TextView title
        , android.widget.TextView subtitle
        , android.widget.LinearLayout footer
        , android.widget.LinearLayout buttonsLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listContainer = listContainer;
        this.input = input;
        this.closeButton = closeButton;
        this.scroll = scroll;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
    }
    /**
     * The only variable setter declared here; each concrete binding defines how the screen reaches
     * the views.
     */
    public abstract void setOnboardingScreen(bot.touchkin.model.UserModel.OnboardingScreen onboardingScreen);
}
