package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of one onboarding page. Subclasses bind the enabled state, page position and
 * view model through the abstract setters.
 */
public abstract class OnboardingPageBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView descriptionView;
    public final TextView skipView;
    public final TextView nextView;
    public final AppCompatTextView actionView;
    /**
     * Boxed types let these variables stay null until a subclass sets them.
     */
    protected Boolean enabled;
    protected Integer pageIndex;
    protected Integer pageCount;
    protected bot.touchkin.ui.onboarding.HomeViewModel pageState;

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
        // Arguments are positional. Only the image, text and action views are kept as fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.descriptionView = descriptionView;
        this.skipView = skipView;
        this.nextView = nextView;
        this.actionView = actionView;
    }
    public abstract void setEnabled(Boolean enabled);
    abstract public void setSelected(Boolean selected);
    public abstract void setPageIndex(Integer pageIndex);
    public abstract void setPageCount(Integer pageCount);
    public abstract void setPageState(bot.touchkin.ui.onboarding.HomeViewModel pageState);
}
