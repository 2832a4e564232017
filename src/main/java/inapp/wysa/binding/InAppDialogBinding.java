package inapp.wysa.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import inapp.wysa.viewmodel.InAppViewModel;

public abstract class InAppDialogBinding extends ViewDataBinding {

    protected InAppDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, ImageView closeButton, LinearLayout image, CardView title, ConstraintLayout model, ImageView icon, ProgressBar loading, TextView titleText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.closeButton = closeButton;
        this.image = image;
        this.title = title;
        this.model = model;
        this.icon = icon;
        this.loading = loading;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonContainer = container;
        this.crossContainer = image;
        this.cardView = title;
        this.contentLayout = model;
        this.loadingView = loading;
    }

    public abstract void setViewModel(@Nullable InAppViewModel viewModel);

    @Bindable
    protected InAppViewModel viewModel;

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final LinearLayout image;
    @NonNull
    public final CardView title;
    @NonNull
    public final ConstraintLayout model;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ProgressBar loading;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final LinearLayout crossContainer;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ProgressBar loadingView;
}
