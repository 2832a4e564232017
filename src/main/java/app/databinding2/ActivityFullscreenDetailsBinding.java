/*
 * Binds two string variables to two TextViews: date goes to titleView and text goes to bodyView,
 * and a plain gradient view is found by id. Each setter stores its value, raises its own dirty bit
 * and requests a rebind. executeBindings then writes only the TextViews whose own bit, or the
 * full-invalidation bit, is set. The bits are 0x1 for date, 0x2 for text and 0x4 for a full
 * invalidation.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.wysa.ascension.R;

public class ActivityFullscreenDetailsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the gradient view is found by id, in slot 3. Slots 1 and 2, body and title, are
        // found through binding tags, like the root.
        sViewsWithIds.put(R.id.gradient_view, 3);
    }
    @NonNull
    public final TextView bodyView;
    @NonNull
    public final View gradientView;
    @NonNull
    public final TextView titleView;
    @Nullable
    protected String date;
    @Nullable
    protected String text;
    private final FrameLayout mboundView0;

    public ActivityFullscreenDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityFullscreenDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.bodyView = (TextView) bindings[1];
        this.gradientView = (View) bindings[3];
        this.titleView = (TextView) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Body and title have their binding tags cleared along with the root, because they were
        // located by tag rather than by id.
        this.bodyView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
        // Id 81 routes to setDate and id 2 to setText; any other id returns false.
        if (81 == variableId) {
            setDate((String) variable);
        }
        else if (2 == variableId) {
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDate(@Nullable String date) {
        this.date = date;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    public void setText(@Nullable String text) {
        this.text = text;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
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
        // 0x5 covers date plus full invalidation. For example, after setText alone the flags are
        // 0x2: 0x2 & 0x5 is 0, so the title is left as is, while 0x2 & 0x6 is 0x2, so only the
        // body is rewritten.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, date);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.bodyView, text);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
