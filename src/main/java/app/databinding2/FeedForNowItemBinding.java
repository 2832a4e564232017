/*
 * Binds a card title from a HomeViewModel into a list row, choosing the card by the row's
 * position. setPosition and setViewModel each record a dirty bit under the lock and request a
 * rebind; executeBindings snapshots and clears the bits, looks up the card with viewModel.getCard
 * and writes its title into titleView. The chip cloud, its linear layout and the see-all text are
 * resolved by id and passed to the base class without being bound here.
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
import bot.touchkin.utils.chips.ChipCloud;
import bot.wysa.ascension.R;

@SuppressWarnings("unused")
public class FeedForNowItemBinding extends ChipCloudBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private final TextView titleView;
    /**
     * Bits: 0x1 position, 0x2 view model, 0x4 full invalidate; the constructor's invalidateAll
     * overwrites the initial all-ones value with 0x4.
     */
    private long dirtyFlags = -1L;

    static {
        // These ids fill binding slots 2 to 4, which the private constructor casts to
        // LinearLayout, TextView and ChipCloud; slots 0 and 1 are the root and title views found
        // by tag.
        sViewsWithIds.put(R.id.chip_cloud_linear_layout, 2);
        sViewsWithIds.put(R.id.feed_see_all, 3);
        sViewsWithIds.put(R.id.chip_cloud, 4);
    }

    public FeedForNowItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Ids other than the two handled return false; the position must be an Integer and the
        // view model a HomeViewModel, or the cast throws.
        if (50 == variableId) {
            setPosition((Integer) value);
        } else if (71 == variableId) {
            setViewModel((HomeViewModel) value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setPosition(Integer cardPosition) {
        this.cardPosition = cardPosition;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    public void setViewModel(HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        Integer cardPosition = this.cardPosition;
        HomeViewModel viewModel = this.viewModel;
        String chipTitle = null;
        int cardPos = 0;
        // Mask 0x7 covers all three bits, so any change redoes the whole lookup. A null position
        // unboxes to 0, so an unset position reads card 0; a null view model or card leaves the
        // title null and clears the text.
        if ((dirty & 0x7L) != 0) {
            cardPos = safeUnbox(cardPosition);
            CardsItem cardsItem = null;
            if (viewModel != null) {
                cardsItem = viewModel.getCard(cardPos);
            }
            if (cardsItem != null) {
                chipTitle = cardsItem.getTitle();
            }
        }
        if ((dirty & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, chipTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private FeedForNowItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ChipCloud) bindings[4]
                , (LinearLayout) bindings[2]
                , (TextView) bindings[3]
        );
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        titleView = (TextView) bindings[1];
        titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
