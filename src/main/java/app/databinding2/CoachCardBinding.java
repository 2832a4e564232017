/*
 * Abstract base binding that keeps a card's root layout and its title, subtitle and action text
 * views as public final fields, along with protected viewModel, expanded and position fields that
 * this class leaves unset.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.coach.CoachLandingViewModel;

public abstract class CoachCardBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView actionText;
    protected CoachLandingViewModel viewModel;
    protected Boolean expanded;

    protected CoachCardBinding(Object bindingComponent, View root, int localFieldCount
            , CardView cardRow, ConstraintLayout rootLayout
            , TextView titleText, TextView subtitleText
            , TextView actionText) {
        // The views are located by the caller; this constructor passes the local field count
        // upward and stores the references.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
    }
    protected Integer position;

}
