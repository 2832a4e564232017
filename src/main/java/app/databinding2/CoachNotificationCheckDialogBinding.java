/*
 * Binds a dialog layout whose root LinearLayout holds one check box, which is passed from slot 1
 * to the NotificationCheckBinding constructor. One variable, the dialog fragment, arrives through
 * setNotification or through setVariable with id 88. The setter stores it in the inherited
 * notificationItem field, sets bit 0x1, notifies property 88 and requests a rebind.
 * executeBindings clears the flags and sets no view.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class CoachNotificationCheckDialogBinding extends NotificationCheckBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 1 is the check box. Slot 0 is the root and has no entry.
        sViewsWithIds.put(R.id.check_box, 1);
    }
    private final LinearLayout mboundView0;

    public CoachNotificationCheckDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root and the check box.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CoachNotificationCheckDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatCheckBox) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full rebind and sits above the 0x1 bit used by setNotification.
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
        if (88 == variableId) {
            // Only id 88 is accepted. It is cast to the fragment type, and any other id returns
            // false.
            setNotification((bot.touchkin.ui.notification_pack.NotificationCheckDialogFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNotification(@Nullable bot.touchkin.ui.notification_pack.NotificationCheckDialogFragment notificationItem) {
        this.notificationItem = notificationItem;
        synchronized(this) {
            // The bit is OR-ed in, so a pending 0x2 from invalidateAll is kept until the next
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(88);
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
