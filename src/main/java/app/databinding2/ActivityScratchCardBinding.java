/*
 * Binds the text views of a scratch-card screen to two variables: a plan-details model, whose
 * promo card fills the promo labels, and a coach pack, whose header, title, subtitle, CTA title
 * and discount tag fill the pack labels. The setters store a value, set its dirty bit under the
 * object lock and request a rebind. executeBindings later takes and clears those bits, and it
 * updates only the view groups whose masks match. Strings that are not empty are parsed as HTML
 * before display, while empty or null ones pass through unchanged.
 */
package app.databinding2;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.billing.Product;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.Cta;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.ScratchCardModel;
import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieAnimationView;

public class ActivityScratchCardBinding extends ScratchCardBinding    {


    @NonNull
    private final TextView headerText;
    @NonNull
    private final TextView ctaText;
    @NonNull
    private final TextView subtitleText2;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Lists ids for slots 9 to 16 of the bindings array. mapBindings fills slots 0 to 8 from view
     * tags, so the constructor asks for 17 slots in all.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.lottie_file, 9);
        viewsWithIds.put(R.id.close_action, 10);
        viewsWithIds.put(R.id.close_button_single_plan, 11);
        viewsWithIds.put(R.id.cp_subtitle, 12);
        viewsWithIds.put(R.id.plans_layout, 13);
        viewsWithIds.put(R.id.card_view, 14);
        viewsWithIds.put(R.id.main_container, 15);
        viewsWithIds.put(R.id.countDown, 16);
    }

    /**
     * Pending-change bits: 1 means planDetails changed, 2 means coachPack changed and 4 means
     * rebind everything. The field starts with all bits set, but the constructor's invalidateAll
     * replaces that with 4. Bits 8 and above are set only on the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityScratchCardBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }

    /**
     * Routes by variable id: 16 goes to setPlanDetails and 49 goes to setCoachPack, each with a
     * cast that throws ClassCastException on a wrong type. Any other id returns false to report
     * that it was not handled.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (16 == variableId) {
            this.setPlanDetails((PlanDetailsModel) variable);
        } else {
            if (49 != variableId)
                return false;

            this.setCoachPack((BootCampModel.CoachPack) variable);
        }

        return true;
    }

    @Override
    public void setPlanDetails(@Nullable PlanDetailsModel planDetails) {
        // The dirty bit tells executeBindings to read this field. Bit 1 passes only mask 5, so the
        // next pass rebinds just the promo views, and property id 16 is the same id that
        // setVariable accepts.
        this.planDetails = planDetails;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setCoachPack(@Nullable BootCampModel.CoachPack coachPack) {
        // Follows the same order as setPlanDetails but sets bit 2, which passes only mask 6, the
        // pack views.
        this.coachPack = coachPack;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags under one lock means a setter that runs during binding
        // sets fresh bits for the next pass, so its change is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PlanDetailsModel planDetails = this.planDetails;
        BootCampModel.CoachPack coachPack = this.coachPack;
        // Mask 5 matches bit 1 (planDetails) or bit 4 (invalidate all). For example, after only
        // setCoachPack the flags are 2, 2 & 5 is 0, and the promo labels keep their current text.
        long packageText = dirtyFlags & 5L;
        String desc = null;
        String subTitle = null;
        String closeText = null;
        CharSequence subTitleStr = null;
        boolean isSubTitleEmpty = false;
        // A null planDetails or a null promo card leaves desc, subTitle and closeText null.
        // TextUtils.isEmpty treats null as empty, so the subtitle then takes bit 64.
        if (packageText != 0L) {
            ScratchCardModel promoCard = null;
            if (planDetails != null) {
                promoCard = planDetails.getPromoCard();
            }

            if (promoCard != null) {
                desc = promoCard.getDescription();
                subTitle = promoCard.getSubTitle();
                subTitleStr = subTitle;
                closeText = promoCard.getTitle();
            }

            isSubTitleEmpty = TextUtils.isEmpty(subTitleStr);
            if (packageText != 0L) {
                if (isSubTitleEmpty)
                    dirtyFlags |= 64L;
                else
                    dirtyFlags |= 32L;
            }
        }

        long priceAdUp = dirtyFlags & 6L;
        String inclusiveText = null;
        String amount = null;
        String packSubtitle = null;
        String ctaTitle = null;
        String tagText = null;
        CharSequence inclusiveTextStr = null;
        CharSequence amountStr = null;
        CharSequence packSubtitleStr = null;
        boolean isInclusiveEmpty = false;
        boolean isAmountEmpty = false;
        boolean isPackSubtitleEmpty = false;
        boolean isCtaTitleEmpty = false;
        int tagVisibility = 0;
        if (priceAdUp != 0L) {
            Cta cta = null;
            Product.DiscountTags tags = null;

            if (coachPack != null) {
                inclusiveText = coachPack.getHeaderText();
                inclusiveTextStr = inclusiveText;
                cta = coachPack.getCta();
                amount = coachPack.getTitle();
                amountStr = amount;
                packSubtitle = coachPack.getSubtitle();
                packSubtitleStr = packSubtitle;
                tags = coachPack.getTags();
            }

            isInclusiveEmpty = TextUtils.isEmpty(inclusiveTextStr);
            isAmountEmpty = TextUtils.isEmpty(amountStr);
            isPackSubtitleEmpty = TextUtils.isEmpty(packSubtitleStr);
            // Each check sets one bit of a pair: 512/1024 for the header text, 128/256 for the
            // title, 8/16 for the subtitle, 8192/16384 for the CTA title and 4096/2048 for tag
            // present/absent. For the string pairs, only the non-empty bit leads to Html.fromHtml
            // below.
            if (priceAdUp != 0L) {
                if (isInclusiveEmpty)
                    dirtyFlags |= 1024L;
                else
                    dirtyFlags |= 512L;
            }

            if ((dirtyFlags & 6L) != 0L) {
                if (isAmountEmpty)
                    dirtyFlags |= 256L;
                else
                    dirtyFlags |= 128L;
            }

            if ((dirtyFlags & 6L) != 0L) {
                if (isPackSubtitleEmpty)
                    dirtyFlags |= 16L;
                else
                    dirtyFlags |= 8L;
            }

            if (cta != null)
                ctaTitle = cta.getTitle();
            if (tags != null)
                tagText = tags.getText();

            isCtaTitleEmpty = TextUtils.isEmpty(ctaTitle);
            // Only a null tag counts as missing here, so an empty tag string still leaves the
            // label visible.
            boolean hasTag = tagText != null;
            if ((dirtyFlags & 6L) != 0L) {
                if (isCtaTitleEmpty)
                    dirtyFlags |= 16384L;
                else
                    dirtyFlags |= 8192L;
            }

            if ((dirtyFlags & 6L) != 0L) {
                if (hasTag)
                    dirtyFlags |= 4096L;
                else
                    dirtyFlags |= 2048L;
            }

            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so when the tag is missing the label
            // keeps its space in the layout.
            tagVisibility = hasTag ? 0 : 4;
        }


        // Each parse runs only when its non-empty bit is set, so none of these calls receives a
        // null or empty string.
        Spanned packSubtitleCs = null;
        if ((dirtyFlags & 8L) != 0L) {
            packSubtitleCs = Html.fromHtml(packSubtitle);
        }

        Spanned amountCs = null;
        if ((dirtyFlags & 128L) != 0L) {
            amountCs = Html.fromHtml(amount);
        }

        Spanned promoSubTitle = null;
        if ((dirtyFlags & 32L) != 0L) {
            promoSubTitle = Html.fromHtml(subTitle);
        }


        CharSequence ctaTitleStr = null;
        if ((dirtyFlags & 8192L) != 0L) {
            ctaTitleStr = Html.fromHtml(ctaTitle);
        }

        Spanned inclusiveTextCs = null;
        if ((dirtyFlags & 512L) != 0L) {
            inclusiveTextCs = Html.fromHtml(inclusiveText);
        }

        // Parsed text replaces the raw value only for non-empty strings. The CTA title works the
        // other way round: ctaTitleStr already holds the parsed text, and the raw title is put
        // back only when it is empty.
        long packBind = 6L & dirtyFlags;
        if (packBind != 0L) {
            if (!isPackSubtitleEmpty)
                packSubtitleStr = packSubtitleCs;
            if (!isAmountEmpty)
                amountStr = amountCs;
            if (!isInclusiveEmpty)
                inclusiveTextStr = inclusiveTextCs;
            if (isCtaTitleEmpty)
                ctaTitleStr = ctaTitle;
        }


        long promoBind = dirtyFlags & 5L;
        CharSequence promoSubTitleStr = null;
        if (promoBind != 0L) {
            // Example: a subtitle of "<b>50%</b> off" sets bit 32, so label2 shows the styled
            // span. A null or empty subtitle is passed through unchanged.
            promoSubTitleStr = !isSubTitleEmpty ? promoSubTitle : subTitleStr;
        }


        if (packBind != 0L) {
            TextViewBindingAdapter.setText(this.headerText, inclusiveTextStr);
            TextViewBindingAdapter.setText(this.ctaText, amountStr);
            TextViewBindingAdapter.setText(this.subtitleText2, packSubtitleStr);
            TextViewBindingAdapter.setText(this.durationText, ctaTitleStr);
            TextViewBindingAdapter.setText(this.label1, tagText);
            this.label1.setVisibility(tagVisibility);
            // The content description gets the CTA title as received, including any markup, not
            // the parsed span.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.durationText.setContentDescription(ctaTitle);
            }
        }


        if (promoBind != 0L) {
            TextViewBindingAdapter.setText(this.label2, promoSubTitleStr);
            TextViewBindingAdapter.setText(this.label3, desc);
            TextViewBindingAdapter.setText(this.closeText, closeText);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 instead of OR-ing it in is enough, because 4 matches both mask 5 and
            // mask 6, so the next pass rebinds every view group.
            this.mDirtyFlags = 4L;
        }

        requestRebind();
    }

    private ActivityScratchCardBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @Nullable Object[] bindings) {
        // Each cast must match the view type at its slot, or construction throws
        // ClassCastException. bindings[0] is the root RelativeLayout.
        super(
                bindingComponent,
                root,
                0,

                (ScratchCardLayout) bindings[14],
                (ImageView) bindings[10],
                (ImageView) bindings[11],
                (TextView) bindings[16],
                (TextView) bindings[12],
                (com.airbnb.lottie.LottieAnimationView) bindings[9],
                (LinearLayout) bindings[15],
                (TextView) bindings[5],
                (FrameLayout) bindings[13],
                (TextView) bindings[8],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (RelativeLayout) bindings[0],
                (TextView) bindings[1]);

        // setTag(null) removes the tags that mapBindings used to find these views. setRootTag then
        // attaches this binding to the root, and invalidateAll queues the first full pass.
        this.headerText = (TextView) bindings[2];
        this.headerText.setTag((Object) null);
        this.ctaText = (TextView) bindings[3];
        this.ctaText.setTag((Object) null);
        this.subtitleText2 = (TextView) bindings[4];
        this.subtitleText2.setTag((Object) null);
        this.durationText.setTag((Object) null);
        this.label1.setTag((Object) null);
        this.label2.setTag((Object) null);
        this.label3.setTag((Object) null);
        this.footer.setTag((Object) null);
        this.closeText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
