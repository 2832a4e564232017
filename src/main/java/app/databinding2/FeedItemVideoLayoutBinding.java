/*
 * Binds a video feed card to a CoachSlider: the slider's cta string is written into both the cta
 * text view and the name view. mapBindings fills five slots. The root layout, name view and cta
 * text come from binding tags in slots 0 to 2, and the thumbnail image and text card are found by
 * id in slots 3 and 4. setCoachSlider marks bit 0x1 and invalidateAll marks 0x2. executeBindings
 * reacts to either bit through the 0x3 mask.
 */
package app.databinding2;

import android.view.View;

public class FeedItemVideoLayoutBinding extends CoachSliderItemBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These slot numbers must match the casts of bindings[3] and bindings[4] in the private
        // constructor.
        sViewsWithIds.put(bot.wysa.ascension.R.id.thumbnail_image, 3);
        sViewsWithIds.put(bot.wysa.ascension.R.id.text_card, 4);
    }

    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView ctaText;
    /**
     * -1 makes the first executeBindings pass write the cta text even if no slider was set.
     */
    private long mDirtyFlags = -1L;

    public FeedItemVideoLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FeedItemVideoLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (androidx.cardview.widget.CardView) bindings[4]
                , (android.widget.ImageView) bindings[3]
        );
        // The root and cta views are kept here as private fields, while the superclass gets the
        // name view, card and thumbnail.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ctaText = (android.widget.TextView) bindings[2];
        this.ctaText.setTag(null);
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is separate from the slider bit, and the 0x3 mask covers both.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 6 is the id setCoachSlider passes to notifyPropertyChanged; any other id returns false
        // and nothing is stored.
        if (6 == variableId) {
            setCoachSlider((bot.touchkin.model.CardsItem.CoachSlider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the slider and marks it dirty; the views change only when the scheduled
     * executeBindings runs.
     */
    public void setCoachSlider(bot.touchkin.model.CardsItem.CoachSlider CoachSlider) {
        this.coachSlider = CoachSlider;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Take and clear the bits under the lock so that a set made during the pass schedules
            // a new one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        bot.touchkin.model.CardsItem.CoachSlider coachSliderJavaLangObjectNull = coachSlider;
        java.lang.String tCoachSliderCta = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null slider leaves tCoachSliderCta null, so both text views are cleared rather
            // than keeping old text.
            if (coachSliderJavaLangObjectNull != null) {
                // read coachSlider.cta
                tCoachSliderCta = coachSliderJavaLangObjectNull.getCta();
            }
        }


        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ctaText, tCoachSliderCta);
            // nameView gets the same cta string as ctaText; no other slider field is read.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, tCoachSliderCta);
        }
    }
}
