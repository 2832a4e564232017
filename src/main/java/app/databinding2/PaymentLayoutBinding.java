/*
 * Binding for a multiple-plans payment layout that has no variables of its own and nests one
 * included terms layout inside its container. Its only work is bookkeeping. A change in the
 * include sets bit 0x1, invalidateAll sets 0x2 and also invalidates the include, and each pass
 * clears the bits and runs the include's bindings. hasPendingBindings is true while either this
 * binding or the include has work left.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class PaymentLayoutBinding extends MultiplePlansBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The include sits inside slot 1, the container, and its binding lands in slot 2, which
        // the constructor passes to the superclass.
        sIncludes.setIncludes(1, new String[]{"privacy_terms"}, new int[]{2}, new int[]{R.layout.privacy_terms});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.pack_title, 4);
        sViewsWithIds.put(R.id.pack_desc, 5);
        sViewsWithIds.put(R.id.user_name, 6);
        sViewsWithIds.put(R.id.packs_recycler, 7);
        sViewsWithIds.put(R.id.close_button_multiple_plans, 8);
        sViewsWithIds.put(R.id.close_left_multiple_plans, 9);
    }

    private long dirtyFlags = -1;
    private final LinearLayout container;
    private final ConstraintLayout rootLayout;

    public PaymentLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PaymentLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 is the one observed include, matching case 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
                , (ImageView) bindings[8]
                ,(ImageView) bindings[9]
                ,(LinearLayout) bindings[3]
                ,(TextView) bindings[5]
                ,(TextView) bindings[4]
                ,(RecyclerView) bindings[7]
                ,(SummaryPanelBinding) bindings[2]
                ,(TextView) bindings[6]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2;
        }
        // The include is invalidated as well so that its own views redraw on the next pass, not
        // only this binding's bit.
        subscriptionTerms.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (subscriptionTerms.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    private boolean onChangePrivacyTerms(SummaryPanelBinding PrivacyTerms, int fieldId) {
        // Only fieldId 0, a change of the whole include, is recorded; any other id returns false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePrivacyTerms((SummaryPanelBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // The include's bindings run on every pass, whichever bit was set.
        executeBindingsOn(subscriptionTerms);
    }
    /* flag mapping
        flag 0 (0x1L): subscriptionTerms
        flag 1 (0x2L): null
    flag mapping end*/
}
