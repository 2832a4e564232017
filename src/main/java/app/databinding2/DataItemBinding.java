/*
 * Holds the views of an item layout: two linear layouts, a constraint container and five text
 * views, plus the DataItem model that subclasses set through setDataItem.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;

public abstract class DataItemBinding extends ViewDataBinding {
    public final TextView actionView;
    public final LinearLayout bottomLayout;
    public final ConstraintLayout containerLayout;
    public final TextView detailView;
    public final TextView secondaryActionView;
    public final TextView subtitleView;
    public final LinearLayout topLayout;
    public final TextView titleView;
    /**
     * Starts null; a subclass's setDataItem is what gives it a value.
     */
    protected DataItem dataItem;

    /**
     * Arguments map by position: the second and third LinearLayouts become topLayout and
     * bottomLayout, the first three TextViews become title, subtitle and detail, and the two
     * TextViews after the ConstraintLayout become actionView and secondaryActionView.
     */
    protected DataItemBinding(Object obj, View view, int i, LinearLayout linearLayout,
                              LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView,
                              TextView textView2, TextView textView3, ConstraintLayout constraintLayout,
                              TextView textView4, TextView textView5, View view2) {
        super(obj, view, i);
        this.topLayout = linearLayout2;
        this.bottomLayout = linearLayout3;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.detailView = textView3;
        this.containerLayout = constraintLayout;
        this.actionView = textView4;
        this.secondaryActionView = textView5;
    }

    public abstract void setDataItem(@Nullable DataItem dataItem);
}
