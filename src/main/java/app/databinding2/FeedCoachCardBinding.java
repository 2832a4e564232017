/*
 * Fills a coach card with the title and subtitle of one card taken from a home view model by
 * position. The view references and variable fields live in OnboardingPageBinding, which receives
 * ten mapped views; this class keeps the root FrameLayout and the dirty flags. Five setters each
 * set one bit (1, 2, 4, 8 or 16) and request a rebind. Only the position bit 4, the view model bit
 * 16 and the full-rebind bit 32 lie in the mask that guards the text writes.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;

import bot.wysa.ascension.R;

public class FeedCoachCardBinding extends OnboardingPageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0, the root FrameLayout, is kept in this class rather than passed to the parent.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.subtitle_view, 3);
        sViewsWithIds.put(R.id.description_view, 4);
        sViewsWithIds.put(R.id.guideline, 5);
        sViewsWithIds.put(R.id.skip_view, 6);
        sViewsWithIds.put(R.id.container_layout, 7);
        sViewsWithIds.put(R.id.next_view, 8);
        sViewsWithIds.put(R.id.view, 9);
        sViewsWithIds.put(R.id.action_view, 10);
    }
    private final FrameLayout mboundView0;

    public FeedCoachCardBinding(DataBindingComponent bindingComponent, View root) {
        // The 11 slots cover the root at 0 plus ids 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FeedCoachCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, and each takes the slot given
        // in sViewsWithIds.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (Guideline) bindings[5]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (View) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        );
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's tag is cleared once it has been mapped.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 is the full-rebind bit, one above the five setter bits.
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
        // Ids 85, 84, 50, 86 and 8 go to the five setters, and other ids return false. A value of
        // the wrong boxed type throws ClassCastException.
        if (85 == variableId) {
            setShowPlaceholder((Boolean) variable);
        }
        else if (84 == variableId) {
            setDay((Boolean) variable);
        }
        else if (50 == variableId) {
            setPosition((Integer) variable);
        }
        else if (86 == variableId) {
            setUnreadCount((Integer) variable);
        }
        else if (8 == variableId) {
            setViewModel((bot.touchkin.ui.onboarding.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShowPlaceholder(@Nullable Boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
        synchronized(this) {
            // Each setter ORs in its own bit, so earlier pending changes survive until the next
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public void setDay(@Nullable Boolean day) {
        this.day = day;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    public void setPosition(@Nullable Integer position) {
        this.position = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    public void setUnreadCount(@Nullable Integer unreadCount) {
        this.unreadCount = unreadCount;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable bot.touchkin.ui.onboarding.HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x10 lies in the 0x34 mask, so a new view model rewrites both texts.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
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
        // Copying to locals makes the lookup and the writes see one consistent view model and
        // position.
        bot.touchkin.ui.onboarding.HomeViewModel viewModel = this.viewModel;
        Integer position = this.position;
        CardsItem viewModelGetCardPosition = null;
        String viewModelGetCardPositionTitle = null;
        String viewModelGetCardPositionSubtitle = null;

        // 0x34 is 4 + 16 + 32: the position, the view model and a full rebind. For example, flags
        // of 0x1 from setShowPlaceholder alone give 0x1 & 0x34 = 0, so no text changes.
        if ((dirtyFlags & 0x34L) != 0) {
            if (viewModel != null) {
                // A null position unboxes to 0, which selects the first card.
                viewModelGetCardPosition = viewModel.getCard(safeUnbox(position));
            }
            // With no view model or no card, both strings stay null and both views are emptied.
            if (viewModelGetCardPosition != null) {
                viewModelGetCardPositionTitle = viewModelGetCardPosition.getTitle();
                viewModelGetCardPositionSubtitle = viewModelGetCardPosition.getSubtitle();
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewModelGetCardPositionTitle);
            TextViewBindingAdapter.setText(this.subtitleView, viewModelGetCardPositionSubtitle);
        }
    }
    /**
     * All bits start set. The constructor's invalidateAll overwrites them with 0x20.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
