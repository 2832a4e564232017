/*
 * Abstract base for a home-screen binding. It holds the screen's views (banners, toolbar, feed
 * list, error view and sections) as public final fields. It also holds five @Bindable protected
 * variables with an abstract setter for each. A subclass passes the views from its mapped slots
 * into the constructor, implements the setters, and reads the protected fields when it binds.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.FeedAdapter;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.utils.AutoResizeTextView;

public abstract class OnboardingHomeBindingBase extends ViewDataBinding {

    /**
     * Each argument is stored in the field of the same name. Several parameters share a type
     * (ImageView, LinearLayout, TextView), so a swapped argument in the subclass call compiles but
     * binds the wrong view.
     */
    protected OnboardingHomeBindingBase(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout resumeBanner, View dividerElevation, ImageView icon, ImageView iconAfterTitle, ImageView iconContinue, RelativeLayout referralBanner, RecyclerView feedRecycler, TextView bannerCta, LinearLayout bottomSection, AutoResizeTextView bannerMessage, TextView bannerText, FrameLayout coachToastContainer, Toolbar toolBar, View errorView, ImageView feedIcon, LinearLayout topSection, TextView referralCodeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.resumeBanner = resumeBanner;
        this.dividerElevation = dividerElevation;
        this.icon = icon;
        this.iconAfterTitle = iconAfterTitle;
        this.iconContinue = iconContinue;
        this.referralBanner = referralBanner;
        this.feedRecycler = feedRecycler;
        this.bannerCta = bannerCta;
        this.bottomSection = bottomSection;
        this.bannerMessage = bannerMessage;
        this.bannerText = bannerText;
        this.coachToastContainer = coachToastContainer;
        this.toolBar = toolBar;
        this.errorView = errorView;
        this.feedIcon = feedIcon;
        this.topSection = topSection;
        this.referralCodeText = referralCodeText;
    }

    /**
     * Every setter accepts null. The HomeFragment-typed field that holds this kind of value is
     * mOnboardingScreen, whose name differs from the setter's.
     */
    public abstract void setHandler(@Nullable HomeFragment handler);

    public abstract void setAdapter(@Nullable FeedAdapter adapter);

    public abstract void setReferralCode(@Nullable String referralCode);

    public abstract void setResumeSession(@Nullable ResumeSession resumeSession);

    public abstract void setHomeData(@Nullable HomeScreen.Data homeData);

    @Bindable
    protected HomeFragment mOnboardingScreen;
    @Bindable
    protected FeedAdapter mAdapter;
    @Bindable
    protected String mReferralCode;
    @Bindable
    protected ResumeSession mResumeSession;
    @Bindable
    protected HomeScreen.Data mHomeData;

    @NonNull
    public final LinearLayout resumeBanner;
    @NonNull
    public final View dividerElevation;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ImageView iconAfterTitle;
    @NonNull
    public final ImageView iconContinue;
    @NonNull
    public final RelativeLayout referralBanner;
    @NonNull
    public final RecyclerView feedRecycler;
    @NonNull
    public final TextView bannerCta;
    @NonNull
    public final LinearLayout bottomSection;
    @NonNull
    public final AutoResizeTextView bannerMessage;
    @NonNull
    public final TextView bannerText;
    @NonNull
    public final FrameLayout coachToastContainer;
    @NonNull
    public final Toolbar toolBar;
    @NonNull
    public final View errorView;
    @NonNull
    public final ImageView feedIcon;
    @NonNull
    public final LinearLayout topSection;
    @NonNull
    public final TextView referralCodeText;
}
