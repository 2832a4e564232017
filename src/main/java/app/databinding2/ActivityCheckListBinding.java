package app.databinding2;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.TodoDetails;
import bot.touchkin.ui.todo.TodoAdapter;
import bot.wysa.ascension.R;

public class ActivityCheckListBinding extends TodoBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // close and progress_bar have ids but no bindings, so they take slots 4 and 5 of the
        // 6-slot array.
        sViewsWithIds.put(R.id.close, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 4.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityCheckListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityCheckListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                               @NonNull Object[] bindings) {
        // Slot order: 0 is the root, 1 and 2 the text views, 3 the list, 4 close and 5 the
        // progress bar.
        super(bindingComponent, root, 0, (RecyclerView) bindings[3], (ImageView) bindings[4],
                (FrameLayout) bindings[5], (TextView) bindings[2], (TextView) bindings[1]);
        // The root, the list and the two text views come from tags rather than the id table, so
        // their tags are cleared once mapped.
        this.list.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // Bit 4 matches both masks, so the first pass sets the adapter and both texts even if no
        // setter runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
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
        // Ids 1 and 64 are accepted. A null value passes the cast, a wrong type throws
        // ClassCastException, and any other id returns false.
        if (1 == variableId) {
            setPresenter((TodoAdapter) variable);
        } else if (64 == variableId) {
            setTodoDetails((TodoDetails) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable TodoAdapter presenter) {
        // The field is written before the bit, so the pass that sees the bit reads the new
        // presenter.
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setTodoDetails(@Nullable TodoDetails todoDetails) {
        this.todoDetails = todoDetails;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TodoAdapter presenter = this.presenter;
        TodoDetails todo = this.todoDetails;
        String title = null;
        String subTitle = null;
        int detailsVisibility = 0;
        boolean isDetailsEmpty = false;
        if ((flags & 6) != 0) {
            if (todo != null) {
                subTitle = todo.getSubTitle();
                title = todo.getTitle();
            }
            // Visibility follows getSubTitle(): GONE when it is null or empty, VISIBLE otherwise.
            isDetailsEmpty = TextUtils.isEmpty(subTitle);
            if ((flags & 6) != 0) {
                if (isDetailsEmpty) {
                    flags |= 16;
                } else {
                    flags |= 8;
                }
            }
            if (isDetailsEmpty) {
                // 8 and 0 are the View.GONE and View.VISIBLE constants.
                detailsVisibility = 8;
            } else {
                detailsVisibility = 0;
            }
        }

        if ((flags & 5) != 0) {
            // Runs for a new presenter or a full rebind. Setting only the details (flags 2) skips
            // it, and a null presenter clears the list's adapter.
            list.setAdapter(presenter);
        }
        if ((flags & 6) != 0) {
            // The text view that shows getSubTitle() also takes its visibility. The other text
            // view is never hidden here.
            TextViewBindingAdapter.setText(titleText, subTitle);
            this.titleText.setVisibility(detailsVisibility);
            TextViewBindingAdapter.setText(subtitleText, title);
        }
    }
}
