/*
 * Abstract holder for a step row's five views and its Steps value. Subclasses supply the slot
 * array and the three setters, and StepsLayoutBinding writes steps in setStep before flagging a
 * rebind.
 */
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

    /**
     * Argument order decides which view lands in which field. StepsLayoutBinding passes slots 3,
     * 4, 0, 1, 2, so slot 0 becomes stepLayout.
     */
    protected StepsBindingBase(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout ctaButton, TextView ctaText, LinearLayout stepLayout, ImageView stepMarker, TextView stepText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ctaButton = ctaButton;
        this.ctaText = ctaText;
        this.stepLayout = stepLayout;
        this.stepMarker = stepMarker;
        this.stepText = stepText;
    }

    public abstract void setStep(@Nullable DataItem.Steps step);

    public abstract void setShowDivider(boolean showDivider);

    public abstract void setNightMode(boolean nightMode);

    @Bindable
    protected DataItem.Steps steps;

    @NonNull
    public final LinearLayout ctaButton;
    @NonNull
    public final TextView ctaText;
    @NonNull
    public final LinearLayout stepLayout;
    @NonNull
    public final ImageView stepMarker;
    @NonNull
    public final TextView stepText;
}
