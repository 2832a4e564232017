/*
 * Binds a small card layout from a card looked up in a view model by position. It writes the
 * card's title and subtitle texts and, when the card has a background gradient, the gradient
 * colours on the root. setVariable routes ids 71, 50 and 25 to the three setters. Each setter
 * stores its value, sets its own dirty bit (0x1, 0x2, 0x4), notifies the property and requests a
 * rebind; invalidateAll sets 0x8. executeBindings takes and clears the flags, then applies the
 * card only when one of 0x1, 0x2 or 0x8 is set and both the model and the position are non-null.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;

import bot.touchkin.ui.coach.CoachLandingViewModel;

public class CoachLandSmallCardBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because none of the three views is mapped by id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    protected CoachLandingViewModel cardsModel;
    @Nullable
    protected Integer position;
    @Nullable
    protected Boolean showOutline;
    private final LinearLayout mboundView0;
    private final TextView title;
    private final TextView subtitle;

    public CoachLandSmallCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CoachLandSmallCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        this.subtitle = (TextView) bindings[2];
        // The root, title and subtitle all have their tags cleared once mapped.
        this.subtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 sits above the three variable bits and marks a full rebind.
            mDirtyFlags = 0x8L;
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
            setCardsModel((CoachLandingViewModel) variable);
        }
        else if (50 == variableId) {
            setPosition((Integer) variable);
        }
        else if (25 == variableId) {
            setShowOutline((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCardsModel(@Nullable CoachLandingViewModel cardsModel) {
        this.cardsModel = cardsModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    public void setPosition(@Nullable Integer position) {
        this.position = position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setShowOutline(@Nullable Boolean showOutline) {
        this.showOutline = showOutline;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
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
        // The card at the position: its title and subtitle.
        if ((dirtyFlags & 0xbL) != 0 && cardsModel != null && position != null) {
            // Mask 0xb equals 0x8 | 0x2 | 0x1. A pass caused by setCardsModel (0x1) or by the
            // constructor (0x8) applies the card. A pass caused by setShowOutline alone (0x4)
            // leaves the views as they were.
            CardsItem card = cardsModel.getCard(position);
            TextViewBindingAdapter.setText(this.title, card.getTitle());
            TextViewBindingAdapter.setText(this.subtitle, card.getSubtitle());
            // The card's background gradient behind the texts.
            if (card.getBackground() != null && card.getBackground().getGradient() != null) {
                // Both the background and its gradient must be non-null. Otherwise this pass
                // leaves the root's current background unchanged, because nothing resets it.
                common.ui.binding.BindingAdapters.setGradientBackground(this.mboundView0, card.getBackground().getGradient().getColors());
            }
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
