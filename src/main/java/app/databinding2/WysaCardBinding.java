/*
 * Binds a home-screen card: a root FrameLayout, an action-button TextView and a session-time
 * TextView found by id, and two id-less text views. After setViewModel or setPosition,
 * executeBindings asks HomeViewModel.getCard for the card at the position. It writes the card's
 * cta to the action button and its title and subtitle to the id-less views. The session-time view
 * is exposed but not written here.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

public class WysaCardBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.action_button, 1);
        sViewsWithIds.put(R.id.session_time_view, 2);
    }
    @NonNull
    public final TextView actionButton;
    @NonNull
    public final TextView sessionTimeView;
    @Nullable
    protected HomeViewModel viewModel;
    protected int position;
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public WysaCardBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0, the action button at 1, the session time at 2, the title view
        // at 3 and the subtitle view at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WysaCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.actionButton = (TextView) bindings[1];
        this.sessionTimeView = (TextView) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-rebind bit; together with the view model at 0x1 and position at 0x2,
            // the three fill the 0x7 mask.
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
        if (8 == variableId) {
            setViewModel((HomeViewModel) variable);
        }
        else if (50 == variableId) {
            // The Integer is unboxed into setPosition's int parameter, so a null value throws
            // NullPointerException.
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setPosition(int position) {
        this.position = position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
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
        int position = this.position;
        CardsItem viewModelGetCardPosition = null;
        String viewModelGetCardPositionTitle = null;
        String viewModelGetCardPositionSubtitle = null;
        String viewModelGetCardPositionCta = null;

        // Every flag this class sets falls within 0x7, so any setter call or invalidateAll
        // refreshes all three texts. For example, setPosition(2) sets 0x2, and a non-null view
        // model's getCard(2) supplies the cta, title and subtitle.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelGetCardPosition = viewModel.getCard(position);
            }
            // With no view model, or no card at that position, all three strings stay null and are
            // passed as null to the text views.
            if (viewModelGetCardPosition != null) {
                viewModelGetCardPositionTitle = viewModelGetCardPosition.getTitle();
                viewModelGetCardPositionSubtitle = viewModelGetCardPosition.getSubtitle();
                viewModelGetCardPositionCta = viewModelGetCardPosition.getCta();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, viewModelGetCardPositionCta);
            TextViewBindingAdapter.setText(this.mboundView3, viewModelGetCardPositionTitle);
            TextViewBindingAdapter.setText(this.mboundView4, viewModelGetCardPositionSubtitle);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll sets it to 0x4 before the first
     * pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
