package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class TodoBinding extends TodoBaseBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The add button fills slot 1 and the edit text slot 2, matching the casts in the private
        // constructor; slot 0 is the root layout, and the slot count passed to mapBindings is 3.
        sViewsWithIds.put(R.id.add_todo_btn, 1);
        sViewsWithIds.put(R.id.editText, 2);
    }

    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    public TodoBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }


    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }


    /**
     * Returns true for every id, including ones this layout does not use, and the value is
     * dropped.
     */
    public boolean setVariable(int variableId, Object value) {
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldCount, Object object, int fieldId) {
        return false;
    }

    private TodoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (AppCompatEditText) bindings[2]
        );
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // Clearing the flags makes hasPendingBindings false after a bind; no view is changed.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
