/*
 * Declares the title and subtitle views and the bindable card variable for card item bindings; a
 * subclass supplies the views through the protected constructor and implements setCard for the
 * card held in the card field.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;

public abstract class CardItemBindingBase extends ViewDataBinding {

    protected CardItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView subtitleText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public abstract void setCard(@Nullable CardsItem card);

    @Bindable
    protected CardsItem card;

    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
}
