/*
 * Binds one tool pack card from a ToolPackBaseModel: its title, tag text, icon, arrow image and
 * gradient background. setItem stores the model in the ToolPackBinding field, sets dirty bit 0x1,
 * notifies id 66 and requests a rebind. executeBindings takes and clears the bits, reads the
 * model's background and text fields with null checks, and pushes them to the views. Only the card
 * is found by id, in slot 6; the other six slots come from binding tags.
 */
package app.databinding2;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.utils.AutoResizeTextView;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import java.util.List;

public class ToolPackItemBinding extends ToolPackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_pack_card, 6);
    }

    private final android.widget.FrameLayout frameRoot;
    private final android.widget.RelativeLayout gradientLayout;
    private final android.widget.TextView tagText;
    // 0x1: item changed, 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public ToolPackItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int require, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Only id 66 is accepted, and it is cast to ToolPackBaseModel; any other id returns false.
        if (66 == require) {
            setItem((bot.touchkin.model.ToolPackModel.ToolPackBaseModel) variable);
        } else variableSet = false;
        return variableSet;
    }

    @Override
    public void setItem(ToolPackModel.ToolPackBaseModel Item) {
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolPackModel.ToolPackBaseModel item = this.item;
        String itemIconUrl = null;
        List<String> gradientColors = null;
        String itemTitle = null;
        String tagTitle = null;
        String itemImageUrl = null;
        boolean hasIconUrl = false;
        int itemTagVisibility = 0;

        // Mask 0x3 means item changed or full rebind, so both setItem and invalidateAll lead to
        // the full update below.
        if ((dirtyFlags & 0x3L) != 0) {
            CardsItem.Background itemBackground = null;
            // A null item leaves the background, tag and title null, so the texts are given null
            // and the images are loaded with null URLs.
            if (item != null) {
                itemBackground = item.getBackground();
                tagTitle = item.getTag();
                itemTitle = item.getTitle();
            }

            CardsItem.GradientColor itemGradient = null;
            if (itemBackground != null) {
                itemIconUrl = itemBackground.getIconUrl();
                itemGradient = itemBackground.getGradient();
                itemImageUrl = itemBackground.getImageUrl();
            }
            // The icon shows only when its URL is non-empty: a null or empty URL gives GONE, and
            // any other URL gives VISIBLE.
            hasIconUrl = !TextUtils.isEmpty(itemIconUrl);
            // With no gradient, the colour list passed to setGradientBackground stays null.
            if (itemGradient != null) gradientColors = itemGradient.getColors();
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= hasIconUrl ? 0x8L : 0x4L;
            }
            itemTagVisibility = hasIconUrl ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The visibility computed from the icon URL is applied to the icon view before its
            // image is loaded.
            this.iconView.setVisibility(itemTagVisibility);
            BindingAdapters.loadImageUrl(this.iconView, itemIconUrl);
            BindingAdapters.setGradientBackground(this.gradientLayout, gradientColors);
            TextViewBindingAdapter.setText(this.tagText, tagTitle);
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
            BindingAdapters.loadImageUrl(this.arrowView, itemImageUrl);

            // The title also serves as the content description, which is set only when the SDK
            // level that ViewDataBinding reports is at least 4.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.titleView.setContentDescription(itemTitle);
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 falls under mask 0x3, so a full rebind updates every view even when no item has
            // been set.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ToolPackItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4, 6, 3 and 2 go to the base constructor as an image view, the card, the
        // auto-resizing title and a second image view. Slot 1 is the gradient layout and slot 5
        // the tag text.
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (androidx.cardview.widget.CardView) bindings[6]
                , (AutoResizeTextView) bindings[3]
                , (android.widget.ImageView) bindings[2]
        );
        this.iconView.setTag(null);
        this.frameRoot = (android.widget.FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.gradientLayout = (android.widget.RelativeLayout) bindings[1];
        this.gradientLayout.setTag(null);
        this.tagText = (android.widget.TextView) bindings[5];
        this.tagText.setTag(null);
        this.titleView.setTag(null);
        this.arrowView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
