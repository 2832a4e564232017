/*
 * Binds a selected country code entry to a search list row. setCountryCode, reached directly or
 * through setVariable with id 81, stores the entry in the inherited selectedCountry field, marks
 * bit 0x1 and requests a rebind. executeBindings then writes the entry's title into the inherited
 * codeView.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.EmergencyContactModel;
import bot.wysa.ascension.R;

public class ListSearchItemBinding extends CountryCodeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings puts the image view at slot 1 and the text view at slot 2 by id. Slot 0 is the
     * root, found by its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.text_view, 2);
    }
    private final LinearLayout mboundView0;

    public ListSearchItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListSearchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 acts as a full rebind and passes the 0x3 test just like the 0x1 set for a new
            // entry.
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
        if (81 == variableId) {
            setCountryCode((EmergencyContactModel.CountryCode) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCountryCode(@Nullable EmergencyContactModel.CountryCode selectedCountry) {
        // A null entry is accepted, and the next pass then writes null as the text.
        this.selectedCountry = selectedCountry;
        synchronized(this) {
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
        // The row shows the entry's title.
        if ((dirtyFlags & 0x3L) != 0) {
            // Only the text is written here. The image view from slot 1 is handed to the
            // superclass and not touched in this pass.
            codeView.setText(selectedCountry != null ? selectedCountry.getTitle() : null);
        }
    }
    /**
     * All bits set at first so the binding counts as pending. The constructor's invalidateAll
     * narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
