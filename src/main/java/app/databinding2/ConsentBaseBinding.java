/*
 * Abstract base that holds the five views and two bindable values of the consent banner layout.
 * Subclasses pass the views in from their mapped bindings and implement the two setters. Those
 * setters store into the protected fields and schedule a rebind.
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

import bot.touchkin.model.InformedConsentModel;

public abstract class ConsentBaseBinding extends ViewDataBinding {

    /**
     * The views are stored as given, and the caller decides which mapped slot feeds each
     * parameter.
     */
    protected ConsentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView ctaView, ImageView iconView, TextView bannerTextView, LinearLayout bannerLayout, ImageView secondIconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ctaView = ctaView;
        this.iconView = iconView;
        this.bannerTextView = bannerTextView;
        this.bannerLayout = bannerLayout;
        this.secondIconView = secondIconView;
    }

    public abstract void setConsentBanner(@Nullable InformedConsentModel.ConsentBanner consentBanner);

    public abstract void setAccepted(@Nullable Boolean accepted);

    /**
     * Protected, so a subclass's setters and executeBindings read and write it directly.
     */
    @Bindable
    protected InformedConsentModel.ConsentBanner consentBanner;
    @Bindable
    protected Boolean accepted;

    @NonNull
    public final TextView ctaView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView bannerTextView;
    @NonNull
    public final LinearLayout bannerLayout;
    @NonNull
    public final ImageView secondIconView;
}
