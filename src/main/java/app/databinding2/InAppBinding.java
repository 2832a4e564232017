/*
 * Abstract binding for an in-app message layout. It exposes the animation, icon, title, subtitle,
 * loader, list, button row and divider views, plus two nested bindings for included layouts.
 * Setting the model, badge count and enabled flag is left to a subclass, which stores them in the
 * nullable protected slots.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

import inapp.wysa.InAppModel;

public abstract class InAppBinding extends ViewDataBinding {

    @NonNull
    public final LottieAnimationView animation;

    @NonNull
    public final LinearLayout buttons;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final AVLoadingIndicatorView loader;

    @Nullable
    protected InAppModel mInAppModel;

    @Nullable
    protected Integer mPosition;

    @Nullable
    protected Boolean mEnabled;

    @NonNull
    public final NotificationCountBinding notifCount;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Registers each included binding with setContainedBinding, so that rebind requests from the
     * nested binding are routed through this parent binding. Both nested bindings are assigned
     * here, before any binding pass can run.
     */
    protected InAppBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, LottieAnimationView animation, LinearLayout inAppLayout, TextView title, AVLoadingIndicatorView loader, RelativeLayout container, RecyclerView list, ScrollView root0, NotificationCountBinding notifCount, TextView subtitle, View divider, LinearLayout buttons, IconRowBinding includedState) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.animation = animation;
        this.title = title;
        this.loader = loader;
        this.container = container;
        this.list = list;
        this.notifCount = notifCount;
        this.setContainedBinding(notifCount);
        this.subtitle = subtitle;
        this.divider = divider;
        this.buttons = buttons;
        this.includedState = includedState;
        this.setContainedBinding(includedState);
    }

    public abstract void setInAppModel(@Nullable InAppModel inAppModel);

    public abstract void setBadgeCount(@Nullable Integer position);

    public abstract void setEnabled(@Nullable Boolean enabled);

    /**
     * Declared after the abstract setters but still final; it is assigned in the constructor with
     * the other views.
     */
    @NonNull
    public final IconRowBinding includedState;
}
