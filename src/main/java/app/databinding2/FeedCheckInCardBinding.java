/*
 * Fills a check-in card layout with the title, subtitle and call-to-action text of one card taken
 * from a home view model. The view references and the page index and item fields come from
 * OnboardingStepBinding, whose constructor receives all fourteen mapped views. This class adds the
 * dirty-flag bookkeeping. setPageIndex sets bit 1 and setItem sets bit 2; each stores its value
 * and requests a rebind. executeBindings looks up the card by page index and writes the three
 * texts whenever bit 1, 2 or the full-rebind bit 4 is set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.airbnb.lottie.LottieAnimationView;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

public class FeedCheckInCardBinding extends OnboardingStepBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every view has an entry here with slots 1 to 13. Slot 0 is left for the root
     * ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.home_back_icon, 1);
        sViewsWithIds.put(R.id.home_layout, 2);
        sViewsWithIds.put(R.id.button_text, 3);
        sViewsWithIds.put(R.id.image_view, 4);
        sViewsWithIds.put(R.id.logo, 5);
        sViewsWithIds.put(R.id.illustration, 6);
        sViewsWithIds.put(R.id.lottie_view, 7);
        sViewsWithIds.put(R.id.title_text, 8);
        sViewsWithIds.put(R.id.subtitle_text, 9);
        sViewsWithIds.put(R.id.button_text1, 10);
        sViewsWithIds.put(R.id.skip_text, 11);
        sViewsWithIds.put(R.id.skip_line, 12);
        sViewsWithIds.put(R.id.next_text, 13);
    }

    public FeedCheckInCardBinding(DataBindingComponent bindingComponent, View root) {
        // The 14 slots cover the root plus thirteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FeedCheckInCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes the slot assigned in sViewsWithIds and must match the parent
        // constructor's parameter order. A mismatch throws ClassCastException at construction.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (LottieAnimationView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (View) bindings[12]
            , (TextView) bindings[13]
        );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 is the full-rebind flag inside mask 7 in executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 89 goes to the page index and id 65 to the view model. Other ids return false.
        if (89 == variableId) {
            // A value that is not an Integer throws ClassCastException here.
            setPageIndex((Integer) variable);
        }
        else if (65 == variableId) {
            setItem((HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPageIndex(@Nullable Integer pageIndex) {
        this.pageIndex = pageIndex;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable HomeViewModel item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the fields to locals makes the whole pass use one value of each, even if a
        // setter runs meanwhile.
        HomeViewModel item = this.item;
        Integer pageIndex = this.pageIndex;
        CardsItem itemGetCardPageIndex = null;
        String itemGetCardPageIndexTitle = null;
        String itemGetCardPageIndexSubtitle = null;
        String itemGetCardPageIndexCta = null;

        if ((dirtyFlags & 0x7L) != 0) {
            if (item != null) {
                // safeUnbox turns a null page index into 0, so the first card is requested. With
                // no item, the card stays null.
                itemGetCardPageIndex = item.getCard(safeUnbox(pageIndex));
            }
            // A missing card leaves all three strings null, and the writes below empty the views.
            if (itemGetCardPageIndex != null) {
                itemGetCardPageIndexTitle = itemGetCardPageIndex.getTitle();
                itemGetCardPageIndexSubtitle = itemGetCardPageIndex.getSubtitle();
                itemGetCardPageIndexCta = itemGetCardPageIndex.getCta();
            }
        }
        // The same mask guards the lookup and the writes. The texts are rewritten whenever the
        // page, the item or a full rebind is dirty, even if the card is unchanged.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, itemGetCardPageIndexTitle);
            TextViewBindingAdapter.setText(this.subtitleText, itemGetCardPageIndexSubtitle);
            TextViewBindingAdapter.setText(this.buttonText, itemGetCardPageIndexCta);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
