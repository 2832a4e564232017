/*
 * Binds the coach chat screen, whose layout has no data variables. The constructor maps seven
 * slots, passes the views to ContentBaseBinding and requests a first rebind. The only state is a
 * dirty flag that invalidateAll sets to 1 and executeBindings clears, and hasPendingBindings reads
 * nothing else.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class ActivityCoachChatBinding extends ContentBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.wysa_icon_chat, 2);
        sViewsWithIds.put(R.id.coach_title, 3);
        sViewsWithIds.put(R.id.sos_btn, 4);
        sViewsWithIds.put(R.id.more_button, 5);
        sViewsWithIds.put(R.id.container, 6);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityCoachChatBinding(DataBindingComponent bindingComponent, View root) {
        // The seven slots are the root at 0 and the six id-only views numbered 1 to 6 above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityCoachChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go to the superclass in its parameter order, so the root LinearLayout from slot 0
        // is passed fifth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            );
        this.containerLayout.setTag(null);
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    public boolean setVariable(int index, Object variable) {
        // Returns true for any id without storing the value, since no variable reaches the views.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole rebind, and no view is written.
            mDirtyFlags = 0;
        }
    }
}
