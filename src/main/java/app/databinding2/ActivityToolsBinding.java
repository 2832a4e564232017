/*
 * Binds one tool model onto the tool detail screen; its only visible effect is the gradient
 * background of the view in slot 1. setTool stores the model, sets bit 0x1 and asks for a rebind,
 * while invalidateAll sets bit 0x2. executeBindings clears both bits under the lock. If either was
 * set, it walks from tool to background to gradient to colors and passes the resulting list,
 * possibly null, to the gradient adapter. The views in slots 2 to 14 are found by id and passed to
 * the superclass without being bound here.
 */
package app.databinding2;

import android.view.View;

public class ActivityToolsBinding extends ToolDetailBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids fill slots 2 to 14 of the 15-slot array; slot 0 is the root and slot 1 is a tagged
     * view.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(bot.wysa.ascension.R.id.loading_indicator, 2);
        sViewsWithIds.put(bot.wysa.ascension.R.id.app_bar, 3);
        sViewsWithIds.put(bot.wysa.ascension.R.id.collapsing_toolbar, 4);
        sViewsWithIds.put(bot.wysa.ascension.R.id.frame_parent, 5);
        sViewsWithIds.put(bot.wysa.ascension.R.id.tag, 6);
        sViewsWithIds.put(bot.wysa.ascension.R.id.tools_subtitle, 7);
        sViewsWithIds.put(bot.wysa.ascension.R.id.tool_banner_cta, 8);
        sViewsWithIds.put(bot.wysa.ascension.R.id.fade_layout, 9);
        sViewsWithIds.put(bot.wysa.ascension.R.id.toolbar, 10);
        sViewsWithIds.put(bot.wysa.ascension.R.id.back_button, 11);
        sViewsWithIds.put(bot.wysa.ascension.R.id.recyclerView, 12);
        sViewsWithIds.put(bot.wysa.ascension.R.id.bottom_space, 13);
        sViewsWithIds.put(bot.wysa.ascension.R.id.lottie_background, 14);
    }

    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    /**
     * Bit 0x1 marks a new tool and 0x2 a full refresh; the initial -1 is replaced by the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActivityToolsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ActivityToolsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[3]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.TextView) bindings[13]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.RelativeLayout) bindings[5]
                , (com.wang.avi.AVLoadingIndicatorView) bindings[2]
                , (com.airbnb.lottie.LottieAnimationView) bindings[14]
                , (androidx.recyclerview.widget.RecyclerView) bindings[12]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[8]
                , (androidx.appcompat.widget.Toolbar) bindings[10]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[7]
        );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // This view's tag is cleared because executeBindings writes to it, just as the root's tag
        // is cleared above.
        this.closeButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops a pending 0x1, but both bits fall inside the 0x3
            // mask, so the next pass still reads the current tool.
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
        // Only id 65 is accepted, the same id setTool notifies; the value is cast, so an object of
        // another type throws ClassCastException.
        if (65 == variableId) {
            setTool((bot.touchkin.model.ToolModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTool(bot.touchkin.model.ToolModel Tool) {
        this.tool = Tool;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no field change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<java.lang.String> tToolBackgroundGradientColors = null;
        bot.touchkin.model.ToolModel toolJavaLangObjectNull = tool;
        bot.touchkin.model.CardsItem.Background toolBackground = null;
        bot.touchkin.model.CardsItem.GradientColor toolBackgroundGradient = null;

        // Example: for a tool whose background has no gradient, the walk stops after the
        // background step and the colors list stays null; a null tool ends the same way.
        if ((dirtyFlags & 0x3L) != 0) {

                if (toolJavaLangObjectNull != null) {
                    // read tool.background
                    toolBackground = toolJavaLangObjectNull.getBackground();
                }


                if (toolBackground != null) {
                    // read tool.background.gradient
                    toolBackgroundGradient = toolBackground.getGradient();
                }


                if (toolBackgroundGradient != null) {
                    // read tool.background.gradient.colors
                    tToolBackgroundGradientColors = toolBackgroundGradient.getColors();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs on every pass where 0x1 or 0x2 was set, so a tool with no colors still calls
            // the adapter, with null.
            common.ui.binding.BindingAdapters.setGradientBackground(this.closeButton, tToolBackgroundGradientColors);
        }
    }
}
