/*
 * Binds a PlanDetailsModel's title and subtitle into a header of three views, showing any
 * non-empty text as HTML. setDetails or setPlanDetails stores the model, sets a dirty bit and
 * requests a rebind. executeBindings then takes and clears the dirty flags under the lock and
 * writes both TextViews. invalidateAll forces the same write even when the model has not changed.
 */
package app.databinding2;

import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.PlanDetailsModel;

public class ToolPremiumHeaderBinding extends PlanDetailsBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Bit 1 marks a new details model and bit 2 a full rebind; executeBindings handles either the
     * same way by testing flags & 3.
     */
    private long dirtyFlags = -1L;
    // The views under the names ToolPremiumActivity uses.
    public final LinearLayout headerRoot;
    public final TextView headerTitle;
    public final TextView headerSubtitle;

    public ToolPremiumHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the three views under root; both tables are null, so no views are looked up by id
        // and no layouts are included.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ToolPremiumHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                               @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1],
                (LinearLayout) bindings[0]);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        this.container.setTag(null);
        // The same views the superclass fields hold, under the names the header's screen reads.
        this.headerRoot = container;
        this.headerTitle = titleText;
        this.headerSubtitle = subtitleText;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Bindings are pending while any dirty bit is set, from either setDetails or
            // invalidateAll.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 23 is handled, the same id setDetails reports through
        // notifyPropertyChanged; any other id returns false.
        if (23 == variableId) {
            setDetails((PlanDetailsModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDetails(@Nullable PlanDetailsModel details) {
        this.details = details;
        // Uses the lock that executeBindings holds while it reads and clears the flags, so this
        // change is not lost in the middle of a pass.
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Reading and clearing in one step means a change made during binding sets the flags
            // again and leads to another pass.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PlanDetailsModel details = this.details;
        CharSequence title = null;
        CharSequence subtitle = null;
        CharSequence formattedTitle = null;
        String rawTitle = null;
        String rawSubtitle = null;
        boolean isTitleEmpty = false;
        boolean isSubtitleEmpty = false;
        if ((flags & 3) != 0) {
            if (details != null) {
                rawTitle = details.getTitle();
                rawSubtitle = details.getSubtitle();
            }
            isTitleEmpty = TextUtils.isEmpty(rawTitle);
            isSubtitleEmpty = TextUtils.isEmpty(rawSubtitle);
            // Bit 4 marks a non-empty title and 8 an empty one; 16 and 32 do the same for the
            // subtitle and pick the branches below.
            if ((flags & 3) != 0) {
                if (isTitleEmpty) {
                    flags |= 8L; }
                else {
                    flags |= 4L; }
            }
            if ((flags & 3) != 0) {
                if (isSubtitleEmpty) {
                    flags |= 32L; }
                else {
                    flags |= 16L; }
            }
        }
        if ((flags & 16) != 0) {
            // For example, a subtitle of "<b>Save</b> now" is non-empty, so bit 16 is set and the
            // view gets styled text without the tags.
            subtitle = Html.fromHtml(rawSubtitle);
        }
        if ((flags & 4) != 0) {
            formattedTitle = Html.fromHtml(rawTitle);
        }
        if ((flags & 3) != 0) {
            // An empty or null subtitle is passed through as it is, so the view is set to that
            // value.
            if (isSubtitleEmpty) {
                subtitle = rawSubtitle;
            }
            if (isTitleEmpty) {
                title = rawTitle;
            } else {
                title = formattedTitle;
            }
        }
        if ((flags & 3) != 0) {
            // Writes only after a model change or a full invalidation, when flags & 3 is non-zero.
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    public void setPlanDetails(@Nullable PlanDetailsModel details) {
        setDetails(details);
    }
}
