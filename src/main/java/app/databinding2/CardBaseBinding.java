/*
 * Declares the views and bindable variables shared by card layout bindings. A subclass finds and
 * casts the views, passes them to the protected constructor, and implements the three abstract
 * setters for cardHidden, cardPosition and viewModel. The @Bindable fields hold the current values
 * for the subclass's binding expressions, and every view field except spacerView is declared
 * non-null.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.HomeViewModel;

public abstract class CardBaseBinding extends ViewDataBinding {

    protected CardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout gradientLayout, ImageView crownView, TextView extraSpaceView, ImageView iconView, ImageView coachAvatarView, TextView titleView, View spacerView, TextView categoryTitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gradientLayout = gradientLayout;
        this.crownView = crownView;
        this.extraSpaceView = extraSpaceView;
        this.iconView = iconView;
        this.coachAvatarView = coachAvatarView;
        this.titleView = titleView;
        this.spacerView = spacerView;
        this.categoryTitleView = categoryTitleView;
    }

    /**
     * Each setter takes a nullable wrapper type, so a subclass must handle null for the hidden
     * flag, the position and the view model.
     */
    public abstract void setCardHidden(@Nullable Boolean cardHidden);

    public abstract void setCardPosition(@Nullable Integer cardPosition);

    public abstract void setViewModel(@Nullable HomeViewModel viewModel);

    @Bindable
    protected Boolean cardHidden;
    @Bindable
    protected Integer cardPosition;
    @Bindable
    protected HomeViewModel viewModel;

    @NonNull
    public final ConstraintLayout gradientLayout;
    @NonNull
    public final ImageView crownView;
    @NonNull
    public final TextView extraSpaceView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView coachAvatarView;
    @NonNull
    public final TextView titleView;
    /**
     * spacerView may be null, so check it before use.
     */
    @Nullable
    public final View spacerView;
    @NonNull
    public final TextView categoryTitleView;
}
