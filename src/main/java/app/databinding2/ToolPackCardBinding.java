/*
 * Binds a ToolPackBaseModel item to a tool pack card: its tag, title, icon, and a background made
 * of a gradient plus an image. setItem or setVariable stores the item, sets dirty bit 0x1 and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and, when 0x1
 * or the full-refresh bit 0x2 is set, reads the item once and writes the icon, tag, title and
 * background views.
 */
package app.databinding2;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

public class ToolPackCardBinding extends ToolPackBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The tool_pack_card view has no binding tag, so it is found by id into slot 5 and handed
        // to the super constructor as a CardView.
        sViewsWithIds.put(R.id.tool_pack_card, 5);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout cardContainer;
    private final android.widget.TextView tagView;

    public ToolPackCardBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills six slots, 0 to 5; slot 0 is the root container kept here.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ToolPackCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (bot.touchkin.utils.AutoResizeTextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.iconView.setTag(null);
        this.cardContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cardContainer.setTag(null);
        this.tagView = (android.widget.TextView) bindings[4];
        this.tagView.setTag(null);
        this.titleView.setTag(null);
        this.backgroundView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit and lies under the 0x3 mask, so the next pass rewrites
            // every view even before an item is set.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    public boolean setVariable(int index, Object variable) {
        boolean variableSet = true;
        // Only index 66 is accepted; any other index returns false without changing anything, and
        // a value that is not a ToolPackBaseModel fails the cast.
        if (66 == index) {
            setItem((bot.touchkin.model.ToolPackModel.ToolPackBaseModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

 @Override
    public void setItem(bot.touchkin.model.ToolPackModel.ToolPackBaseModel item) {
        this.item = item;
        synchronized(this) {
            // Bit 0x1 also lies under 0x3, so any new item, null included, rebinds all views.
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and resetting in one locked step means a setItem that runs during this pass
            // sets bit 0x1 again and gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean versionItemIconVisible = false;
        boolean versionIsEmpty = false;
        java.lang.String itemTags = null;
        java.lang.String businessImageUrl = null;
        bot.touchkin.model.ToolPackModel.ToolPackBaseModel item = this.item;
        java.lang.String itemBackgroundBusinessIconUrl = null;
        java.lang.String itemTitle = null;
        bot.touchkin.model.CardsItem.Background itemBackground = null;
        java.util.List<java.lang.String> businessColors = null;
        bot.touchkin.model.CardsItem.GradientColor businessGradient = null;

        // With a null item every read is skipped, so the tag, title and urls stay null, the icon
        // url counts as empty, and the icon view is gone.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.background
                    itemBackground = item.getBackground();
                    // read item.tag
                    itemTags = item.getTag();
                    // read item.title
                    itemTitle = item.getTitle();
                }


                // Without a background the icon url stays null, which TextUtils.isEmpty treats the
                // same as an empty string.
                if (itemBackground != null) {
                    // read item.background.iconUrl
                    itemBackgroundBusinessIconUrl = itemBackground.getIconUrl();
                    // read item.background.gradient
                    businessGradient = itemBackground.getGradient();
                    // read item.background.imageUrl
                    businessImageUrl = itemBackground.getImageUrl();
                }


                    // read TextUtils.isEmpty(item.background.iconUrl)
                    versionIsEmpty = TextUtils.isEmpty(itemBackgroundBusinessIconUrl);


                if (businessGradient != null) {
                    // read item.background.gradient.colors
                    businessColors = businessGradient.getColors();
                }

            // the icon is shown only when an icon url is set
            versionItemIconVisible = !versionIsEmpty;
            if((dirtyFlags & 0x3L) != 0) {
                if(versionItemIconVisible) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // GONE removes the icon from the layout; loadImage still receives the url even
                // when it is empty.
                this.iconView.setVisibility(versionItemIconVisible ? android.view.View.VISIBLE : android.view.View.GONE);
            BindingAdapters.loadImage(iconView, itemBackgroundBusinessIconUrl);
            TextViewBindingAdapter.setText(tagView, itemTags);
            TextViewBindingAdapter.setText(titleView, itemTitle);
            // Both adapters target the background view, the gradient first and the image second.
            BindingAdapters.setGradient(backgroundView, businessColors);
            BindingAdapters.loadImage(backgroundView, businessImageUrl);
        }
    }
}
