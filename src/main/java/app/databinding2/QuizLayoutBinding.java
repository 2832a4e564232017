/*
 * Connects a quiz card layout to its views without binding data. The static table maps sixteen
 * view ids to slots 1 to 16, covering the back and next controls, the header, the title and
 * subtitle, the seek bar and the progress text. mapBindings fills seventeen slots, with the root
 * in slot 0. The private constructor passes slots 1 to 16 to the superclass in an order that
 * differs from the slot numbers, and keeps slot 0 itself. The dirty flag only records whether the
 * first rebind is still pending.
 */
package app.databinding2;

import android.view.View;

public class QuizLayoutBinding extends ChatCardBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each slot here must agree with the index cast in the private constructor, for example
        // seek_bar at 4 is cast to AppCompatSeekBar.
        sViewsWithIds.put(bot.wysa.ascension.R.id.parent, 1);
        sViewsWithIds.put(bot.wysa.ascension.R.id.defaultBack, 2);
        sViewsWithIds.put(bot.wysa.ascension.R.id.progress_text, 3);
        sViewsWithIds.put(bot.wysa.ascension.R.id.seek_bar, 4);
        sViewsWithIds.put(bot.wysa.ascension.R.id.header, 5);
        sViewsWithIds.put(bot.wysa.ascension.R.id.quiz_subtitle, 6);
        sViewsWithIds.put(bot.wysa.ascension.R.id.quiz_title, 7);
        sViewsWithIds.put(bot.wysa.ascension.R.id.option_button_container, 8);
        sViewsWithIds.put(bot.wysa.ascension.R.id.toolbar_shadow_top, 9);
        sViewsWithIds.put(bot.wysa.ascension.R.id.done_button, 10);
        sViewsWithIds.put(bot.wysa.ascension.R.id.move_back, 11);
        sViewsWithIds.put(bot.wysa.ascension.R.id.back_img, 12);
        sViewsWithIds.put(bot.wysa.ascension.R.id.back_btn, 13);
        sViewsWithIds.put(bot.wysa.ascension.R.id.move_front, 14);
        sViewsWithIds.put(bot.wysa.ascension.R.id.next_btn, 15);
        sViewsWithIds.put(bot.wysa.ascension.R.id.front_img, 16);
    }

    // views
    private final android.widget.FrameLayout rootLayout;
    /**
     * -1 keeps hasPendingBindings true until executeBindings runs once.
     */
    private long mDirtyFlags = -1L;

    public QuizLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private QuizLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: back_btn (13) comes
        // first and the shadow view (9) comes last, so a new view must be inserted at its
        // parameter position.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[13]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.TextView) bindings[15]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatSeekBar) bindings[4]
                , (android.view.View) bindings[9]
        );
        // Only the root FrameLayout stays private here and has its binding tag cleared.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The one bit this class uses; executeBindings resets it to zero.
            mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing a value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only clears the flag that hasPendingBindings reads.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
