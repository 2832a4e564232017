/*
 * Holds typed references to the views of a drop-down layout and binds no data to them. The public
 * constructor has mapBindings fill a six-slot array. The private constructor casts each slot into
 * a field. invalidateAll then sets the single dirty bit so that a binding pass is scheduled.
 * executeBindings only reads and clears that bit, because no view here has a bound expression.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class EcDropDownBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left for the root
     * LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.drop_down_button, 2);
        sViewsWithIds.put(R.id.drop_down_container, 3);
        sViewsWithIds.put(R.id.option_arrow, 4);
        sViewsWithIds.put(R.id.selected_text, 5);
    }
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final LinearLayout dropDownButton;
    @NonNull
    public final LinearLayout dropDownContainer;
    @NonNull
    public final ImageView optionArrow;
    @NonNull
    public final TextView selectedText;
    private final LinearLayout mboundView0;

    public EcDropDownBinding(DataBindingComponent bindingComponent, View root) {
        // The slot count is 6, so it must stay above the highest index, 5, in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EcDropDownBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.container = (LinearLayout) bindings[1];
        this.dropDownButton = (LinearLayout) bindings[2];
        this.dropDownContainer = (LinearLayout) bindings[3];
        this.optionArrow = (ImageView) bindings[4];
        this.selectedText = (TextView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared once its view has been mapped into the array.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag used. Assigning it replaces the all-ones start value, so
            // hasPendingBindings reports true until the next pass.
            mDirtyFlags = 0x1L;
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
        // The layout declares no variables, so every id is rejected with false.
        return false;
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
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces the value with 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
