/*
 * Binds an informed-consent banner and an accepted flag to five views: a CTA text, two icons
 * showing the same image URL, the banner text and the banner layout. Each setter stores its value,
 * sets its own dirty bit under the object lock and requests a rebind. executeBindings later takes
 * and clears the bits in one locked step and updates only the views tied to the bits that were
 * set. The banner bit (0x1) drives texts, icons and visibility, the accepted bit (0x2) drives the
 * background tint, and the bit 0x4 set by invalidateAll drives both.
 */
package app.databinding2;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.Cta;
import bot.touchkin.model.InformedConsentModel;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

public class ConsentBannerBinding extends ConsentBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x4 before any
     * binding runs.
     */
    private long dirtyFlags = -1L;

    public ConsentBannerBinding(DataBindingComponent bindingComponent, View view) {
        // The slot count 5 matches the five views the private constructor reads from the bindings
        // array, indexes 0 to 4.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private ConsentBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[0]
                , (ImageView) bindings[2]
        );
        // Clearing the tags the layout used to locate these views frees them for other use;
        // setRootTag then ties the root back to this binding, and invalidateAll schedules the
        // first full bind.
        ctaView.setTag(null);
        iconView.setTag(null);
        bannerTextView.setTag(null);
        bannerLayout.setTag(null);
        secondIconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Unknown ids return false so the caller can tell the variable does not belong to this
        // layout; a value of the wrong type for a known id fails the cast.
        if (2 == variableId) {
            setConsentBanner((InformedConsentModel.ConsentBanner) value);
        } else if (58 == variableId) {
            setAccepted((Boolean) value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setConsentBanner(InformedConsentModel.ConsentBanner consentBanner) {
        this.consentBanner = consentBanner;
        synchronized (this) {
            // The bit is set under the lock because executeBindings reads and clears the flags
            // under the same lock, so a set that lands during a bind is kept for the next pass.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setAccepted(Boolean accepted) {
        this.accepted = accepted;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        InformedConsentModel.ConsentBanner consentBanner = this.consentBanner;
        Boolean accepted = this.accepted;
        String consentText = null;
        String consentIconUrl = null;
        String ctaTitle = null;
        boolean descriptionHasText = false;
        int consentTextVisibility = 0;
        int actionVisibility = 0;
        // Mask 0x5 is the banner bit or the full-invalidate bit. A null banner leaves text, icon
        // URL and CTA null, so the text counts as empty and both the CTA view and the banner
        // layout become GONE (8).
        if ((dirty & 0x5L) != 0) {
            Cta cta = null;
            if (consentBanner != null) {
                consentText = consentBanner.getText();
                consentIconUrl = consentBanner.getIconUrl();
                cta = consentBanner.getCta();
            }
            descriptionHasText = !TextUtils.isEmpty(consentText);
            {
                dirty |= descriptionHasText ? (long) 8L : (long) 16L;
            }
            {
                dirty |= (cta != null) ? (long) 64L : (long) 32L;
            }
            if (cta != null) {
                ctaTitle = cta.getTitle();
            }
            // Example: a banner with text "Hi" and no CTA gives actionVisibility 8 and
            // consentTextVisibility 0, so the layout shows and the CTA view is hidden.
            actionVisibility = (cta != null) ? 0 : 8;
            consentTextVisibility = (!descriptionHasText) ? 8 : 0;
        }
        int consentBgColor = 0;
        if ((dirty & 0x6L) != 0) {
            // A null accepted unboxes to false, so an unset flag picks the declined colour.
            boolean ctaClicked = ViewDataBinding.safeUnbox(accepted);
            if ((dirty & 0x6L) != 0) {
                dirty |= ctaClicked ? (long) 256L : (long) 128L;
            }
            consentBgColor = ViewDataBinding.getColorFromResource(this.bannerLayout,
                    ctaClicked ? R.color.ic_banner_bg_accept : R.color.ic_banner_bg_declined);
        }
        if ((dirty & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.ctaView, ctaTitle);
            this.ctaView.setVisibility((int) actionVisibility);
            BindingAdapters.loadImage(this.iconView, consentIconUrl);
            TextViewBindingAdapter.setText(this.bannerTextView, consentText);
            // Visibility of the whole banner layout follows the text alone; with no text the
            // layout is hidden even when a CTA or icon exists.
            this.bannerLayout.setVisibility((int) consentTextVisibility);
            BindingAdapters.loadImage(this.secondIconView, consentIconUrl);
        }
        if ((dirty & 0x6L) != 0) {
            // The tint is applied only on API 21 and above, where setBackgroundTintList exists;
            // older devices keep the layout's own background.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.bannerLayout.setBackgroundTintList(Converters.convertColorToColorStateList((int) consentBgColor));
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough because 0x4 alone satisfies both masks in
            // executeBindings.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
