/*
 * Binds an SOS list item: the header's main and sub titles go to two TextViews and the item view
 * model's adapter goes to the RecyclerView. Each setter raises its own dirty bit and schedules a
 * rebind. executeBindings then takes the flags and updates only the views whose mask matches, with
 * 0x4 driving both paths.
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
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.SosItemViewModel;
import bot.touchkin.model.SosModel;

public class SosBottomAdapterItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    protected SosModel.HeaderTitle header;
    @Nullable
    protected SosItemViewModel sosItem;
    private final LinearLayout mboundView0;
    private final RecyclerView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;

    public SosBottomAdapterItemBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots are mapped: the root LinearLayout at 0, the list at 1 and the two text views
        // at 2 and 3. No ids are mapped, so every slot comes from the layout's binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SosBottomAdapterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-rebind bit. Both masks in executeBindings (0x6 and 0x5) include it,
            // so this single bit refreshes the list and the texts.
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
        // 23 is the header id and 57 the item id, the same ids the setters notify; other ids
        // return false.
        if (23 == variableId) {
            setHeader((SosModel.HeaderTitle) variable);
        }
        else if (57 == variableId) {
            setSosItem((SosItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHeader(@Nullable SosModel.HeaderTitle header) {
        this.header = header;
        synchronized(this) {
            // 0x1 marks only the header, so the next pass resets the texts and leaves the list
            // adapter alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    public void setSosItem(@Nullable SosItemViewModel sosItem) {
        this.sosItem = sosItem;
        synchronized(this) {
            // 0x2 marks only the item. For example, flags 0x2 give 0x2 & 0x6 = 0x2, so the adapter
            // is set, while 0x2 & 0x5 = 0, so the texts are skipped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so setter calls made during the pass
        // raise bits for a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null item hands null to the list, which detaches its adapter.
            this.mboundView1.setAdapter(sosItem != null ? sosItem.getAdapter() : null);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // A null header passes null to both setText calls, which clears both titles.
            TextViewBindingAdapter.setText(this.mboundView2, header != null ? header.getHeaderMainTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView3, header != null ? header.getHeaderSubTitle() : null);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
