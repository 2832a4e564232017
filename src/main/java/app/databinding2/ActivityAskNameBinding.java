/*
 * Maps a layout's views into public fields and has no variables or expressions. The root
 * FrameLayout and eleven id-mapped views fill a twelve-slot array. The only state is a dirty word:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports on it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

import bot.wysa.ascension.R;

public class ActivityAskNameBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the indices cast in the private constructor. A mismatch casts
     * the wrong view and fails at run time.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.animation_view, 1);
        sViewsWithIds.put(R.id.content_layout, 2);
        sViewsWithIds.put(R.id.greeting_text, 3);
        sViewsWithIds.put(R.id.input_layout, 4);
        sViewsWithIds.put(R.id.name_input, 5);
        sViewsWithIds.put(R.id.privacy_text, 6);
        sViewsWithIds.put(R.id.skip_button, 7);
        sViewsWithIds.put(R.id.submit_button, 8);
        sViewsWithIds.put(R.id.subtitle_layout, 9);
        sViewsWithIds.put(R.id.terms_text, 10);
        sViewsWithIds.put(R.id.title_layout, 11);
    }
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView greetingText;
    @NonNull
    public final LinearLayout inputLayout;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final TextView privacyText;
    @NonNull
    public final TextView skipButton;
    @NonNull
    public final ImageView submitButton;
    @NonNull
    public final LinearLayout subtitleLayout;
    @NonNull
    public final TextView termsText;
    @NonNull
    public final LinearLayout titleLayout;
    private final FrameLayout mboundView0;

    public ActivityAskNameBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: the root at 0 plus the eleven ids from the table at 1 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityAskNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.animationView = (LottieAnimationView) bindings[1];
        this.contentLayout = (LinearLayout) bindings[2];
        this.greetingText = (TextView) bindings[3];
        this.inputLayout = (LinearLayout) bindings[4];
        this.nameInput = (EditText) bindings[5];
        this.privacyText = (TextView) bindings[6];
        this.skipButton = (TextView) bindings[7];
        this.submitButton = (ImageView) bindings[8];
        this.subtitleLayout = (LinearLayout) bindings[9];
        this.termsText = (TextView) bindings[10];
        this.titleLayout = (LinearLayout) bindings[11];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's tag is cleared after mapping, and then setRootTag ties the root to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Moves the word from its all-ones start to 0x1, so hasPendingBindings is true until the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the word under the same lock as the writers, so it sees a whole set or cleared
            // long value and never a torn one.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is declared, so every id is refused and its value ignored.
        return false;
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
            // Clearing under the lock lets hasPendingBindings return false once a pass has run.
            mDirtyFlags = 0;
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
