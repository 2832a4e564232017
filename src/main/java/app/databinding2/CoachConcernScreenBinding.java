/*
 * Binds a question screen: ten views found by id are exposed as public fields, and one variable,
 * the slider content, drives the SeekBar's range and starting value. setVariable routes id 80 to
 * setSliderContent. That setter stores the value, sets dirty bit 0x1, notifies property 80 and
 * schedules a rebind. executeBindings then takes and clears the flags under the lock and applies
 * the maximum, minimum and default value to the slider. invalidateAll uses bit 0x2, so the first
 * pass after construction also reaches the slider code.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.QuesAnsModel;
import bot.wysa.ascension.R;

public class CoachConcernScreenBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 10 come from these ids. Slot 0 is the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.answer_input, 1);
        sViewsWithIds.put(R.id.done_text, 2);
        sViewsWithIds.put(R.id.input_footer, 3);
        sViewsWithIds.put(R.id.next_button, 4);
        sViewsWithIds.put(R.id.question_text, 5);
        sViewsWithIds.put(R.id.slider, 6);
        sViewsWithIds.put(R.id.slider_layout, 7);
        sViewsWithIds.put(R.id.slider_title, 8);
        sViewsWithIds.put(R.id.slider_value, 9);
        sViewsWithIds.put(R.id.subtitle, 10);
    }
    @NonNull
    public final EditText answerInput;
    @NonNull
    public final TextView doneText;
    @NonNull
    public final LinearLayout inputFooter;
    @NonNull
    public final TextView nextButton;
    @NonNull
    public final TextView questionText;
    @NonNull
    public final SeekBar slider;
    @NonNull
    public final LinearLayout sliderLayout;
    @NonNull
    public final TextView sliderTitle;
    @NonNull
    public final TextView sliderValue;
    @NonNull
    public final TextView subtitle;
    @Nullable
    protected QuesAnsModel.SliderContent sliderContent;
    private final LinearLayout mboundView0;

    public CoachConcernScreenBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root plus ten ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CoachConcernScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.answerInput = (EditText) bindings[1];
        this.doneText = (TextView) bindings[2];
        this.inputFooter = (LinearLayout) bindings[3];
        this.nextButton = (TextView) bindings[4];
        this.questionText = (TextView) bindings[5];
        this.slider = (SeekBar) bindings[6];
        this.sliderLayout = (LinearLayout) bindings[7];
        this.sliderTitle = (TextView) bindings[8];
        this.sliderValue = (TextView) bindings[9];
        this.subtitle = (TextView) bindings[10];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full rebind and sits above the 0x1 bit used by setSliderContent.
            // Both fall under the 0x3 mask in executeBindings.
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
        // Any other id leaves variableSet false, which tells the caller that this binding has no
        // such variable.
        if (80 == variableId) {
            setSliderContent((QuesAnsModel.SliderContent) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSliderContent(@Nullable QuesAnsModel.SliderContent sliderContent) {
        this.sliderContent = sliderContent;
        synchronized(this) {
            // The bit is OR-ed in, so a pending 0x2 from invalidateAll is kept.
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
        // The slider's range and starting value from the question's slider content.
        if ((dirtyFlags & 0x3L) != 0 && sliderContent != null) {
            // Example: content with minimum 1, maximum 10 and default 5 is set through
            // setSliderContent, giving flags 0x1. Since 0x1 & 0x3 is nonzero, the slider becomes 1
            // to 10 at 5. With null content the slider keeps its previous range and progress.
            this.slider.setMax(sliderContent.getMaximum());
            this.slider.setMin(sliderContent.getMinimum());
            // Progress is set last, so the default value is checked against the new minimum and
            // maximum rather than the old ones.
            this.slider.setProgress(sliderContent.getDef_value());
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
