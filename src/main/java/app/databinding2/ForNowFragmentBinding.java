/*
 * Binds a dialog layout with a close button and an options list, exposing both views as public
 * fields. Two variables can be set: a QuickAccessAdapter under id 40 and a ForNowDialog handler
 * under id 87. Each setter stores its value, marks its own dirty bit and asks for a rebind. The
 * next executeBindings then installs the adapter on the options list.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.QuickAccessAdapter;
import bot.touchkin.ui.onboarding.ForNowDialog;
import bot.wysa.ascension.R;

public class ForNowFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.close_button, 2);
    }
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView optionsList;
    @Nullable
    protected QuickAccessAdapter adapter;
    @Nullable
    protected ForNowDialog handler;
    private final LinearLayout mboundView0;

    public ForNowFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the root, 1 is the options list, which has no id entry here, and 2 is
        // the close button found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ForNowFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.closeButton = (ImageView) bindings[2];
        this.optionsList = (RecyclerView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The root and the options list lose their mapping tags, but the close button, which was
        // mapped by id, keeps its tag.
        this.optionsList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-invalidate bit, kept apart from the setter bits 0x1 (adapter) and
            // 0x2 (handler).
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
        if (40 == variableId) {
            setAdapter((QuickAccessAdapter) variable);
        }
        else if (87 == variableId) {
            setHandler((ForNowDialog) variable);
        }
        else {
            // Any id other than 40 or 87 returns false and changes nothing.
            variableSet = false;
        }
        return variableSet;
    }

    public void setAdapter(@Nullable QuickAccessAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    public void setHandler(@Nullable ForNowDialog handler) {
        this.handler = handler;
        synchronized(this) {
            // The handler gets its own bit, but no binding expression reads it, so this bit alone
            // never leads to a view write.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(87);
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
        // Mask 0x5 means adapter changed or full invalidate. For example, setHandler alone leaves
        // 0x2, and 0x2 & 0x5 is 0, so the adapter is not set again. A null adapter is passed
        // straight to the RecyclerView.
        if ((dirtyFlags & 0x5L) != 0) {
            this.optionsList.setAdapter(adapter);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
