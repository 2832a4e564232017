/*
 * Abstract binding base for a plan details layout: it exposes a title text, a subtitle text and a
 * LinearLayout container, and holds a PlanDetailsModel as its one bindable variable. Subclasses
 * implement setDetails. The constructor forwards the binding component, root and local field count
 * to ViewDataBinding and keeps the three views.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

public abstract class PlanDetailsBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final android.widget.LinearLayout container;
    @Bindable
    protected PlanDetailsModel details;

    protected PlanDetailsBaseBinding(Object bindingComponent, View root, int localFieldCount
            , TextView titleText
            , TextView subtitleText
            , android.widget.LinearLayout container
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.container = container;
    }

    public abstract void setDetails(@Nullable PlanDetailsModel Details);
}
