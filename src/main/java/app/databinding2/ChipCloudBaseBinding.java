/*
 * Abstract binding base that holds a chip cloud, its LinearLayout and an open button, all handed
 * in by a subclass constructor. It also declares two @Bindable fields, cardPosition and viewModel,
 * which the subclass's setters are meant to fill.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.touchkin.utils.chips.ChipCloud;

public abstract class ChipCloudBaseBinding extends ViewDataBinding {

    /**
     * The three views arrive already typed from the subclass's slot array, and localFieldCount
     * goes straight to ViewDataBinding.
     */
    protected ChipCloudBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ChipCloud chipCloud, LinearLayout chipCloudLinearLayout, TextView openButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chipCloud = chipCloud;
        this.chipCloudLinearLayout = chipCloudLinearLayout;
        this.openButton = openButton;
    }

    public abstract void setPosition(@Nullable Integer cardPosition);

    public abstract void setViewModel(@Nullable HomeViewModel viewModel);

    @Bindable
    protected Integer cardPosition;
    @Bindable
    protected HomeViewModel viewModel;

    @NonNull
    public final ChipCloud chipCloud;
    @NonNull
    public final LinearLayout chipCloudLinearLayout;
    @NonNull
    public final TextView openButton;
}
