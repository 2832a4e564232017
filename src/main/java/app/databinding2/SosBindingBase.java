/*
 * Abstract base for an SOS dialog layout, holding its icon, progress bar and container views plus
 * bindable fragment and adapter fields. Subclasses implement the two setters, which store these
 * fields and schedule a rebind.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.adapters.SosAdapter;
import bot.touchkin.ui.onboarding.SosDialogFragment;

public abstract class SosBindingBase extends ViewDataBinding {

    /**
     * The views arrive in the order icon, progress bar, container, each already cast by the
     * subclass from its mapped slots.
     */
    protected SosBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, ProgressBar sosProgressBar, LinearLayout sosContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.sosProgressBar = sosProgressBar;
        this.sosContainer = sosContainer;
    }

    public abstract void setFragment(@Nullable SosDialogFragment fragment);

    public abstract void setAdapter(@Nullable SosAdapter adapter);

    @Bindable
    protected SosDialogFragment fragment;
    @Bindable
    protected SosAdapter adapter;

    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ProgressBar sosProgressBar;
    @NonNull
    public final LinearLayout sosContainer;
}
