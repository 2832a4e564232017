/*
 * Shows a title and an optional subtitle inside a scroll view. setTitle and setSubtitle, variable
 * ids 63 and 60, store their string, set dirty bits 0x1 and 0x2, notify listeners of that property
 * and request a rebind. executeBindings writes only the views whose bits are set, and hides the
 * subtitle view when its text is empty.
 */
package app.databinding2;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class MainLayoutBinding extends MainLayoutBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_layout, 3);
        // These two layouts are located by id into slots 3 and 4; slots 0 to 2 are the tagged
        // scroll view and text views.
        sViewsWithIds.put(R.id.container, 4);
    }

    private long dirtyFlags = -1;
    private final ScrollView scrollView;

    public MainLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MainLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                ,(LinearLayout) bindings[4]
                ,(LinearLayout) bindings[3]
                ,(TextView) bindings[1]
        );
        this.subtitleText.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the invalidate-all bit; both masks in executeBindings include it, so a
            // full pass rewrites both the title and the subtitle.
            dirtyFlags = 0x4;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids other than 63 and 60 return false to report the variable as not handled.
        if (63 == variableId) {
            setTitle((String) variable);
        }
        else if (60 == variableId) {
            setSubtitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(String Title) {
        this.title = Title;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(String Subtitle) {
        this.subtitle = Subtitle;
        synchronized (this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a setter running during the pass marks a fresh
        // rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String title = this.title;
        java.lang.String subtitle = this.subtitle;
        int subtitleAndroidVisibilityVISIBLEAndroidVisibilityGONEViewAndroidVisibilityConstants8 = 0;
        boolean subtitleIsEmpty = false;

        // Mask 0x6 is subtitle or invalidate. Example: setSubtitle("") alone leaves the flags at
        // 0x2, so this block runs, TextUtils.isEmpty("") is true and the view becomes GONE, while
        // the title block (mask 0x5) is skipped and titleText keeps its text.
        if ((dirtyFlags & 0x6L) != 0) {

            // read TextUtils.isEmpty(subtitle)
            subtitleIsEmpty = TextUtils.isEmpty(subtitle);
                if((dirtyFlags & 0x6L) != 0) {
                    if(subtitleIsEmpty) {
                        dirtyFlags |= 0x10L;
                    }
                    else {
                        dirtyFlags |= 0x8L;
                    }
                }
            // read TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE
            subtitleAndroidVisibilityVISIBLEAndroidVisibilityGONEViewAndroidVisibilityConstants8 = subtitleIsEmpty ? View.GONE : View.VISIBLE;

        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            this.subtitleText.setVisibility(subtitleAndroidVisibilityVISIBLEAndroidVisibilityGONEViewAndroidVisibilityConstants8);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
