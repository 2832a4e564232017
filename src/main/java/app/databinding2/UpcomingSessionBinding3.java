/*
 * Binds an upcoming-session card: a root FrameLayout, a CardView and a call-to-action TextView
 * found by id, and two id-less text views. The id-less views show the title and subtitle of the
 * card that HomeViewModel.getCard returns for the bound position. Five variables are set through
 * setVariable or their setters, and each setter raises its own dirty bit and requests a rebind.
 * executeBindings then reads the view model and position and writes the texts. Only the view
 * model, position and full-rebind bits lead to a text update; day, showPlaceholder and unreadCount
 * are stored but never read by executeBindings.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

public class UpcomingSessionBinding3 extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.card_view, 1);
        sViewsWithIds.put(R.id.cta_view, 2);
    }
    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView ctaView;
    protected boolean day;
    @Nullable
    protected HomeViewModel viewModel;
    protected int position;
    protected boolean showPlaceholder;
    protected int unreadCount;
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public UpcomingSessionBinding3(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0, the card and CTA views at 1 and 2, and the two id-less text
        // views at 3 and 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private UpcomingSessionBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cardView = (CardView) bindings[1];
        this.ctaView = (TextView) bindings[2];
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
            // Bit 0x20 marks a full rebind and is part of the 0x26 mask, so the first pass after
            // construction fills both texts.
            mDirtyFlags = 0x20L;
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
        // The Boolean and Integer values are unboxed into the setters' primitive parameters, so a
        // null for id 84, 50, 85 or 86 throws NullPointerException; a null view model is accepted.
        if (84 == variableId) {
            setDay((Boolean) variable);
        }
        else if (8 == variableId) {
            setViewModel((HomeViewModel) variable);
        }
        else if (50 == variableId) {
            setPosition((Integer) variable);
        }
        else if (85 == variableId) {
            setShowPlaceholder((Boolean) variable);
        }
        else if (86 == variableId) {
            setUnreadCount((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each setter owns one dirty bit: day 0x1, view model 0x2, position 0x4, placeholder 0x8 and
     * unread count 0x10.
     */
    public void setDay(boolean day) {
        this.day = day;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    public void setViewModel(@Nullable HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setPosition(int position) {
        this.position = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(86);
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

        // 0x26 combines the view model (0x2), position (0x4) and full-rebind (0x20) bits. For
        // example, setDay alone leaves the flags at 0x1; 0x1 & 0x26 is 0, so no text changes.
        // setPosition gives 0x4, which passes the check.
        if ((dirtyFlags & 0x26L) != 0) {
            if (viewModel != null) {
                viewModelGetCardPosition = viewModel.getCard(position);
            }
            // A null view model, or no card at that position, leaves both strings null, and null
            // is what the two text views receive.
            if (viewModelGetCardPosition != null) {
                viewModelGetCardPositionTitle = viewModelGetCardPosition.getTitle();
                viewModelGetCardPositionSubtitle = viewModelGetCardPosition.getSubtitle();
            }
        }
        if ((dirtyFlags & 0x26L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, viewModelGetCardPositionTitle);
            TextViewBindingAdapter.setText(this.mboundView4, viewModelGetCardPositionSubtitle);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
