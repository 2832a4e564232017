/*
 * Connects a five-star rating row with a welcome icon to its views without binding data. The id
 * table places star_one to star_five in slots 1 to 5 and welcome_icon in slot 6, and the root
 * layout comes from its binding tag in slot 0. The private constructor passes all seven to the
 * superclass, which exposes rootLayout. The dirty flag only marks whether the first rebind has
 * run.
 */
package app.databinding2;

import android.view.View;

public class StarsBinding extends IconRowBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The star number matches the slot number; the constructor relies on this when it casts
        // each slot.
        sViewsWithIds.put(bot.wysa.ascension.R.id.star_one, 1);
        sViewsWithIds.put(bot.wysa.ascension.R.id.star_two, 2);
        sViewsWithIds.put(bot.wysa.ascension.R.id.star_three, 3);
        sViewsWithIds.put(bot.wysa.ascension.R.id.star_four, 4);
        sViewsWithIds.put(bot.wysa.ascension.R.id.star_five, 5);
        sViewsWithIds.put(bot.wysa.ascension.R.id.welcome_icon, 6);
    }

    /**
     * -1 makes hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public StarsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 slots: the root at 0, the five stars and the welcome icon.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private StarsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The stars are not passed in star order: after the root come slots 5, 4, 1, 3, 2 and then
        // the icon 6, which follows the superclass's parameter order, so star_five is the second
        // argument.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[6]
        );
        // rootLayout is the superclass field filled from slot 0; its binding tag is reset once
        // mapping is done.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Always returns true, even for unknown ids, and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No views are written; clearing the flag ends the pending state.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
