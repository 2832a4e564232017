package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;

public abstract class StepsBindingBase extends ViewDataBinding {

    protected StepsBindingBase(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rowLayout, TextView ctaText, LinearLayout container, ImageView iconView, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowLayout = rowLayout;
        this.ctaText = ctaText;
        this.container = container;
        this.iconView = iconView;
        this.textView = textView;
    }

    public abstract void setSteps(@Nullable DataItem.Steps steps);

    public abstract void setShowDivider(boolean showDivider);

    @Bindable
    protected DataItem.Steps steps;
    @Bindable
    protected boolean showDivider;

    @NonNull
    public final LinearLayout rowLayout;
    @NonNull
    public final TextView ctaText;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView textView;
}
