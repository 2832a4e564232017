/*
 * Fills one day cell of a date picker. A Days object supplies the day-of-month label, the weekday
 * text and the separator's visibility, and an enabled flag supplies the label's background and
 * text colour. Each setter stores its value, ORs in a dirty bit (days 0x1, enabled 0x2), notifies
 * the property id and requests a rebind. executeBindings later takes and clears those bits under
 * the lock and updates only the views whose inputs changed. invalidateAll sets 0x4, which both
 * masks 0x5 and 0x6 contain, so a full rebind refreshes every view.
 */
package app.databinding2;

import android.view.View;

public class DateBinding extends DaySelectorBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, all four slots are filled only from views carrying binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView dayOfWeekView;
    private final android.view.View separator;
    /**
     * -1 sets every bit, so the first pass refreshes both the days views and the enabled views.
     */
    private long mDirtyFlags = -1L;

    public DateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.FrameLayout) bindings[0]
        );
        // The binding tags have done their job once mapBindings returns, so each mapped view's tag
        // is reset to null.
        this.dayLabel.setTag(null);
        // Slots 1 and 3 stay in this class; the superclass receives only slot 2 as dayLabel and
        // slot 0 as dayContainer.
        this.dayOfWeekView = (android.widget.TextView) bindings[1];
        this.dayOfWeekView.setTag(null);
        this.separator = (android.view.View) bindings[3];
        this.separator.setTag(null);
        this.dayContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 belongs to neither setter, but the 0x5 and 0x6 masks both test it, so both
            // groups of views are rebound.
            mDirtyFlags = 0x4L;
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
        // 14 and 53 are the same ids the setters pass to notifyPropertyChanged; any other id
        // changes nothing and returns false.
        if (14 == variableId) {
            setDays((bot.touchkin.model.BookSessionModel.Days) variable);
        }
        else if (53 == variableId) {
            // The cast throws ClassCastException if the value is not a Boolean; null passes
            // through.
            setEnabled((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDays(bot.touchkin.model.BookSessionModel.Days Days) {
        // The field is written outside the lock; only the dirty bit is guarded.
        this.days = Days;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setEnabled(java.lang.Boolean Enabled) {
        // A null value is allowed; executeBindings unboxes it to false.
        this.enabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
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
            // Taking and clearing the bits together under the lock means a setter that runs during
            // this pass adds a new bit and schedules another rebind, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        bot.touchkin.model.BookSessionModel.Days daysJavaLangObjectNull = days;
        java.lang.Boolean enabledJavaLangObjectNull = enabled;
        java.lang.String tDaysDayOfMonth = null;
        java.lang.String tDaysDayOfWeek = null;
        int daysIsSeparateViewGONEViewVISIBLE = 0;
        boolean tDaysIsSeparateJavaLangObjectNull = false;
        boolean enabledBoolean = false;
        int dayLabelAndroidColorEnabledViewCoachCardTextDayLabelAndroidColorBlackWhite = 0;
        android.graphics.drawable.Drawable dayLabelAndroidDrawableEnabledDayLabelAndroidDrawableDateBgDayLabelAndroidDrawableTransparentDayLab = null;


        // 0x5 matches a days change (0x1) or a full invalidation (0x4).
        if ((dirtyFlags & 0x5L) != 0) {




                // When days is null, both strings stay null and isSeparate stays false, so the
                // label and weekday text are cleared and the separator is hidden.
                if (daysJavaLangObjectNull != null) {
                    // read days.dayOfMonth
                    tDaysDayOfMonth = daysJavaLangObjectNull.getDayOfMonth();
                    // read days.dayOfWeek
                    tDaysDayOfWeek = daysJavaLangObjectNull.getDayOfWeek();
                    // read days.isSeparate
                    tDaysIsSeparateJavaLangObjectNull = daysJavaLangObjectNull.isSeparate();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(tDaysIsSeparateJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read days.isSeparate ? View.VISIBLE : View.GONE
                daysIsSeparateViewGONEViewVISIBLE = ((tDaysIsSeparateJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // 0x6 matches an enabled change (0x2) or a full invalidation (0x4).
        if ((dirtyFlags & 0x6L) != 0) {

                // read enabled
                enabledBoolean = androidx.databinding.ViewDataBinding.safeUnbox(enabledJavaLangObjectNull);
            if((dirtyFlags & 0x6L) != 0) {
                if(enabledBoolean) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }


                // read enabled ? @drawable/date_bg : @drawable/transparent
                dayLabelAndroidDrawableEnabledDayLabelAndroidDrawableDateBgDayLabelAndroidDrawableTransparentDayLab = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.dayLabel.getContext(), (enabledBoolean) ? (bot.wysa.ascension.R.drawable.date_bg) : (bot.wysa.ascension.R.drawable.transparent));
                // read enabled ? @color/text_color_black_white : @color/coach_card_text
                dayLabelAndroidColorEnabledViewCoachCardTextDayLabelAndroidColorBlackWhite = androidx.databinding.ViewDataBinding.getColorFromResource(this.dayLabel, (enabledBoolean) ? (bot.wysa.ascension.R.color.text_color_black_white) : (bot.wysa.ascension.R.color.coach_card_text));
        }
        // The style is written only when the enabled bit or the full bit is set, so a days-only
        // change leaves the background and colour as they were.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.dayLabel, dayLabelAndroidDrawableEnabledDayLabelAndroidDrawableDateBgDayLabelAndroidDrawableTransparentDayLab);
            this.dayLabel.setTextColor(dayLabelAndroidColorEnabledViewCoachCardTextDayLabelAndroidColorBlackWhite);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The day-of-month text goes to dayLabel, which is the same view that was styled by
            // the enabled branch above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dayLabel, tDaysDayOfMonth);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dayOfWeekView, tDaysDayOfWeek);
            this.separator.setVisibility(daysIsSeparateViewGONEViewVISIBLE);
        }
    }
}
