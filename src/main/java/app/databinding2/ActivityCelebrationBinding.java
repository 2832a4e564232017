/*
 * Binds the celebration screen to a ReferralModel and shows its celebration title and description
 * in two text views. setVariable routes variable ids to setters, and only setReferral stores a
 * value: it sets dirty bit 2, notifies observers of property 71 and requests a rebind.
 * invalidateAll sets bit 8 instead. executeBindings snapshots and clears the flags under the lock,
 * then writes both texts when either bit is set, and a null referral or celebration leaves null
 * text.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.ReferralModel;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieAnimationView;

public class ActivityCelebrationBinding extends ReferralBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 3 and 4 are id-only views. Slots 1 and 2 are the two bound text views and slot 0
        // is the root, which makes five in all.
        sViewsWithIds.put(R.id.main_content, 3);
        sViewsWithIds.put(R.id.celebration_lottie, 4);
    }

    private final android.widget.LinearLayout root;
    /**
     * Bit 2 marks a new referral and bit 8 a full invalidation. Starting at -1 sets every bit, so
     * the first pass binds.
     */
    private long dirtyFlags = -1L;

    public ActivityCelebrationBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int require, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Ids 23, 71 and 35 return true. Any other id returns false and leaves the state
        // unchanged.
        if (23 == require) {
            setMessage((String) variable);
        } else if (71 == require) {
            setReferral((bot.touchkin.model.ReferralModel) variable);
        } else if (35 == require) {
            setCount((java.lang.Integer) variable);
        } else variableSet = false;
        return variableSet;
    }

    public void setMessage(String Message) {
    }

    @Override
    public void setReferral(ReferralModel Referral) {
        this.referral = Referral;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    public void setCount(Integer Count) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing in one synchronized block means that a setReferral arriving
            // during the view writes sets its bit again and gets a pass of its own.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ReferralModel referral = this.referral;
        String msg = null;
        String action = null;

        // 0xa is 2 | 8. After setReferral the flags hold 2 and after invalidateAll they hold 8,
        // and either value passes this test.
        if ((dirtyFlags & 0xaL) != 0) {
            ReferralModel.Celebration celeb = null;
            if (referral != null) {
                celeb = referral.getCelebration();
            }

            if (celeb != null) {
                // The celebration title goes to view4 and the description to detailsView.
                action = celeb.getTitle();
                msg = celeb.getDescription();
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.detailsView, msg);
            TextViewBindingAdapter.setText(this.view4, action);
        }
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
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 8 rather than ORing it in, and executeBindings treats 8 the
            // same as a new referral.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ActivityCelebrationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LottieAnimationView) bindings[4]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[2]
                , (AppCompatTextView) bindings[1]
        );
        // The root LinearLayout is kept in this class rather than passed to the superclass.
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.detailsView.setTag(null);
        this.view4.setTag(null);
        setRootTag(root);
        invalidateAll();

    }
}
