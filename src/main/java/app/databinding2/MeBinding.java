/*
 * Binds a chat-message row. It maps fifteen views, hands thirteen to DataItemBinding2 and keeps
 * the message text view and the root itself. The item's message is shown in messageText.
 * setDataItem, called directly or through setVariable with id 82, stores the item, sets dirty bit
 * 0x1 and requests a rebind. executeBindings then takes and clears the flags under the lock and
 * writes the text when bit 0x1 or the full-refresh bit 0x2 is set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.wysa.ascension.R;

public class MeBinding extends DataItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.frame, 2);
        sViewsWithIds.put(R.id.buttons, 3);
        sViewsWithIds.put(R.id.label, 4);
        sViewsWithIds.put(R.id.image, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.subtitle, 7);
        sViewsWithIds.put(R.id.description, 8);
        sViewsWithIds.put(R.id.datta, 9);
        sViewsWithIds.put(R.id.message_container, 10);
        sViewsWithIds.put(R.id.not_sent_icon, 11);
        sViewsWithIds.put(R.id.bubble, 12);
        sViewsWithIds.put(R.id.button_container, 13);
        sViewsWithIds.put(R.id.message_text, 14);
    }
    @NonNull
    public final TextView messageText;
    private final LinearLayout mboundView0;

    public MeBinding(DataBindingComponent bindingComponent, View root) {
        // The count 15 must exceed the highest slot used (14). The root sits in slot 0, which is
        // not in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private MeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, which here matches slot order 1 to 13.
        // A view of the wrong type throws ClassCastException at construction.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
        );
        this.messageText = (TextView) bindings[14];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-refresh bit. It is distinct from the item bit 0x1, but both fall
            // under the 0x3 mask in executeBindings, so either one rewrites the text.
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
        // Id 82 is the same id that setDataItem passes to notifyPropertyChanged. Any other id
        // returns false, and the value is ignored.
        if (82 == variableId) {
            setDataItem((bot.touchkin.model.DataItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDataItem(@Nullable bot.touchkin.model.DataItem dataItem) {
        // The field is written before the flag is set, so the rebind pass that the flag triggers
        // reads the new item.
        this.dataItem = dataItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners for property 82 are told of the change, and requestRebind then schedules the
        // pass that updates the view.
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
        synchronized(this) {
            // Flags are copied and cleared under the lock. A setter that runs during the pass sets
            // a fresh bit and schedules another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after setDataItem the flags are 0x1, and 0x1 & 0x3 = 0x1 is nonzero, so the
        // text is set. A null item writes null text.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, dataItem != null ? dataItem.getMessage() : null);
        }
    }
    /**
     * All bits start set, so the binding counts as pending until the first executeBindings pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
