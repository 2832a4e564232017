/*
 * Holds a flag image and a code text view for a country-code entry, plus the selected country,
 * which subclasses set through the abstract setter.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.EmergencyContactModel;

public abstract class CountryCodeBinding extends ViewDataBinding {

    @NonNull
    public final TextView codeView;
    @NonNull
    public final ImageView flagView;
    /**
     * Stays null until a subclass's setCountryCode stores a value here.
     */
    protected EmergencyContactModel.CountryCode selectedCountry;

    /**
     * The ImageView argument becomes flagView and the TextView becomes codeView, in that order.
     */
    protected CountryCodeBinding(Object obj, View view, int i, ImageView imageView, TextView textView) {
        super(obj, view, i);
        this.flagView = imageView;
        this.codeView = textView;
    }

    public abstract void setCountryCode(@Nullable EmergencyContactModel.CountryCode countryCode);
}
