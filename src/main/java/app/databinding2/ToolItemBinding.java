/*
 * Fills a tool card from one PlansModel.Item: title, subtitle and duration texts, a background
 * image loaded from the item's abstract image, and a lock icon whose visibility, drawable and
 * content description follow the item's locked state. setItem stores the item and requests a
 * rebind; executeBindings snapshots and clears the flags under a lock, reads the item once and
 * writes every view together. The views themselves are fields of ToolCardBinding, handed to it
 * from a ten-slot array that mapBindings fills.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlansModel;
import bot.wysa.ascension.R;
import common.ui.binding.BindingAdapters;

/**
 * Binds one PlansModel.Item to a tool card. Flag bit 0x1 marks a new item and 0x2 marks a full
 * rebind. executeBindings acts when either bit is set.
 */
public class ToolItemBinding extends ToolCardBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Four ids map to slots 6 to 9 of the array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tool_item_card_view, 6);
        sViewsWithIds.put(R.id.tool_small_card, 7);
        sViewsWithIds.put(R.id.tool_card_view, 8);
        sViewsWithIds.put(R.id.info, 9);
    }
    // views
    private final FrameLayout rootLayout;

    public ToolItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, sViewsWithIds));
    }
    private ToolItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor receives nine mapped views in this order; slot 0, the root frame
        // layout, is kept here as rootLayout.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[9]
            , (ImageView) bindings[5]
            , (CardView) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (ImageView) bindings[1]
            , (CardView) bindings[6]
            , (RelativeLayout) bindings[7]
            , (TextView) bindings[3]
        );
        // The fields whose tags are cleared here are base-class fields assigned by the super call
        // above.
        this.lockIcon.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.durationText.setTag(null);
        this.subtitleText.setTag(null);
        this.backgroundImage.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the all-ones starting value with just the full-rebind bit, which the 0x3
            // mask in executeBindings accepts.
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids other than 65 return false.
        if (65 == variableId) {
            setItem((PlansModel.Item) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setItem(PlansModel.Item Item) {
        // Stored before the bit is set, so the next executeBindings reads this item.
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
        java.lang.String duration = null;
        java.lang.String subtitle = null;
        java.lang.String abstractImg = null;
        int productLockedViewisLockedGoneUnlocked = 0;
        boolean itemIsLocked = false;
        java.lang.String title = null;
        android.graphics.drawable.Drawable productLockedLockDrawableViewisLockedLockUnlock = null;
        java.lang.String productLockedTextViewisLockedToolLockedToolUnlocked = null;

        PlansModel.Item item = this.item;

        // With a null item every read is skipped and itemIsLocked stays false, so the card gets
        // the unlocked drawable and string, a hidden lock icon, null texts and a null image URL.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.locked
                    itemIsLocked = item.isLocked();
                    // read item.duration
                    duration = item.getDuration();
                    // read item.abstractImage
                    abstractImg = item.getAbstractImage();
                    // read item.subtitle
                    subtitle = item.getSubtitle();
                    // read item.title
                    title = item.getTitle();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemIsLocked) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // the lock icon is shown only for locked items
                productLockedViewisLockedGoneUnlocked = (itemIsLocked) ? android.view.View.VISIBLE : android.view.View.GONE;
                // Drawable and string are resolved through the lock icon's context and resources;
                // for example a locked item gets R.drawable.lock and R.string.tool_locked.
                productLockedLockDrawableViewisLockedLockUnlock = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.lockIcon.getContext(), itemIsLocked ? R.drawable.lock : R.drawable.unlock);
                productLockedTextViewisLockedToolLockedToolUnlocked = this.lockIcon.getResources().getString(itemIsLocked ? R.string.tool_locked : R.string.tool_unlocked);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Content descriptions are set only when getBuildSdkInt() reports at least 4; the
            // duration, subtitle and title reuse their display text.
            if (getBuildSdkInt() >= 4) {

                this.lockIcon.setContentDescription(productLockedTextViewisLockedToolLockedToolUnlocked);
                this.durationText.setContentDescription(duration);
                this.subtitleText.setContentDescription(subtitle);
                this.titleText.setContentDescription(title);
            }
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.lockIcon, productLockedLockDrawableViewisLockedLockUnlock);
            // An unlocked item still receives the unlock drawable and the tool_unlocked
            // description before its icon is set to GONE.
            this.lockIcon.setVisibility(productLockedViewisLockedGoneUnlocked);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, duration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            // The image URL is handed to BindingAdapters.loadImage even when it is null.
            BindingAdapters.loadImage(this.backgroundImage, abstractImg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
