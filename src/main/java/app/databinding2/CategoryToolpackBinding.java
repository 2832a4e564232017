/*
 * Binds a loading-and-list layout built on LoadingRecyclerBinding, whose constructor receives the
 * image, loading indicator, container, recycler and empty views. mapBindings fills six slots, with
 * the root at 0 and the five views found by id at 1 to 5, and the private constructor passes slots
 * 1 to 5 to the base constructor in that order. The layout declares no variables, so the dirty
 * flag only marks a pending pass.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class CategoryToolpackBinding extends LoadingRecyclerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The slot numbers here must follow the base constructor's parameter order, since the
        // casts pass slot 1 first and slot 5 last.
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.loading_indicator, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.empty_view, 5);
    }
    private final FrameLayout mboundView0;

    public CategoryToolpackBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CategoryToolpackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[2]
            , (FrameLayout) bindings[3]
            , (RecyclerView) bindings[4]
            , (TextView) bindings[5]
        );
        // The root is kept in this class rather than the base, and its tag is cleared only after
        // the base constructor has stored the other views.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    private long mDirtyFlags = 0xffffffffffffffffL;
}
