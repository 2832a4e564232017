/*
 * Holds the views of an onboarding page, image, title, subtitle, expiry text, skip, next and
 * action views, and declares five bound variables: placeholder and day flags, a position, an
 * unread count and a HomeViewModel. Subclasses implement each setter; the constructor only stores
 * the view references after handing the binding component, root and field count to
 * ViewDataBinding.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class OnboardingPageBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView expiryText;
    public final TextView skipView;
    public final TextView nextView;
    public final AppCompatTextView actionView;
    /**
     * These use boxed types, so each starts as null rather than false or 0.
     */
    protected Boolean showPlaceholder;
    protected Boolean day;
    protected Integer position;
    protected Integer unreadCount;
    protected bot.touchkin.ui.onboarding.HomeViewModel viewModel;

    /**
     * Of the ten views passed in, guideline, containerLayout and view are not stored in any field.
     */
    protected OnboardingPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , TextView titleView
        , TextView subtitleView
        , TextView descriptionView
        , Guideline guideline
        , TextView skipView
        , LinearLayout containerLayout
        , TextView nextView
        , View view
        , androidx.appcompat.widget.AppCompatTextView actionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        // The view passed as descriptionView is exposed under the name expiryText.
        this.expiryText = descriptionView;
        this.skipView = skipView;
        this.nextView = nextView;
        this.actionView = actionView;
    }
    public abstract void setShowPlaceholder(Boolean showPlaceholder);
    public abstract void setDay(Boolean day);
    public abstract void setPosition(Integer position);
    public abstract void setUnreadCount(Integer unreadCount);
    public abstract void setViewModel(bot.touchkin.ui.onboarding.HomeViewModel viewModel);
}
