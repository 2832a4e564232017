/*
 * Binds three plan models onto the text views of a premium plan screen and drives the three
 * included layouts nested in its linear container. Each setter stores its model, sets one dirty
 * bit and asks for a rebind. executeBindings later copies and clears the bits under the lock,
 * works out text and visibility only for the models whose bits are set, writes them to the views,
 * then runs the included bindings. A change in an include only sets a bit here. hasPendingBindings
 * also asks each include, so the screen counts as pending while any part of it is.
 */
package app.databinding2;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.Cta;
import bot.touchkin.model.PlanDetailsModel;

import com.airbnb.lottie.LottieAnimationView;

public class ActivityToolPremiumBinding extends PlanCardsBinding  {

    /**
     * Describes the three layouts included inside binding slot 1 and the slots 12 to 14 where
     * their bindings land; mapBindings reads it while walking the root.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the views looked up by id to slots 15 to 23; slots 0 to 11 come from tagged views and
     * 12 to 14 from the includes.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The size 24 matches the slot count passed to mapBindings; the includes are registered
        // under slot 1, the view later kept in linearLayout.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(1,
                new String[]{"tool_premium_header", "tool_premium_pager", "privacy_terms"},
                new int[]{12, 13, 14},
                new int[]{bot.wysa.ascension.R.layout.tool_premium_header, bot.wysa.ascension.R.layout.tool_premium_pager, bot.wysa.ascension.R.layout.privacy_terms});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(bot.wysa.ascension.R.id.parent_layout, 15);
        sViewsWithIds.put(bot.wysa.ascension.R.id.anLottieView, 16);
        sViewsWithIds.put(bot.wysa.ascension.R.id.first_plan, 17);
        sViewsWithIds.put(bot.wysa.ascension.R.id.second_plan, 18);
        sViewsWithIds.put(bot.wysa.ascension.R.id.thirdPlan, 19);
        sViewsWithIds.put(bot.wysa.ascension.R.id.skip, 20);
        sViewsWithIds.put(bot.wysa.ascension.R.id.close, 21);
        sViewsWithIds.put(bot.wysa.ascension.R.id.close_left, 22);
        sViewsWithIds.put(bot.wysa.ascension.R.id.single_plan_fragment, 23);
    }

    private final LinearLayout linearLayout;
    private final TextView ctaTextView;
    private final TextView descriptionText;
    private final FrameLayout frameLayout;
    private final TextView planHeaderText;
    private final TextView planItemText;
    private final TextView ctaTitleText;
    private final TextView planDisclaimerText;
    /**
     * Bits 0x1, 0x2 and 0x4 mark the three includes, 0x8, 0x10 and 0x20 the extra, alt and main
     * plan, and 0x40 a full refresh; higher bits are only set on the local copy inside
     * executeBindings. The initial all-ones value is replaced with 0x40 by the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActivityToolPremiumBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root once and fills a 24-slot array that the private constructor
        // then casts slot by slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private ActivityToolPremiumBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, one per included binding, matching cases 0
        // to 2 of onFieldChange. Each cast must agree with the view the layout puts in that slot,
        // or a ClassCastException is thrown here.
        super(bindingComponent, root, 3
                , (LottieAnimationView) bindings[16]
                , (ImageView) bindings[21]
                , (ImageView) bindings[22]
                , (TextView) bindings[5]
                , (CardView) bindings[17]
                , (TextView) bindings[4]
                , (TextView) bindings[11]
                , (TextView) bindings[8]
                , (PlanDetailsBaseBinding) bindings[12]
                , (ToolPremiumPagerBinding) bindings[13]
                , (FrameLayout) bindings[15]
                , (SummaryPanelBinding) bindings[14]
                , (CardView) bindings[18]
                , (FrameLayout) bindings[23]
                , (TextView) bindings[20]
                , (CardView) bindings[19]);
        // Clears the tags mapBindings used to find these bound views; the four views set from
        // slots passed to the super constructor are cleared too because this class writes text
        // into them.
        this.titleView.setTag(null);
        this.priceView.setTag(null);
        this.subtitleView.setTag(null);
        this.footerView.setTag(null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.linearLayout = (LinearLayout) bindings[1];
        this.linearLayout.setTag(null);
        this.descriptionText = (TextView) bindings[10];
        this.descriptionText.setTag(null);
        this.planHeaderText = (TextView) bindings[2];
        this.planHeaderText.setTag(null);
        this.planItemText = (TextView) bindings[3];
        this.planItemText.setTag(null);
        this.ctaTitleText = (TextView) bindings[6];
        this.ctaTitleText.setTag(null);
        this.planDisclaimerText = (TextView) bindings[7];
        this.planDisclaimerText.setTag(null);
        this.ctaTextView = (TextView) bindings[9];
        this.ctaTextView.setTag(null);
        // setRootTag links the root view to this binding, and invalidateAll schedules the first
        // full pass so the views are filled even if no setter is ever called.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own bits are read under the lock; the include checks run after it is
        // released and each include answers for itself.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedPlan.hasPendingBindings()) {
            return true;
        }
        if (includedInfo.hasPendingBindings()) {
            return true;
        }
        if (includedSummary.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 falls inside every mask executeBindings tests (0x48, 0x50, 0x60), so the next
            // pass redraws all three models; assigning rather than OR-ing also drops any bits
            // already set.
            mDirtyFlags = 64;
        }
        // The includes are invalidated before requestRebind so they are dirty when
        // executeBindingsOn runs them at the end of the pass.
        includedPlan.invalidateAll();
        includedInfo.invalidateAll();
        includedSummary.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observed slot, 0 to 2; a fieldId of 0 means the whole include
        // changed, and any other case returns false.
        switch (localFieldId) {
            case 0:
                return onChangeHeaderLayout((PlanDetailsBaseBinding) object, fieldId);
            case 1:
                return onChangePagerLayout((ToolPremiumPagerBinding) object, fieldId);
            case 2:
                return onChangePrivacyLayout((SummaryPanelBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHeaderLayout(PlanDetailsBaseBinding PlanDetailsBaseBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // The bit is only recorded: executeBindings reads no include bits, but
                // hasPendingBindings reports true until the next pass clears them.
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePagerLayout(ToolPremiumPagerBinding ToolPremiumPagerBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrivacyLayout(SummaryPanelBinding SummaryPanelBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each id is the same one its setter passes to notifyPropertyChanged; an unknown id
        // returns false, and a value of another type makes the cast throw ClassCastException.
        if (48 == variableId) {
            setExtraPlanItem((bot.touchkin.model.PlanDetailsModel) variable);
        }
        else if (47 == variableId) {
            setAltPlanItem((bot.touchkin.model.PlanDetailsModel) variable);
        }
        else if (46 == variableId) {
            setPlanItem((bot.touchkin.model.PlanDetailsModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlanItem(bot.touchkin.model.PlanDetailsModel PlanItem) {
        // The field is written before the 0x20 bit is set, so a pass that sees the bit also reads
        // this model.
        this.planItem = PlanItem;
        synchronized (this) {
            mDirtyFlags |= 0x20;
        }
        // requestRebind schedules executeBindings instead of running it now, so several setters
        // called in a row are served by one pass.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setAltPlanItem(bot.touchkin.model.PlanDetailsModel AltPlanItem) {
        this.altPlanItem = AltPlanItem;
        synchronized (this) {
            mDirtyFlags |= 0x10;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    public void setExtraPlanItem(bot.touchkin.model.PlanDetailsModel ExtraPlanItem) {
        this.extraPlanItem = ExtraPlanItem;
        synchronized (this) {
            mDirtyFlags |= 0x8;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a setter that runs during this pass sets a
            // fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The models are read into locals once so every view written in this pass comes from the
        // same set of references.
        PlanDetailsModel extraPlanItem = this.extraPlanItem;
        PlanDetailsModel altPlanItem = this.altPlanItem;
        PlanDetailsModel planItem = this.planItem;

        String extraPlanText = null;
        String extraPlanHeader = null;
        String extraPlanCtaTitle = null;
        boolean extraPlanTextIsEmpty = false;
        // 0x48 is the extra-plan bit plus the full-refresh bit. A null model leaves text, header
        // and CTA title null, and those nulls are still written, which clears the views.
        if ((dirtyFlags & 0x48) != 0) {
            Cta extraPlanCta = null;
            if (extraPlanItem != null) {
                extraPlanText = extraPlanItem.getText();
                extraPlanCta = extraPlanItem.getCta();
                extraPlanHeader = extraPlanItem.getHeaderText();
            }
            extraPlanTextIsEmpty = TextUtils.isEmpty(extraPlanText);
            // This inner test repeats the outer one and always holds; it records on the local copy
            // whether the text is non-empty (0x80) or empty (0x100), so the HTML step below can
            // test one bit.
            if ((dirtyFlags & 0x48) != 0) {
                if (extraPlanTextIsEmpty) {
                    dirtyFlags |= 0x100;
                }
                else {
                    dirtyFlags |= 0x80;
                }
            }
            if (extraPlanCta != null) {
                extraPlanCtaTitle = extraPlanCta.getTitle();
            }
        }

        String altPlanText = null;
        String altPlanHeader = null;
        String altPlanCtaTitle = null;
        boolean altPlanTextIsEmpty = false;
        // Same steps as the extra-plan block, with mask 0x50 and result bits 0x200 for non-empty
        // text and 0x400 for empty text.
        if ((dirtyFlags & 0x50) != 0) {
            Cta altPlanCta = null;
            if (altPlanItem != null) {
                altPlanCta = altPlanItem.getCta();
                altPlanText = altPlanItem.getText();
                altPlanHeader = altPlanItem.getHeaderText();
            }
            if (altPlanCta != null) {
                altPlanCtaTitle = altPlanCta.getTitle();
            }
            altPlanTextIsEmpty = TextUtils.isEmpty(altPlanText);
            if ((dirtyFlags & 0x50) != 0) {
                if (altPlanTextIsEmpty) {
                    dirtyFlags |= 0x400;
                }
                else {
                    dirtyFlags |= 0x200;
                }
            }
        }

        String planDeclaimer = null;
        String planText = null;
        String planHeader = null;
        String planCtaTitle = null;
        boolean planDeclaimerIsEmpty = false;
        boolean planTextIsEmpty = false;
        int planDeclaimerVisibility = 0;
        // The main plan also has a disclaimer: 0x2000 and 0x8000 mark it non-empty, 0x4000 and
        // 0x10000 empty, while 0x800 and 0x1000 do the same for the plan text; only 0x8000 and
        // 0x800 are read later.
        if ((dirtyFlags & 0x60) != 0) {
            Cta planCta = null;
            if (planItem != null) {
                planDeclaimer = planItem.getPlanDeclaimer();
                planText = planItem.getText();
                planCta = planItem.getCta();
                planHeader = planItem.getHeaderText();
            }
            planDeclaimerIsEmpty = TextUtils.isEmpty(planDeclaimer);
            planTextIsEmpty = TextUtils.isEmpty(planText);
            if ((dirtyFlags & 0x60) != 0) {
                if (planDeclaimerIsEmpty) {
                    dirtyFlags |= 0x4000;
                    dirtyFlags |= 0x10000;
                }
                else {
                    dirtyFlags |= 0x2000;
                    dirtyFlags |= 0x8000;
                }
            }
            if ((dirtyFlags & 0x60) != 0) {
                if (planTextIsEmpty) {
                    dirtyFlags |= 0x1000;
                }
                else {
                    dirtyFlags |= 0x800;
                }
            }
            if (planCta != null) {
                planCtaTitle = planCta.getTitle();
            }
            // An empty or null disclaimer hides its view with GONE so it takes no space.
            planDeclaimerVisibility = planDeclaimerIsEmpty ? View.GONE : View.VISIBLE;
        }

        // HTML is only parsed for texts that are not empty
        Spanned planTextHtml = null;
        // Trace for plan text "<b>Pro</b>": bit 0x800 is set, fromHtml returns a Spanned with bold
        // styling, and planTextDisplay below picks it; for "" bit 0x1000 is set instead and
        // planTextHtml stays null.
        if ((dirtyFlags & 0x800) != 0) {
            planTextHtml = Html.fromHtml(planText);
        }
        Spanned altPlanTextHtml = null;
        if ((dirtyFlags & 0x200) != 0) {
            altPlanTextHtml = Html.fromHtml(altPlanText);
        }
        Spanned extraPlanTextHtml = null;
        if ((dirtyFlags & 0x80) != 0) {
            extraPlanTextHtml = Html.fromHtml(extraPlanText);
        }
        Spanned planDeclaimerHtml = null;
        if ((dirtyFlags & 0x8000) != 0) {
            planDeclaimerHtml = Html.fromHtml(planDeclaimer);
        }

        CharSequence extraPlanTextDisplay = null;
        if ((dirtyFlags & 0x48) != 0) {
            // Empty text is shown as it is (null or ""); non-empty text is shown as the parsed
            // Spanned from the step above.
            extraPlanTextDisplay = extraPlanTextIsEmpty ? extraPlanText : extraPlanTextHtml;
        }
        CharSequence altPlanTextDisplay = null;
        if ((dirtyFlags & 0x50) != 0) {
            altPlanTextDisplay = altPlanTextIsEmpty ? altPlanText : altPlanTextHtml;
        }
        CharSequence planDeclaimerDisplay = null;
        CharSequence planTextDisplay = null;
        if ((dirtyFlags & 0x60) != 0) {
            // Unlike the plan texts, an empty disclaimer becomes "" rather than null, though its
            // view is hidden anyway by planDeclaimerVisibility.
            planDeclaimerDisplay = planDeclaimerIsEmpty ? "" : planDeclaimerHtml;
            planTextDisplay = planTextIsEmpty ? planText : planTextHtml;
        }

        if ((dirtyFlags & 0x60) != 0) {
            // Content descriptions repeat the disclaimer and the CTA title for accessibility
            // services; the guard skips them on build SDK levels below 4.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                // api target 4
                this.titleView.setContentDescription(planDeclaimerDisplay);
                this.priceView.setContentDescription(planCtaTitle);
            }
            // Main plan: the disclaimer goes to titleView, the CTA title to priceView, the header
            // to planHeaderText and the text to planItemText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, planDeclaimerDisplay);
            this.titleView.setVisibility(planDeclaimerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView, planCtaTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.planHeaderText, planHeader);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.planItemText, planTextDisplay);
        }
        if ((dirtyFlags & 0x50) != 0) {
            // Alt plan: the CTA title goes to subtitleView, the text to descriptionText and the
            // header to ctaTextView.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, altPlanCtaTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, altPlanTextDisplay);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ctaTextView, altPlanHeader);
        }
        if ((dirtyFlags & 0x48) != 0) {
            // Extra plan: the CTA title goes to footerView, the header to ctaTitleText and the
            // text to planDisclaimerText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerView, extraPlanCtaTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ctaTitleText, extraPlanHeader);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.planDisclaimerText, extraPlanTextDisplay);
        }
        // The includes run last and on every pass, whatever bits were set here; each include runs
        // its own pending bindings.
        ViewDataBinding.executeBindingsOn(this.includedPlan);
        ViewDataBinding.executeBindingsOn(this.includedInfo);
        ViewDataBinding.executeBindingsOn(this.includedSummary);
    }
}
