/*
 * Binds a BaseModel to a journey session row: title, body, a header shown only when the body is
 * empty, date and time strings the model formats from its own date, and a day or night gradient
 * painted on the icon. Setters record which input changed as bits in mDirtyFlags and request a
 * rebind; executeBindings later snapshots and clears those bits, reads the model once, and pushes
 * every derived value to the views in one pass. Bit 0x1 marks a new model and 0x8 a full rebind,
 * while bits 0x10 and 0x20 are set only on the local copy to pick the night or day gradient.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import common.ui.binding.BindingAdapters;

import java.util.List;

public class JourneySessionItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final TextView headerView;
    public final ImageView iconView;
    public final TextView bodyView;
    public final TextView titleView;
    public final TextView timeView;
    private final LinearLayout contentLayout;
    private final TextView dateView;

    public JourneySessionItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a seven-slot array; with no included layouts and no id map, indices 0
        // to 6 are the only views this binding reaches.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, sViewsWithIds));
    }
    /**
     * The fixed indices tie each field to one position in the array, so reordering the layout's
     * bound views means changing these casts.
     */
    private JourneySessionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.headerView = (TextView) bindings[5];
        this.iconView = (ImageView) bindings[1];
        this.bodyView = (TextView) bindings[6];
        this.titleView = (TextView) bindings[4];
        this.timeView = (TextView) bindings[2];
        // Each tag is cleared once the view is mapped; setRootTag then marks the root so this
        // binding can be found from it.
        this.headerView.setTag(null);
        this.iconView.setTag(null);
        this.bodyView.setTag(null);
        this.titleView.setTag(null);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.dateView = (TextView) bindings[3];
        this.dateView.setTag(null);
        this.timeView.setTag(null);
        setRootTag(root);
        // Ending with invalidateAll makes sure the first pass binds every view even before any
        // setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than OR-ing, discarding the all-ones starting value; bit 0x8 lies
            // inside the 0x9 mask that executeBindings tests, so a full rebind re-reads the model
            // just like a new one.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a setter after the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for ids other than 3, 70 and 39, so the caller can tell the variable does
        // not belong to this layout.
        if (3 == variableId) {
            setModel((bot.touchkin.model.BaseModel) variable);
        }
        else if (70 == variableId) {
            setRootView((android.view.View) variable);
        }
        else if (39 == variableId) {
            setTimeLabel((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    /**
     * Read only during executeBindings; assigning it without setModel sets no dirty bit, so the
     * views would not refresh.
     */
    protected BaseModel model;

    public void setModel(bot.touchkin.model.BaseModel model) {
        this.model = model;
        synchronized(this) {
            // The bit is OR-ed in under the same lock executeBindings uses to swap the flags out,
            // so a concurrent pass either sees it or leaves it set for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setTimeLabel(java.lang.String timeLabel) {
    }
    public void setRootView(android.view.View rootView) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so there are no field changes to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one synchronized block means a change made while the
        // views are being updated stays set and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseModel model = this.model;
        boolean modelBackground = false;
        java.lang.String modelTitle = null;
        java.lang.String modelBody = null;
        java.lang.String converterTime = null;
        java.lang.String converterHeaderDateTime = null;
        int bodyViewBodyIsEmptyGONEVISIBLE = 0;
        int headerViewBodyIsEmptyVISIBLEGONE = 0;
        List<String> dayColors = null;
        List<String> nightColors = null;

        // The 0x9 mask covers a new model (0x1) and a full rebind (0x8); with a null model every
        // value keeps its default: background false, null texts and a body treated as non-empty.
        if ((dirtyFlags & 0x9L) != 0) {
                java.lang.String modelDate = null;

                if (model != null) {
                    // read model.background
                    modelBackground = model.getBackground();
                    // read model.title
                    modelTitle = model.getTitle();
                    // read model.body
                    modelBody = model.getBody();
                    // read model.date
                    modelDate = model.getDate();
                }
            if((dirtyFlags & 0x9L) != 0) {
                // These bits go only into the local copy and steer the 0x30 block below: a true
                // background selects the day gradient (0x20), a false one the night gradient
                // (0x10).
                if(modelBackground) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // A null body counts as not empty, giving a visible body with no text and a hidden
                // header; a body of "" is empty, giving body GONE and header VISIBLE.
                boolean modelBodyIsEmpty = false;
                if (modelBody != null) {
                    // read model.body.isEmpty()
                    modelBodyIsEmpty = modelBody.isEmpty();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(modelBodyIsEmpty) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
                if (model != null) {
                    // Both strings are derived from the same modelDate, which is passed to getTime
                    // and getMonthDate as it is, null included.
                    converterTime = model.getTime(modelDate);
                    converterHeaderDateTime = model.getMonthDate(modelDate);
                }


                // the body is hidden and the header shown when the body is empty
                bodyViewBodyIsEmptyGONEVISIBLE = (modelBodyIsEmpty) ? android.view.View.GONE : android.view.View.VISIBLE;
                headerViewBodyIsEmptyVISIBLEGONE = (modelBodyIsEmpty) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // This block runs only when 0x10 or 0x20 was just set, which happens only inside the 0x9
        // block, so the day-night lookup never runs on its own.
        if ((dirtyFlags & 0x30L) != 0) {
                BaseModel.DayNightModel dayNightModel = null;

                if (model != null) {
                    // read model.dayNightModel
                    dayNightModel = model.getDayNightModel();
                }
            // Each link from dayNightModel to background to gradient to colours is null-checked;
            // any missing link leaves that colour list null.
            if ((dirtyFlags & 0x20L) != 0) {
                CardsItem.Background backgroundDay = null;
                if (dayNightModel != null) {
                    backgroundDay = dayNightModel.getBackgroundDay();
                }
                CardsItem.GradientColor dayGradient = null;
                if (backgroundDay != null) {
                    dayGradient = backgroundDay.getGradient();
                }
                if (dayGradient != null) {
                    dayColors = dayGradient.getColors();
                }
            }
            if ((dirtyFlags & 0x10L) != 0) {
                CardsItem.Background backgroundNight = null;
                if (dayNightModel != null) {
                    backgroundNight = dayNightModel.getBackgroundNight();
                }
                CardsItem.GradientColor nightGradient = null;
                if (backgroundNight != null) {
                    nightGradient = backgroundNight.getGradient();
                }
                if (nightGradient != null) {
                    nightColors = nightGradient.getColors();
                }
            }
        }
        // Only one branch was read above, so when background is true and the day gradient is
        // missing the list is null even if night colours exist.
        List<String> backgroundColors = null;
        if ((dirtyFlags & 0x9L) != 0) {
                // read model.background ? day gradient colors : night gradient colors
                backgroundColors = modelBackground ? dayColors : nightColors;
        }
        // All bound views are written together, so a change to the model rewrites every one of
        // them.
        if ((dirtyFlags & 0x9L) != 0) {
            this.headerView.setVisibility(headerViewBodyIsEmptyVISIBLEGONE);
            BindingAdapters.setGradientColors(this.iconView, backgroundColors);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyView, modelBody);
            this.bodyView.setVisibility(bodyViewBodyIsEmptyGONEVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, converterHeaderDateTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeView, converterTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
