/*
 * Binds a check-box row layout that has no data variables. The constructor maps the layout's views
 * into an array and hands them to the parent class, then marks the binding dirty; executeBindings
 * only clears that mark.
 */
package app.databinding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CheckBoxBindBinding extends CheckableItemBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array. Slot 0 is filled from the view's
        // binding tag instead, which is why mapBindings below is given a length of 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(bot.wysa.ascension.R.id.dot, 1);
        sViewsWithIds.put(bot.wysa.ascension.R.id.check_box, 2);
        sViewsWithIds.put(bot.wysa.ascension.R.id.bullet_texts, 3);
    }

    public CheckBoxBindBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CheckBoxBindBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (CheckBox) bindings[2]
                , (ImageView) bindings[1]
                , (LinearLayout) bindings[0]);
        // mapBindings found this view by its binding tag, so the tag is cleared once the view is
        // stored.
        this.rowLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // mDirtyFlags starts with all bits set and invalidateAll narrows it to 0x1, so this
            // returns true until executeBindings has run once and zeroed it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
