/*
 * Binds a privacy-and-terms screen to three variables: an activity that supplies click handlers, a
 * PrivacyFaqAdapter shown in the terms list, and a PrivacyTermsModel that fills the cta button and
 * body text. Each setter ORs its own bit (0x1 activity, 0x2 adapter, 0x4 terms) and requests a
 * rebind. executeBindings then touches only the views whose own bit, or the full-invalidation bit
 * 0x8, is set. The constructor maps fourteen views, passes twelve to PrivacyTermsActivityBinding,
 * and keeps the root and the understood button itself.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.PrivacyFaqAdapter;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.wysa.ascension.R;

public class PrivacyTermsDialogBinding extends PrivacyTermsActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 13 come from ids. Slot 0 is the root, found by its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.body_text, 2);
        sViewsWithIds.put(R.id.content_layout, 3);
        sViewsWithIds.put(R.id.logo_image, 4);
        sViewsWithIds.put(R.id.back_icon, 5);
        sViewsWithIds.put(R.id.accept_button, 6);
        sViewsWithIds.put(R.id.loading_bar, 7);
        sViewsWithIds.put(R.id.terms_list, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.heading_text, 10);
        sViewsWithIds.put(R.id.tool_bardivider2_include, 11);
        sViewsWithIds.put(R.id.decline_button, 12);
        sViewsWithIds.put(R.id.understood, 13);
    }
    private final LinearLayout mboundView0;
    /**
     * Slot 13 is kept here rather than passed to the superclass. executeBindings sets its text,
     * tag and click listener.
     */
    private final Button understood;

    public PrivacyTermsDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots cover indices 0 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PrivacyTermsDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (Button) bindings[6]
            , (ProgressBar) bindings[7]
            , (RecyclerView) bindings[8]
            , (Toolbar) bindings[9]
            , (TextView) bindings[10]
            , (View) bindings[11]
            , (Button) bindings[12]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.understood = (Button) bindings[13];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than ORed. 0x8 is part of all three masks in executeBindings, so a
            // full invalidation rebinds every view.
            mDirtyFlags = 0x8L;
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
        // Ids 83, 8 and 84 choose the setter and other ids return false. A value of the wrong type
        // throws ClassCastException at the cast.
        if (83 == variableId) {
            setActivity((PrivacyAndTermsActivity) variable);
        }
        else if (8 == variableId) {
            setViewModel((PrivacyFaqAdapter) variable);
        }
        else if (84 == variableId) {
            setPrivacyTerms((PrivacyTermsModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable PrivacyAndTermsActivity activity) {
        this.activity = activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PrivacyFaqAdapter viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setPrivacyTerms(@Nullable PrivacyTermsModel privacyTerms) {
        this.privacyTerms = privacyTerms;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(84);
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
        // Runs on the adapter bit or a full invalidation. A null viewModel passes null to
        // setAdapter.
        if ((dirtyFlags & 0xAL) != 0) {
            this.termsList.setAdapter(viewModel);
        }
        // With a null privacyTerms, the button keeps its previous text and tag. Otherwise the cta
        // object is stored as the button's tag, where View.getTag can read it.
        if ((dirtyFlags & 0xCL) != 0 && privacyTerms != null) {
            this.understood.setText(privacyTerms.getCta().getTitle());
            this.understood.setTag(privacyTerms.getCta());
        }
        if ((dirtyFlags & 0xCL) != 0) {
            // Unlike the button, the body text is cleared when privacyTerms is null.
            this.bodyText.setText(privacyTerms == null ? null : privacyTerms.getLink());
        }
        // Only the activity bit or a full invalidation reaches here. For example, after only
        // setActivity the flags are 0x1: 0x1 & 0xA and 0x1 & 0xC are zero and 0x1 & 0x9 is 1, so
        // only the three listeners are replaced. A null activity removes all three listeners.
        if ((dirtyFlags & 0x9L) != 0) {
            this.understood.setOnClickListener(activity == null ? null : activity::ctaClicked);
            this.backIcon.setOnClickListener(activity == null ? null : activity::closeScreen);
            this.bodyText.setOnClickListener(activity == null ? null : activity::webLink);
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
