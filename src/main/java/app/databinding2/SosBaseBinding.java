/*
 * Abstract base holding a layout's title and subtitle views plus bindable header-title and adapter
 * fields. Subclasses implement the two setters and bind these fields to the views.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.adapters.SosAdapter2;
import bot.touchkin.model.SosModel;

public abstract class SosBaseBinding extends ViewDataBinding {

    /**
     * The subtitle view comes before the title view, so a subclass must pass its slots in that
     * order.
     */
    protected SosBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView subTitleText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subTitleText = subTitleText;
        this.titleText = titleText;
    }

    public abstract void setHeaderTitle(@Nullable SosModel.HeaderTitle headerTitle);

    public abstract void setAdapter(@Nullable SosAdapter2 adapter);

    @Bindable
    protected SosModel.HeaderTitle headerTitle;
    @Bindable
    protected SosAdapter2 adapter;

    @NonNull
    public final TextView subTitleText;
    @NonNull
    public final TextView titleText;
}
