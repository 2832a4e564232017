/*
 * Connects a checklist row layout to its views through androidx data binding, without binding any
 * data into them. The public constructor has mapBindings walk the root into a four-slot array. The
 * static id table puts the check box, text view and delete popup in slots 1 to 3, and the root
 * layout sits in slot 0. The private constructor casts these slots and hands them to the
 * superclass. The dirty flag records only whether the first rebind is still pending.
 */
package app.databinding2;

import android.view.View;

public class ChecklistItemBinding extends CheckableItemBinding2 {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The slot numbers here must match the indexes cast in the private constructor; if one
        // changes without the other, the wrong view is cast and a ClassCastException follows.
        sViewsWithIds.put(bot.wysa.ascension.R.id.checkBox, 1);
        sViewsWithIds.put(bot.wysa.ascension.R.id.textView, 2);
        sViewsWithIds.put(bot.wysa.ascension.R.id.delete_popup, 3);
    }

    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports true until executeBindings
     * first runs.
     */
    private long mDirtyFlags = -1L;

    public ChecklistItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ChecklistItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag this class sets, and executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        // Every id, known or not, returns true, and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view receives a value; clearing the flag is all that is needed to make
        // hasPendingBindings return false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
