/*
 * Binds a layout that maps five views and stores one session variable, tracking changes in a
 * dirty-flag word. Setters and invalidateAll set bits and request a rebind. executeBindings later
 * takes and clears the word under the same lock. Bit 0x1 marks a new session and 0x2 a full
 * rebind.
 */
package app.databinding.impl;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class UpcomingSessionBinding extends app.databinding2.UpcomingSessionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.action, 3);
        sViewsWithIds.put(R.id.container, 4);
    }
    private final LinearLayout mboundView0;

    public UpcomingSessionBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root LinearLayout at 0 and the four id-mapped views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private UpcomingSessionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views reach the base constructor by position, so each slot index must stay paired with
        // its cast type, or the cast fails at run time.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2, so the first pass counts as a full rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 80 is accepted. A value of another type for it throws ClassCastException, and
        // any other id returns false.
        if (80 == variableId) {
            setSession((bot.touchkin.model.BookSessionModel.UpcomingSession) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSession(@Nullable bot.touchkin.model.BookSessionModel.UpcomingSession session) {
        this.session = session;
        synchronized(this) {
            // Or-ing keeps a pending full-rebind bit: after construction the word is 0x2, and
            // setSession makes it 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(80);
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
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
