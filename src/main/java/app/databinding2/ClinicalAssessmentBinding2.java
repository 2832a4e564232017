/*
 * Binds a layout with a root FrameLayout and eight views found by id, and exposes each of the
 * eight as a public final field. The public constructor has mapBindings fill nine slots, and the
 * private one casts them in slot order. Each cast must match the view type in the layout, or
 * construction fails with a ClassCastException. There are no variables: setVariable declines every
 * id, and a rebind pass only clears the single flag set by invalidateAll.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class ClinicalAssessmentBinding2 extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 8 follow the ids in alphabetical order. Slot 0, the root FrameLayout, has no
     * entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content_view, 1);
        sViewsWithIds.put(R.id.cta_button, 2);
        sViewsWithIds.put(R.id.cta_container, 3);
        sViewsWithIds.put(R.id.cta_layout, 4);
        sViewsWithIds.put(R.id.header_view, 5);
        sViewsWithIds.put(R.id.options_layout, 6);
        sViewsWithIds.put(R.id.subtitle_text, 7);
        sViewsWithIds.put(R.id.title_text, 8);
    }
    @NonNull
    public final LinearLayout contentView;
    @NonNull
    public final TextView ctaButton;
    @NonNull
    public final FrameLayout ctaContainer;
    @NonNull
    public final LinearLayout ctaLayout;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final LinearLayout optionsLayout;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    private final FrameLayout mboundView0;

    public ClinicalAssessmentBinding2(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ClinicalAssessmentBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.contentView = (LinearLayout) bindings[1];
        this.ctaButton = (TextView) bindings[2];
        this.ctaContainer = (FrameLayout) bindings[3];
        this.ctaLayout = (LinearLayout) bindings[4];
        this.headerView = (LinearLayout) bindings[5];
        this.optionsLayout = (LinearLayout) bindings[6];
        this.subtitleText = (TextView) bindings[7];
        this.titleText = (TextView) bindings[8];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Only the root's tag is cleared here; the other eight views were located by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag, because there are no variables.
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
     * Starts with every bit set. The constructor's call to invalidateAll replaces this with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
