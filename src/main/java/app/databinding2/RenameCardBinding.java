/*
 * Binds a row of two text views to one card of a HomeViewModel, chosen by position. Setting the
 * view model or the position stores it, marks a dirty bit and requests a rebind. executeBindings
 * then looks the card up through getCard and writes its title and subtitle into the two text
 * views. With no id table and no includes, mapBindings finds all three views by their binding
 * tags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;

public class RenameCardBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private HomeViewModel mViewModel;
    /**
     * Boxed so it can stay null until set; executeBindings unboxes null to 0 through safeUnbox.
     */
    private Integer mPosition;

    public RenameCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RenameCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the full-rebind bit; setViewModel and setPosition use 0x2 and 0x4.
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
        if (71 == variableId) {
            setViewModel((HomeViewModel) variable);
        }
        else if (50 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(HomeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    public void setPosition(Integer position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor declares zero observed fields, so changes inside the view model never
        // trigger a rebind here; only the two setters do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeViewModel viewModel = mViewModel;
        Integer position = mPosition;
        CardsItem viewModelGetCardPosition = null;
        String viewModelGetCardPositionTitle = null;
        String viewModelGetCardPositionSubtitle = null;

        // Mask 0x7 covers the full-rebind bit and both variable bits, so any change fetches the
        // card again. Example: setPosition(2) sets 0x4, 0x4 & 0x7 is nonzero, and getCard(2) is
        // called; with a null position it becomes getCard(0).
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelGetCardPosition = viewModel.getCard(safeUnbox(position));
            }
            // A missing view model or a null card leaves both strings null, and those nulls are
            // still passed to setText below, replacing any earlier text.
            if (viewModelGetCardPosition != null) {
                viewModelGetCardPositionTitle = viewModelGetCardPosition.getTitle();
                viewModelGetCardPositionSubtitle = viewModelGetCardPosition.getSubtitle();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, viewModelGetCardPositionTitle);
            TextViewBindingAdapter.setText(this.mboundView2, viewModelGetCardPositionSubtitle);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
