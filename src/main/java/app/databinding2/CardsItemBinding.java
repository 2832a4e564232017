/*
 * Holds the views of a card item layout for data binding: a root constraint layout, background and
 * icon images, and title and subtitle text views, plus a protected cardItem slot for the bound
 * model. Subclasses supply the view instances through the constructor, which hands the binding
 * component, root and local field count to ViewDataBinding before storing them.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CardsItemBinding extends ViewDataBinding {
    public final ImageView backgroundView;
    public final ImageView iconView;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final TextView subtitleView;
    public final TextView titleView;
    protected bot.touchkin.model.CardsItem cardItem;

    /**
     * The placeholderText argument is accepted but not kept in any field, so no reference to it
     * can be reached from this binding.
     */
    protected CardsItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , TextView placeholderText
        , ImageView backgroundView
        , ImageView iconView
        , TextView titleView
        , TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.backgroundView = backgroundView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
