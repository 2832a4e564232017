/*
 * Drives a rating-feedback dialog from an InAppModel and a selected index, and hosts an included
 * stars row binding. setInAppModel and setSelectedIndex, variable ids 21 and 50, store their
 * value, set dirty bits 0x4 and 0x2 and request a rebind; invalidateAll sets 0x10 and also
 * invalidates the stars binding. executeBindings fills the title, subtitle, button text and
 * background views from the model, and picks the feedback text from either the model's default
 * text or the selected option. It then runs any pending work on the stars binding, whose change
 * notices arrive as local field 0 in onFieldChange.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

import inapp.wysa.InAppModel;

public class RatingFeedbackDialogBinding extends InAppBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are twenty-one view slots. The "stars" layout is included inside slot 5 and its
        // binding lands in slot 9. Slots 10 to 20 are views that have ids but no expressions.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(5, new String[]{"stars"}, new int[]{9}, new int[]{R.layout.stars});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.parent_layout, 10);
        sViewsWithIds.put(R.id.empty_space_top, 11);
        sViewsWithIds.put(R.id.cardview, 12);
        sViewsWithIds.put(R.id.lottie_image, 13);
        sViewsWithIds.put(R.id.header, 14);
        sViewsWithIds.put(R.id.toast_text, 15);
        sViewsWithIds.put(R.id.radio_group, 16);
        sViewsWithIds.put(R.id.feedback_close, 17);
        sViewsWithIds.put(R.id.empty_space_bottom, 18);
        sViewsWithIds.put(R.id.loading_indicator, 19);
        sViewsWithIds.put(R.id.dismiss_button, 20);
    }

    // bit flags marking which bindings have to be re-run
    private long dirtyFlags = -1;
    private final ImageView gradientImage;

    public RatingFeedbackDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Every bindings[i] read in the constructor must have an index below this count of 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private RatingFeedbackDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 matches the single case in onFieldChange. The id-found views come
        // from slots 10 to 20, the included stars binding from slot 9, and the tagged views from
        // slots 0 to 8.
        super(bindingComponent, root, 1
                , (LottieAnimationView) bindings[3]
                ,(CardView) bindings[12]
                ,(View) bindings[18]
                ,(View) bindings[11]
                ,(ImageView) bindings[17]
                ,(TextView) bindings[14]
                ,(AVLoadingIndicatorView) bindings[19]
                ,(ImageView) bindings[13]
                ,(RelativeLayout) bindings[10]
                ,(RadioGroup) bindings[16]
                ,(FrameLayout) bindings[1]
                ,(FrameLayout) bindings[0]
                ,(IconRowBinding) bindings[9]
                ,(TextView) bindings[7]
                ,(TextView) bindings[8]
                ,(TextView) bindings[6]
                ,(TextView) bindings[4]
                ,(TextView) bindings[15]
                ,(TextView) bindings[20]
        );
        this.imageBackground.setTag(null);
        this.gradientImage = (ImageView) bindings[2];
        this.gradientImage.setTag(null);
        // Slot 5 is the view that holds the included stars layout, as declared in the includes
        // table.
        this.container = (LinearLayout) bindings[5];
        this.container.setTag(null);
        this.solidBackground.setTag(null);
        this.rootFrame.setTag(null);
        this.feedbackText.setTag(null);
        this.submitButton.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the invalidate-all bit; the masks 0x14 and 0x16 in executeBindings both
            // include it, so a full pass refreshes the model views and the feedback text.
            dirtyFlags = 0x10;
        }
        // The included binding keeps its own flags, so it has to be invalidated separately;
        // otherwise its views would not be refreshed on a full pass.
        stars.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the stars binding counts as pending for this dialog as well, because
        // executeBindings runs that work at the end.
        if (stars.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    private boolean onChangeStars(IconRowBinding Stars, int fieldId) {
        // Returning true tells the caller that the change was handled and a rebind is needed; any
        // other field id reports no change.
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
                return onChangeStars((IconRowBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 50, 21 and 54 are accepted; any other id returns false to report that it was not
        // handled.
        if (50 == variableId) {
            setSelectedIndex((Integer) variable);
        }
        else if (21 == variableId) {
            setInAppModel((InAppModel) variable);
        }
        else if (54 == variableId) {
            setHasFeedback((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInAppModel(InAppModel InAppModel) {
        this.inAppModel = InAppModel;
        synchronized (this) {
            dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setHasFeedback(Boolean HasFeedback) {
    }
    @Override
    public void setSelectedIndex(Integer SelectedIndex) {
        this.selectedIndex = SelectedIndex;
        synchronized (this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock so a setter called during the pass sets bits for a new
        // pass rather than having them cleared by this one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Integer SelectedIndex = this.selectedIndex;
        inapp.wysa.InAppModel InAppModelJavaLangObjectNull = this.inAppModel;
        int SelectedIndexInteger = 0;
        java.lang.String feedback = null;
        int InAppModelBooleanFalseFooterViewAndroidVisibilityConstants = 0;
        java.lang.String InAppModelCoachTitleJavaLangStringOutlineJavaLangStringCtaText = null;
        inapp.wysa.InAppModel.RatingModel InAppModelJavaUtilListGetSelectedIndexRating = null;
        java.lang.String SubTitleSubtitleText2 = null;
        java.lang.String InAppModelCoachTitleJavaLangStringOutline = null;
        inapp.wysa.InAppModel.Background backGround = null;
        java.lang.String defaultText = null;
        java.util.List<java.lang.String> GradientColorColorsFullscreenImageAndroidViewViewValuesTransformOrColors = null;
        boolean isUnselected = false;
        inapp.wysa.InAppModel.DayNightModel InAppModelCoachBackgroundInvertedColorInverted = null;
        java.lang.String SolidColorColor1SolidColorColor2ViewBindingAdaptersBackgroundColor = null;
        java.lang.String fullscreenImage = null;
        boolean showSubTitle = false;
        java.util.List<inapp.wysa.InAppModel.RatingModel> options = null;
        inapp.wysa.InAppModel.GradientColor gradientColor = null;

        // Mask 0x16 is selected index, model or invalidate-all, because the feedback text depends
        // on both inputs.
        if ((dirtyFlags & 0x16L) != 0) {
            // A null index is not unboxed and leaves SelectedIndexInteger at 0, so it is treated
            // as option 0, not as unselected.
            if(SelectedIndex!=null){
                // read SelectedIndex.intValue()
                SelectedIndexInteger = ViewDataBinding.safeUnbox(SelectedIndex);
            }
            // read (SelectedIndex) == (-1)
            isUnselected = (SelectedIndexInteger) == (-1);
            if((dirtyFlags & 0x16L) != 0) {
                if(isUnselected) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
        }

        // Mask 0x14 is model or invalidate-all; a change to the index alone skips the model reads
        // and the view writes below.
        if ((dirtyFlags & 0x14L) != 0) {

                if(InAppModelJavaLangObjectNull!=null){
                    // read title, background, cta title and subtitle of the model
                    InAppModelCoachTitleJavaLangStringOutline = InAppModelJavaLangObjectNull.getTitle();
                    InAppModelCoachBackgroundInvertedColorInverted = InAppModelJavaLangObjectNull.getBackground();
                    InAppModelCoachTitleJavaLangStringOutlineJavaLangStringCtaText = InAppModelJavaLangObjectNull.getCtaTitle();
                    SubTitleSubtitleText2 = InAppModelJavaLangObjectNull.getSubTitle();
                }
                // Each getter in the chain runs only when its parent is non-null, so a missing
                // model or background leaves the derived values null.
                if(InAppModelCoachBackgroundInvertedColorInverted!=null){
                    // read InAppModelCoachBackgroundInvertedColorInverted.getBackGround()
                    backGround = InAppModelCoachBackgroundInvertedColorInverted.getBackGround();
                }
                if(SubTitleSubtitleText2!=null){
                    showSubTitle=true;
                }
                if((dirtyFlags & 0x14L) != 0) {
                    if(showSubTitle) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }
                if(backGround!=null){
                    // read solid color, image url and gradient of the background
                    SolidColorColor1SolidColorColor2ViewBindingAdaptersBackgroundColor = backGround.getSolidColor();
                    fullscreenImage = backGround.getImageUrl();
                    gradientColor = backGround.getGradient();
                }
            // read showSubTitle ? (View.VISIBLE) : (View.INVISIBLE)
            InAppModelBooleanFalseFooterViewAndroidVisibilityConstants = showSubTitle ? (View.VISIBLE) : (View.INVISIBLE);

            if (gradientColor != null) {
                // read the gradient's colors
                GradientColorColorsFullscreenImageAndroidViewViewValuesTransformOrColors = gradientColor.getColors();
            }
        }

        // Runs only when the 0x16 block above added bit 0x80 or 0x100, and only the branch that
        // will be used reads from the model.
        if ((dirtyFlags & 0x180L) != 0) {

                if ((dirtyFlags & 0x80L) != 0) {
                if(InAppModelJavaLangObjectNull!=null){
                    // read InAppModelJavaLangObjectNull.getOptions()
                    options = InAppModelJavaLangObjectNull.getOptions();
                }
                if(options!=null){
                    // read InAppModelJavaLangObjectNull.getOptions().get(getSelectedIndex())
                    InAppModelJavaUtilListGetSelectedIndexRating = options.get(SelectedIndexInteger);
                }
                if(InAppModelJavaUtilListGetSelectedIndexRating!=null){
                    // read InAppModelJavaLangObjectNull.getOptions().get(getSelectedIndex()).getText()
                    feedback = InAppModelJavaUtilListGetSelectedIndexRating.getText();
                }
            }
            // Bit 0x100 means the index is -1, the case with no option chosen, so the model's
            // default text is read instead of an option.
            if ((dirtyFlags & 0x100L) != 0) {

                    if(InAppModelJavaLangObjectNull!=null){
                        // read InAppModelJavaLangObjectNull.getDefaultText()
                        defaultText = InAppModelJavaLangObjectNull.getDefaultText();
                    }
            }
        }
        // read (selectedIndex == -1 ? inAppModel.getDefaultText() : inAppModel.getOptions().get(selectedIndex).getText())
        feedback = isUnselected ? defaultText : feedback;

        if ((dirtyFlags & 0x14L) != 0) {

            // The background image URL feeds both the animation view and the gradient view; the
            // gradient view first gets the gradient colors and then the image.
            common.ui.binding.BindingAdapters.loadAnimationUrl(this.imageBackground, fullscreenImage);

            common.ui.binding.BindingAdapters.setGradient(this.gradientImage, GradientColorColorsFullscreenImageAndroidViewViewValuesTransformOrColors);
            common.ui.binding.BindingAdapters.loadImage(this.gradientImage, fullscreenImage);
            common.ui.binding.BindingAdapters.setBackgroundColor(this.solidBackground, SolidColorColor1SolidColorColor2ViewBindingAdaptersBackgroundColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.submitButton, InAppModelCoachTitleJavaLangStringOutlineJavaLangStringCtaText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, SubTitleSubtitleText2);
            this.subtitleText.setVisibility(InAppModelBooleanFalseFooterViewAndroidVisibilityConstants);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, InAppModelCoachTitleJavaLangStringOutline);
        }
        // Mask 0x16 matches the condition under which the feedback was computed, so a change to
        // either the model or the index rewrites the feedback line.
        if ((dirtyFlags & 0x16L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.feedbackText, feedback);
        }
        // Runs after this binding's own views are set, and flushes whatever the stars binding has
        // pending, including the invalidation from invalidateAll.
        ViewDataBinding.executeBindingsOn(this.stars);
    }

}
