/*
 * Binds the premium reviews layout: a root LinearLayout plus a background image, a ViewPager and a
 * dot indicator, each found by id. It declares no variables, so setVariable refuses every id and
 * executeBindings only clears the dirty flags. The pager and indicator are public fields that
 * callers set up directly.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import bot.touchkin.utils.layoututils.pager.CustomDotView;

public class ToolPremiumPagerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(bot.wysa.ascension.R.id.review_background, 1);
        sViewsWithIds.put(bot.wysa.ascension.R.id.review_pager, 2);
        sViewsWithIds.put(bot.wysa.ascension.R.id.page_indicator, 3);
    }
    public final LinearLayout reviewsRoot;
    public final ImageView reviewBackground;
    public final ViewPager reviewPager;
    public final CustomDotView pageIndicator;

    public ToolPremiumPagerBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 and the three id-mapped views at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ToolPremiumPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.reviewsRoot = (LinearLayout) bindings[0];
        this.reviewsRoot.setTag(null);
        this.reviewBackground = (ImageView) bindings[1];
        this.reviewPager = (ViewPager) bindings[2];
        this.pageIndicator = (CustomDotView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag and means a full rebind. No expression reads it, so it only
            // keeps hasPendingBindings true until the next pass.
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
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 1 before any
     * binding pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
