/*
 * Binds a starred chat message row. The layout maps eleven views: ten by id, handed to the
 * DataItemBinding base constructor, plus the root kept here. Setting the data item raises bit 0x1
 * and schedules a rebind. executeBindings then writes the item's message to the inherited
 * titleView whenever any flag is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;
import bot.wysa.ascension.R;

public class StarMessageItemBinding extends DataItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.linear_layout, 1);
        sViewsWithIds.put(R.id.linear_layout2, 2);
        sViewsWithIds.put(R.id.linear_layout3, 3);
        sViewsWithIds.put(R.id.text_view, 4);
        sViewsWithIds.put(R.id.text_view2, 5);
        sViewsWithIds.put(R.id.text_view3, 6);
        sViewsWithIds.put(R.id.constraint_layout, 7);
        sViewsWithIds.put(R.id.text_view4, 8);
        sViewsWithIds.put(R.id.text_view5, 9);
        sViewsWithIds.put(R.id.view2, 10);
    }
    private final LinearLayout mboundView0;

    public StarMessageItemBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots are mapped: the root at 0 and the ten id-mapped views at 1 to 10, passed on
        // in that order to the base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private StarMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (ConstraintLayout) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (View) bindings[10]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit, so the first pass writes the text even if no item was
            // ever set.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 82 is the data-item id, the same id setDataItem notifies; any other id returns false.
        if (82 == variableId) {
            setDataItem((DataItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDataItem(@Nullable DataItem dataItem) {
        this.dataItem = dataItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock that setDataItem uses, so an item set
        // during the pass queues a new one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The starred message's text.
        if (dirtyFlags != 0) {
            // Any nonzero flag takes this path, so a new item (0x1) and a full rebind (0x2) both
            // rewrite the text. A null item clears it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, dataItem != null ? dataItem.getMessage() : null);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
