/*
 * Gives code direct access to the eleven views of an informed-consent screen, and holds two
 * bindable inputs: a consent model and a flag for an empty call-to-action list. Each setter stores
 * its value, ORs a bit into mDirtyFlags (0x1 for consent, 0x2 for the list flag) and requests a
 * rebind; invalidateAll sets 0x4. executeBindings takes and clears those bits under the lock, so
 * hasPendingBindings turns false after a pass. With zero local fields nothing is observed, so
 * onFieldChange always returns false.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textfield.TextInputLayout;

import bot.touchkin.model.InformedConsentModel;
import bot.wysa.ascension.R;

public class InformedConsentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 of the 12-entry bindings array is the root FrameLayout. Slots 1 to 11 come from these
     * IDs and must match the cast types in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.consent_text, 2);
        sViewsWithIds.put(R.id.content_layout, 3);
        sViewsWithIds.put(R.id.cta_container, 4);
        sViewsWithIds.put(R.id.footer_layout, 5);
        sViewsWithIds.put(R.id.name_input, 6);
        sViewsWithIds.put(R.id.name_input_layout, 7);
        sViewsWithIds.put(R.id.progress_bar, 8);
        sViewsWithIds.put(R.id.scroll_view, 9);
        sViewsWithIds.put(R.id.signature_image, 10);
        sViewsWithIds.put(R.id.signature_text, 11);
    }
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView consentText;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout ctaContainer;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final TextInputLayout nameInputLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ImageView signatureImage;
    @NonNull
    public final TextView signatureText;
    @Nullable
    protected InformedConsentModel consent;
    /**
     * It is a primitive, so it reads false until setCtaListEmpty is called.
     */
    protected boolean ctaListEmpty;
    private final FrameLayout mboundView0;

    public InformedConsentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private InformedConsentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.backButton = (ImageView) bindings[1];
        this.consentText = (TextView) bindings[2];
        this.contentLayout = (LinearLayout) bindings[3];
        this.ctaContainer = (LinearLayout) bindings[4];
        this.footerLayout = (LinearLayout) bindings[5];
        this.nameInput = (EditText) bindings[6];
        this.nameInputLayout = (TextInputLayout) bindings[7];
        this.progressBar = (ProgressBar) bindings[8];
        this.scrollView = (ScrollView) bindings[9];
        this.signatureImage = (ImageView) bindings[10];
        this.signatureText = (TextView) bindings[11];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the flags rather than ORing into them, which drops bits from earlier
            // setter calls because a full pass covers them.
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
        if (91 == variableId) {
            // Id 91 accepts an InformedConsentModel or null. Any other type throws
            // ClassCastException.
            setConsent((InformedConsentModel) variable);
        }
        else if (92 == variableId) {
            // The Boolean is unboxed on the way into setCtaListEmpty, so a null value for id 92
            // throws NullPointerException, and a non-Boolean value throws ClassCastException.
            setCtaListEmpty((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setConsent(@Nullable InformedConsentModel consent) {
        this.consent = consent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }

    public void setCtaListEmpty(boolean ctaListEmpty) {
        this.ctaListEmpty = ctaListEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter call that lands during
        // this pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
