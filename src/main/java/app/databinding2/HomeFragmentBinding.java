/*
 * Binds the home screen layout to a HomeFragment handler, a ResumeSession, a FeedAdapter and a
 * referral code string, plus an included coach toast card. Each setter stores its value, sets one
 * bit in mDirtyFlags and schedules a rebind. executeBindings then takes and clears the flags under
 * the lock and updates only the views whose bits are set. Click listeners are reusable handler
 * objects bound to the current fragment, and every pass ends by running the toast card's own
 * bindings.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.FeedAdapter;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.utils.AutoResizeTextView;

public class HomeFragmentBinding extends OnboardingHomeBindingBase  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The FrameLayout at slot 9 includes the coach_toast_card layout, and that layout's
        // binding lands at slot 10. 21 is the total slot count, matching the length given to
        // mapBindings below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(9,
                new String[]{"coach_toast_card"},
                new int[]{10},
                new int[]{bot.wysa.ascension.R.layout.coach_toast_card});
        sViewsWithIds = new android.util.SparseIntArray();
        // IDs mapped here fill slots 11 to 20. Slots 0 to 9 come from the views' binding tags.
        sViewsWithIds.put(bot.wysa.ascension.R.id.toolBar, 11);
        sViewsWithIds.put(bot.wysa.ascension.R.id.icon_after_title, 12);
        sViewsWithIds.put(bot.wysa.ascension.R.id.toolbar_shadow, 13);
        sViewsWithIds.put(bot.wysa.ascension.R.id.upper_layout, 14);
        sViewsWithIds.put(bot.wysa.ascension.R.id.referral_text, 15);
        sViewsWithIds.put(bot.wysa.ascension.R.id.referral_button, 16);
        sViewsWithIds.put(bot.wysa.ascension.R.id.divider_elevation, 17);
        sViewsWithIds.put(bot.wysa.ascension.R.id.layout_to_highlight, 18);
        sViewsWithIds.put(bot.wysa.ascension.R.id.icon_continue, 19);
        sViewsWithIds.put(bot.wysa.ascension.R.id.icon, 20);
    }

    private final TextView titleText;
    private final TextView subtitleText;
    private final LinearLayout rootLayout;
    private final TextCardBaseBinding coachToast;
    /**
     * Bits: 0x1 handler, 0x2 resume session, 0x4 adapter, 0x8 referral code, and 0x10, which
     * invalidateAll sets to mean everything. Starting at -1 keeps the binding pending before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public HomeFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private HomeFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the inherited views to the parent by slot. This class keeps only the title, the
        // subtitle, the root layout and the included card binding.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[6]
                , (View) bindings[17]
                , (ImageView) bindings[20]
                , (ImageView) bindings[12]
                , (ImageView) bindings[19]
                , (RelativeLayout) bindings[18]
                , (RecyclerView) bindings[4]
                , (TextView) bindings[16]
                , (LinearLayout) bindings[5]
                , (AutoResizeTextView) bindings[15]
                , (TextView) bindings[2]
                , (FrameLayout) bindings[9]
                , (Toolbar) bindings[11]
                , (View) bindings[13]
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[1]);
        // Clears the binding tags that mapBindings used to find these views once they are stored.
        this.resumeBanner.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[7];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[8];
        this.subtitleText.setTag(null);
        this.coachToast = (TextCardBaseBinding) bindings[10];
        // Makes the card binding a child of this one, so a rebind it requests is routed through
        // this binding.
        setContainedBinding(this.coachToast);
        this.feedRecycler.setTag(null);
        this.bottomSection.setTag(null);
        this.bannerText.setTag(null);
        this.coachToastContainer.setTag(null);
        this.feedIcon.setTag(null);
        this.referralCodeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also pending when only the included card has work, since this binding's pass runs the
        // card's bindings at its end.
        if (coachToast.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is outside every setter's bit but inside each mask used in executeBindings, so
            // one pass refreshes all views.
            mDirtyFlags = 0x10;
        }
        // Invalidating the card too makes its next pass rewrite all of its views.
        coachToast.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Routes each known variable id to its typed setter. A value of the wrong type throws
        // ClassCastException, and an unknown id returns false so the caller can tell the variable
        // was not taken.
        if (27 == variableId) {
            setHandler((bot.touchkin.ui.onboarding.HomeFragment) variable);
        }
        else if (51 == variableId) {
            setResumeSession((bot.touchkin.model.ResumeSession) variable);
        }
        else if (36 == variableId) {
            setAdapter((app.ui.adapters.FeedAdapter) variable);
        }
        else if (40 == variableId) {
            setReferralCode((java.lang.String) variable);
        }
        else if (26 == variableId) {
            setHomeData((bot.touchkin.model.HomeScreen.Data) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(bot.touchkin.ui.onboarding.HomeFragment OnboardingScreen) {
        // Bit 0x1 makes the next pass rebind the three click listeners to this fragment, or clear
        // them if it is null.
        this.mOnboardingScreen = OnboardingScreen;
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(27);
        // Notifies observers of property 27 before scheduling the rebind. Several setters called
        // in a row still share one scheduled pass.
        super.requestRebind();
    }

    @Override
    public void setAdapter(app.ui.adapters.FeedAdapter Adapter) {
        // Bit 0x4 reaches only the feedRecycler update in executeBindings.
        this.mAdapter = Adapter;
        synchronized (this) {
            mDirtyFlags |= 0x4;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public void setReferralCode(java.lang.String ReferralCode) {
        this.mReferralCode = ReferralCode;
        synchronized (this) {
            mDirtyFlags |= 0x8;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setResumeSession(bot.touchkin.model.ResumeSession ResumeSession) {
        // Bit 0x2 updates the title, the subtitle and the banner content description together.
        this.mResumeSession = ResumeSession;
        synchronized (this) {
            mDirtyFlags |= 0x2;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public void setHomeData(bot.touchkin.model.HomeScreen.Data HomeData) {
        // Stores the value and notifies property 26 only. No view in executeBindings reads it, so
        // no dirty bit or rebind is set.
        this.mHomeData = HomeData;
        notifyPropertyChanged(26);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared together under the lock, so a setter that runs during
        // this pass sets bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals after the snapshot. The listener and text locals stay null
        // unless a branch below fills them, and null is then written to the views.
        bot.touchkin.ui.onboarding.HomeFragment onboardingScreen = mOnboardingScreen;
        bot.touchkin.model.ResumeSession resumeSession = mResumeSession;
        app.ui.adapters.FeedAdapter adapter = mAdapter;
        java.lang.String referralCode = mReferralCode;
        java.lang.String resumeSessionTitle = null;
        java.lang.String resumeSessionSubtitle = null;
        SkipClickHandler onboardingScreenOnSosClick = null;
        ReferralClickHandler onboardingScreenOnFeedClick = null;
        BackClickHandler onboardingScreenOnBannerClick = null;

        // Example: after setAdapter alone the flags are 0x4. 0x4 & 0x11 is 0, so the listeners are
        // left as they are, while 0x4 & 0x14 is nonzero, so only the adapter is set.
        if ((dirtyFlags & 0x11) != 0 && onboardingScreen != null) {
            // Each handler is created once and rebound to the current fragment, so repeated passes
            // reuse the same listener objects.
            if (mOnboardingScreenOnSosClickAndroidViewViewAndroidViewViewSkipClickHandler == null) {
                mOnboardingScreenOnSosClickAndroidViewViewAndroidViewViewSkipClickHandler = new SkipClickHandler();
            }
            onboardingScreenOnSosClick = mOnboardingScreenOnSosClickAndroidViewViewAndroidViewViewSkipClickHandler.bind(onboardingScreen);
            if (mOnboardingScreenOnFeedClickAndroidViewViewAndroidViewViewReferralClickHandler == null) {
                mOnboardingScreenOnFeedClickAndroidViewViewAndroidViewViewReferralClickHandler = new ReferralClickHandler();
            }
            onboardingScreenOnFeedClick = mOnboardingScreenOnFeedClickAndroidViewViewAndroidViewViewReferralClickHandler.bind(onboardingScreen);
            if (mOnboardingScreenOnBackPressedAndroidViewViewAndroidViewViewBackClickHandler == null) {
                mOnboardingScreenOnBackPressedAndroidViewViewAndroidViewViewBackClickHandler = new BackClickHandler();
            }
            onboardingScreenOnBannerClick = mOnboardingScreenOnBackPressedAndroidViewViewAndroidViewViewBackClickHandler.bind(onboardingScreen);
        }
        // A null session leaves the title and subtitle null, which clears the texts and the banner
        // description in the next block.
        if ((dirtyFlags & 0x12) != 0 && resumeSession != null) {
            resumeSessionSubtitle = resumeSession.getSubtitle();
            resumeSessionTitle = resumeSession.getTitle();
        }
        // Runs whenever bit 0x2 or 0x10 is set, even with a null session, so stale session text is
        // cleared.
        if ((dirtyFlags & 0x12) != 0) {
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                // api target 4
                this.resumeBanner.setContentDescription(resumeSessionTitle);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, resumeSessionTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, resumeSessionSubtitle);
        }
        if ((dirtyFlags & 0x14) != 0) {
            // Also runs with a null adapter, which detaches any previous adapter from the
            // recycler.
            this.feedRecycler.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x11) != 0) {
            // bottomSection calls onSosClick through SkipClickHandler, bannerText calls onBannerClick
            // through BackClickHandler, and feedIcon calls onFeedClick through
            // ReferralClickHandler.
            this.bottomSection.setOnClickListener(onboardingScreenOnSosClick);
            this.bannerText.setOnClickListener(onboardingScreenOnBannerClick);
            this.feedIcon.setOnClickListener(onboardingScreenOnFeedClick);
        }
        if ((dirtyFlags & 0x18) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.referralCodeText, referralCode);
        }
        // Always runs the included card's pending bindings, whatever flags this pass had.
        ViewDataBinding.executeBindingsOn(this.coachToast);
    }
    // Listener Stub Implementations
    public static class BackClickHandler implements android.view.View.OnClickListener{
        /**
         * The fragment that receives clicks; each bind call reassigns it.
         */
        private bot.touchkin.ui.onboarding.HomeFragment screen;
        public BackClickHandler bind(bot.touchkin.ui.onboarding.HomeFragment screen) {
            this.screen = screen;
            // Returns null for a null fragment, so setOnClickListener then removes the listener
            // rather than installing one with no fragment behind it.
            return (screen == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            screen.onBannerClick(arg0);
        }
    }
    /**
     * Same pattern as BackClickHandler, forwarding clicks to onFeedClick.
     */
    public static class ReferralClickHandler implements android.view.View.OnClickListener{
        private bot.touchkin.ui.onboarding.HomeFragment screen;
        public ReferralClickHandler bind(bot.touchkin.ui.onboarding.HomeFragment screen) {
            this.screen = screen;
            return (screen == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            screen.onFeedClick(arg0);
        }
    }
    /**
     * Same pattern, forwarding clicks to onSosClick.
     */
    public static class SkipClickHandler implements android.view.View.OnClickListener{
        private bot.touchkin.ui.onboarding.HomeFragment screen;
        public SkipClickHandler bind(bot.touchkin.ui.onboarding.HomeFragment screen) {
            this.screen = screen;
            return (screen == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            screen.onSosClick(arg0);
        }
    }
    // Listeners
    private BackClickHandler mOnboardingScreenOnBackPressedAndroidViewViewAndroidViewViewBackClickHandler;
    /**
     * Listener instances cached across passes. Each stays null until the first pass that has a
     * non-null fragment.
     */
    private ReferralClickHandler mOnboardingScreenOnFeedClickAndroidViewViewAndroidViewViewReferralClickHandler;
    private SkipClickHandler mOnboardingScreenOnSosClickAndroidViewViewAndroidViewViewSkipClickHandler;
}
