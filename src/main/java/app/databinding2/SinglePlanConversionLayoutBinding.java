/*
 * Binds a layout whose root FrameLayout contains one included layout and six id-tagged views, all
 * exposed as public fields. It declares no variables of its own and mainly coordinates with the
 * include: invalidation, pending-binding checks, the lifecycle owner and binding execution are all
 * passed down to privacyTerms. Its own dirty flags are cleared in executeBindings without updating
 * any view.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class SinglePlanConversionLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The privacy_terms include hangs off slot 0 and is placed in slot 1, which the
        // constructor casts to SummaryPanelBinding.
        sIncludes.setIncludes(0,
            new String[] {"privacy_terms"},
            new int[] {1},
            new int[] {R.layout.privacy_terms});
        // Slots 2 to 7 hold the id-tagged views in the order the constructor reads them.
        sViewsWithIds.put(R.id.close_bottom, 2);
        sViewsWithIds.put(R.id.close_right, 3);
        sViewsWithIds.put(R.id.content_layout, 4);
        sViewsWithIds.put(R.id.cta_container, 5);
        sViewsWithIds.put(R.id.header_title, 6);
        sViewsWithIds.put(R.id.plan_list, 7);
    }
    @NonNull
    public final SummaryPanelBinding privacyTerms;
    @NonNull
    public final ImageView closeBottom;
    @NonNull
    public final ImageView closeRight;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout ctaContainer;
    @NonNull
    public final TextView headerTitle;
    @NonNull
    public final RecyclerView planList;
    private final FrameLayout mboundView0;

    public SinglePlanConversionLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SinglePlanConversionLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observable, matching case 0 in onFieldChange.
        super(bindingComponent, root, 1);
        this.privacyTerms = (SummaryPanelBinding) bindings[1];
        this.closeBottom = (ImageView) bindings[2];
        this.closeRight = (ImageView) bindings[3];
        this.contentLayout = (LinearLayout) bindings[4];
        this.ctaContainer = (LinearLayout) bindings[5];
        this.headerTitle = (TextView) bindings[6];
        this.planList = (RecyclerView) bindings[7];
        // Registering the include as contained routes its rebind requests through this binding, so
        // both are bound in the same pass.
        setContainedBinding(this.privacyTerms);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit; bit 0x1 belongs to local field 0.
            mDirtyFlags = 0x2L;
        }
        // The include is invalidated first so the single rebind requested next covers it too.
        privacyTerms.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (privacyTerms.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        privacyTerms.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    // Field 0 maps to 1L << 0 = 0x1; returning true asks for a rebind, and other
                    // ids are ignored.
                    mDirtyFlags |= 1L << localFieldId;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under the lock, so a flag set during binding is kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings right away as part of this pass.
        executeBindingsOn(privacyTerms);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
