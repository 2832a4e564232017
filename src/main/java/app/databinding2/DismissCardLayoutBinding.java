package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.PlanDetailsModel;
import bot.wysa.ascension.R;

public class DismissCardLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.purchase_button, 2);
        sViewsWithIds.put(R.id.refresh_button, 3);
    }
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView purchaseButton;
    @NonNull
    public final TextView refreshButton;
    @Nullable
    protected PlanDetailsModel.DismissModel dismissModel;
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView4;

    public DismissCardLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DismissCardLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (ImageView) bindings[1];
        this.purchaseButton = (TextView) bindings[2];
        this.refreshButton = (TextView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (80 == variableId) {
            setDismissModel((PlanDetailsModel.DismissModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDismissModel(@Nullable PlanDetailsModel.DismissModel dismissModel) {
        this.dismissModel = dismissModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(80);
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
        PlanDetailsModel.DismissModel dismissModel = this.dismissModel;
        String dismissModelTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (dismissModel != null) {
                dismissModelTitle = dismissModel.getTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, dismissModelTitle);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
