/*
 * Binds a ten-view onboarding card layout to a HomeViewModel, a position and a selected flag, and
 * fills only the title and subtitle text from the card that the view model returns for that
 * position. Each setter stores its value in an inherited field, ORs its bit into mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the lock and writes
 * the views. Bit 0x1 marks a full invalidation, 0x2 the view model, 0x4 the position and 0x8 the
 * selected flag. The remaining views are passed to the superclass constructor, so callers can use
 * them directly.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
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

public class HomeWysaItemZeroBinding extends OnboardingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout view ID to its slot in the bindings array. Slot 0 is the root, which is
     * found without an ID, so the array built by mapBindings has 11 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.close_icon, 1);
        sViewsWithIds.put(R.id.description, 2);
        sViewsWithIds.put(R.id.background, 3);
        sViewsWithIds.put(R.id.arrow, 4);
        sViewsWithIds.put(R.id.icon, 5);
        sViewsWithIds.put(R.id.animation, 6);
        sViewsWithIds.put(R.id.skip_text, 7);
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.subtitle, 10);
    }

    public HomeWysaItemZeroBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HomeWysaItemZeroBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is tracked, which is why onFieldChange always
        // returns false. The casts must match the view types in the layout, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[10]
        );
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x1, so the first
        // executeBindings pass writes the text views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // Any other id returns false, so the caller can tell the variable does not belong to this
        // layout. A value of the wrong type throws ClassCastException.
        if (71 == variableId) {
            setViewModel((HomeViewModel) variable);
        }
        else if (50 == variableId) {
            setPosition((Integer) variable);
        }
        else if (24 == variableId) {
            setSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    public void setPosition(@Nullable Integer position) {
        this.position = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setSelected(@Nullable Boolean selected) {
        this.selected = selected;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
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
        HomeViewModel viewModel = this.viewModel;
        Integer position = this.position;
        CardsItem viewModelGetCardPosition = null;
        String viewModelGetCardPositionTitle = null;
        String viewModelGetCardPositionSubtitle = null;

        // Mask 0x7 covers full invalidation, the view model and the position, but not 0x8. A call
        // to setSelected alone therefore leaves the text views untouched. safeUnbox turns a null
        // position into 0, so card 0 is requested in that case.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelGetCardPosition = viewModel.getCard(safeUnbox(position));
            }
            // With no view model or no card, both strings stay null, and setText with null empties
            // the two views.
            if (viewModelGetCardPosition != null) {
                viewModelGetCardPositionTitle = viewModelGetCardPosition.getTitle();
                viewModelGetCardPositionSubtitle = viewModelGetCardPosition.getSubtitle();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.title, viewModelGetCardPositionTitle);
            TextViewBindingAdapter.setText(this.subtitle, viewModelGetCardPositionSubtitle);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
