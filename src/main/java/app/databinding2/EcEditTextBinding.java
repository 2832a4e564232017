/*
 * Binds an optional country code to a text-input layout: the code's title goes into selectedText,
 * and the other views are only exposed as typed references. setOption stores the value, sets dirty
 * bit 1, notifies observers and requests a rebind. setVariable routes id 81 to setOption, so both
 * paths lead to the same pass. executeBindings reads and clears the flags under the lock. It
 * rewrites the text when bit 1 or the full-rebind bit 2 is set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.textfield.TextInputLayout;

import bot.touchkin.model.EmergencyContactModel;
import bot.wysa.ascension.R;

public class EcEditTextBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * selectedText has no entry here and takes slot 1, the only bound view besides the root. The
     * views listed here are looked up by id and take slots 2 to 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.edit_text, 3);
        sViewsWithIds.put(R.id.guideline, 4);
        sViewsWithIds.put(R.id.input_layout, 5);
        sViewsWithIds.put(R.id.option_arrow, 6);
        sViewsWithIds.put(R.id.option_button, 7);
    }
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final EditText editText;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final TextInputLayout inputLayout;
    @NonNull
    public final ImageView optionArrow;
    @NonNull
    public final LinearLayout optionButton;
    @NonNull
    public final TextView selectedText;
    @Nullable
    protected EmergencyContactModel.CountryCode option;
    private final LinearLayout mboundView0;

    public EcEditTextBinding(DataBindingComponent bindingComponent, View root) {
        // 8 slots cover indices 0 to 7: the root, selectedText and the six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EcEditTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.container = (LinearLayout) bindings[2];
        this.editText = (EditText) bindings[3];
        this.guideline = (Guideline) bindings[4];
        this.inputLayout = (TextInputLayout) bindings[5];
        this.optionArrow = (ImageView) bindings[6];
        this.optionButton = (LinearLayout) bindings[7];
        this.selectedText = (TextView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The two views that carry bound data have their tags cleared after mapping.
        this.selectedText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is the full-rebind flag. Mask 3 in executeBindings includes it, so the first
            // pass sets the text even if no option was ever given.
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
        // Any other id returns false. A value that is not a CountryCode throws ClassCastException.
        if (81 == variableId) {
            setOption((EmergencyContactModel.CountryCode) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOption(@Nullable EmergencyContactModel.CountryCode option) {
        this.option = option;
        synchronized(this) {
            // OR-ing the option bit keeps a pending full rebind. For example, 2 becomes 3, so both
            // still count in the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(81);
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
        // Mask 3 is the option bit 1 plus the full-rebind bit 2.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null option passes null, which leaves the selected text empty.
            TextViewBindingAdapter.setText(this.selectedText, option != null ? option.getTitle() : null);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
