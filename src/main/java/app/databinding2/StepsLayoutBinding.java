/*
 * Renders one step from a DataItem.Steps: an icon loaded from the step's URL, the step text parsed
 * as HTML (the underlined variant when the step says so), and a call-to-action button shown only
 * when the step has a Cta. setStep, variable id 59, stores the step, sets dirty bit 0x1 and
 * requests a rebind; invalidateAll sets 0x4. executeBindings reads the step under mask 0x5 and
 * then uses extra local bits so that it reads only the text variant it will display.
 */
package app.databinding2;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.Cta;
import bot.touchkin.model.DataItem;

public class StepsLayoutBinding extends StepsBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id-only views: the five slots, 0 to 4, are all tagged views passed to the base
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds = null;

    // bit flags marking which bindings have to be re-run
    private long dirtyFlags = -1;

    public StepsLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private StepsLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3]
                ,(TextView) bindings[4]
                ,(LinearLayout) bindings[0]
                ,(ImageView) bindings[1]
                ,(TextView) bindings[2]
        );
        this.ctaButton.setTag(null);
        this.ctaText.setTag(null);
        this.stepLayout.setTag(null);
        this.stepMarker.setTag(null);
        this.stepText.setTag(null);
        setRootTag(root);
        // Forces a first pass even if setStep is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the invalidate-all bit; together with 0x1 it forms the 0x5 mask that every
            // step-driven block checks.
            dirtyFlags = 0x4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (59 == variableId) {
            setStep((DataItem.Steps) variable);
        }
        else if (41 == variableId) {
            setShowDivider((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStep(DataItem.Steps Steps) {
        this.steps = Steps;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    public void setShowDivider(boolean ShowDivider) {
    }

    @Override
    public void setNightMode(boolean NightMode) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a setStep call during the pass schedules a new pass
        // instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        bot.touchkin.model.DataItem.Steps steps = this.steps;
        int ctaVisibility = 0;
        java.lang.String stepsText = null;
        Spanned stepsHtml = null;
        java.lang.String cta = null;
        boolean stepsUnderline = false;
        java.lang.String stepsIconUrl = null;
        Cta stepsCta = null;
        boolean hasCta = false;
        java.lang.String stepsUnderlinedText = null;

        if ((dirtyFlags & 0x5L) != 0) {

                if(steps!=null){
                    // read steps.getIconUrl()+steps.isUnderline()+steps.getCta()
                    stepsIconUrl = steps.getIconUrl();
                    stepsUnderline = steps.isUnderline();
                    stepsCta = steps.getCta();
                }
                // Local bits choose the text source: 0x10 when the step is underlined, 0x8 when it
                // is not. They exist only for this pass and are not stored back into the field.
                if((dirtyFlags & 0x5L) != 0) {
                    if(stepsUnderline) {
                        dirtyFlags |= 0x10L;
                    }
                    else {
                        dirtyFlags |= 0x8L;
                    }
                }
            // read steps.getCta() != null
            hasCta = (stepsCta) != (null);
                if((dirtyFlags & 0x5L) != 0) {
                    if(hasCta) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }
                if(stepsCta!=null){
                    // read steps.getCta().getTitle()
                    cta = stepsCta.getTitle();
            }
            // read steps.getCta() != null ? View.VISIBLE : View.GONE
            ctaVisibility = hasCta ? View.VISIBLE : View.GONE;

        }
        // Read only when bit 0x8 was set above, so the plain text is fetched only for a step that
        // is not underlined.
        if ((dirtyFlags & 0x8L) != 0) {

                    if(steps!=null){
                        // read steps.getText()
                        stepsText = steps.getText();
                    }
        }
        // Example: setStep with an underlined step leaves the flags at 0x1, the block above adds
        // 0x10, this read runs, the 0x8 read is skipped, and Html.fromHtml receives
        // underlinedText().
        if ((dirtyFlags & 0x10L) != 0) {

                if(steps!=null){
                    // read steps.underlinedText()
                    stepsUnderlinedText = steps.underlinedText();
                }
        }
        // stepsUnderline decides which of the two reads above is parsed; the one that was not read
        // is still null.
        if ((dirtyFlags & 0x5L) != 0) {
            // read Html.fromHtml(steps.isUnderline() ? steps.underlinedText() : steps.getText())
            stepsHtml = Html.fromHtml(stepsUnderline ? stepsUnderlinedText : stepsText);
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // All four writes share mask 0x5, so a new step refreshes the icon and the button even
            // when only its text changed.
            this.ctaButton.setVisibility(ctaVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ctaText, cta);
            common.ui.binding.BindingAdapters.loadImage(this.stepMarker, stepsIconUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stepText, stepsHtml);
        }
    }
}
