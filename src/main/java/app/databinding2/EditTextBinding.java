/*
 * Binds three nullable strings into a layout: a hint into the edit text, an image URL into the
 * image view and a title into the title text. Each setter stores its value, sets its own dirty bit
 * (1, 2 or 4), notifies observers and requests a rebind. executeBindings then reads and clears the
 * flags under the lock. It updates only the views whose bit, or the full-rebind bit 8, is set. For
 * example, after setTitle alone the flags are 4, so only the title text changes.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import common.ui.binding.BindingAdapters;

public class EditTextBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id alone. All four slots hold views with bound expressions.
     */
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final EditText editText;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView titleText;
    @Nullable
    protected String hint;
    @Nullable
    protected String imageUrl;
    @Nullable
    protected String title;
    private final LinearLayout mboundView0;

    public EditTextBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 slots are the root at 0, the edit text at 1, the image at 2 and the title at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EditTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.editText = (EditText) bindings[1];
        this.imageView = (ImageView) bindings[2];
        this.titleText = (TextView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.editText.setTag(null);
        this.imageView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 8 is the full-rebind flag. Every mask in executeBindings includes it, so the
            // first pass writes all three views.
            mDirtyFlags = 0x8L;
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
        // Ids 82, 83 and 63 go to the hint, the image URL and the title. Any other id returns
        // false, and a non-String value throws ClassCastException.
        if (82 == variableId) {
            setHint((String) variable);
        }
        else if (83 == variableId) {
            setImageUrl((String) variable);
        }
        else if (63 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHint(@Nullable String hint) {
        this.hint = hint;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(63);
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
        // Mask 9 is the hint bit 1 plus 8. Masks 0xa and 0xc pair 8 with the image bit 2 and the
        // title bit 4.
        if ((dirtyFlags & 0x9L) != 0) {
            this.editText.setHint(hint);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // A null URL is still passed on to loadImage.
            BindingAdapters.loadImage(this.imageView, imageUrl);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
