/*
 * Abstract binding base for one onboarding step row: it exposes the row's ConstraintLayout, icon,
 * title, subtitle and image, and holds a HomeViewModel and a step number as bindable variables.
 * Subclasses implement the three abstract setters. The constructor only forwards the binding
 * component, root and field count to ViewDataBinding and keeps the views it is given.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.HomeViewModel;

public abstract class OnboardingStepBaseBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final TextView title;
    @Bindable
    protected bot.touchkin.ui.onboarding.HomeViewModel viewModel;
    @Bindable
    protected Integer step;

    protected OnboardingStepBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.LinearLayout expandedContent
            , androidx.constraintlayout.widget.ConstraintLayout root1
            , android.widget.ImageView icon
            , android.widget.LinearLayout subContent
            , TextView title
            , TextView subtitle
            , View onboardItemDataLayout
            , android.widget.ImageView image
    ) {
        super(bindingComponent, root, localFieldCount);
        // The field named root takes the root1 argument, the ConstraintLayout, while the root
        // parameter is the binding root passed to super.
        this.root = root1;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
    }

    public abstract void setViewModel(@Nullable HomeViewModel ViewModel);

    public abstract void setStep(@Nullable Integer Step);

    public abstract void setEnabled(@Nullable Boolean Enabled);
}
