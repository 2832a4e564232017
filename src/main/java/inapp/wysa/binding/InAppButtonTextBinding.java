/*
 * Binds one button model to a plain-text layout: the button's HTML-rendered title goes into the
 * view held as text, and its subtitle goes into the view held as title, both in the style's title
 * color. setButton raises bit 0x1 and schedules a rebind. executeBindings clears the flags under
 * the lock and, when bit 0x1 or the invalidate-all bit 0x2 is set, rewrites all view properties
 * together.
 */
package inapp.wysa.binding;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import inapp.wysa.InAppBR;
import inapp.wysa.InAppModel;

public class InAppButtonTextBinding extends ItemButtonPlaneBinding  {

    private static final SparseIntArray viewsWithIds = null;
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // views
    private final LinearLayout rootLayout;
    private final TextView title;

    public InAppButtonTextBinding(DataBindingComponent bindingComponent, View root) {
        // Three tagged views are mapped: the root at 0, the text view passed to the superclass at
        // 1, and the title view at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    private InAppButtonTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        // The superclass now holds the view from index 1, so its binding tag is cleared through
        // that field.
        this.text.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x2 set, so the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (InAppBR.model == variableId) {
            setButton((InAppModel.Button) variable);
        }
        else {
            // Any other id returns false; a value that isn't a button under InAppBR.model fails
            // the cast.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setButton(InAppModel.Button Button) {
        this.button = Button;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(InAppBR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock keeps a concurrent setButton from having its bit
        // wiped before it is bound.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int titleColor = 0;
        Spanned buttonTitleHtml = null;
        InAppModel.Button button = this.button;
        String buttonSubTitle = null;
        int subtitleVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                String buttonTitle = null;
                InAppModel.Style buttonStyle = null;
                if (button != null) {
                    // read button.Title
                    buttonTitle = button.getTitle();
                    // read button.Style
                    buttonStyle = button.getStyle();
                    // read button.SubTitle
                    buttonSubTitle = button.getSubTitle();
                }

                // read Html.fromHtml(button.Title)
                buttonTitleHtml = Html.fromHtml(buttonTitle);

                // Only null hides the subtitle: an empty string keeps its view VISIBLE with empty
                // text.
                boolean hasSubTitle = buttonSubTitle != null;
                dirtyFlags |= hasSubTitle ? 0x8L : 0x4L;

                // Only TitleColor is read from the style. It must parse with Color.parseColor, for
                // example "#000000", or the pass throws before the views change.
                String buttonStyleTitleColor = null;
                if (buttonStyle != null) {
                    // read button.Style.TitleColor
                    buttonStyleTitleColor = buttonStyle.getTitleColor();
                }
                // read subtitle == null ? View.GONE : View.VISIBLE
                subtitleVisibility = hasSubTitle ? View.VISIBLE : View.GONE;
                // read Color.parseColor(button.Style.TitleColor)
                titleColor = Color.parseColor(buttonStyleTitleColor);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The view held as title shows the subtitle and the view held as text shows the HTML
            // title; both get the same parsed color.
            TextViewBindingAdapter.setText(this.title, buttonSubTitle);
            this.title.setTextColor(titleColor);
            this.title.setVisibility(subtitleVisibility);
            TextViewBindingAdapter.setText(this.text, buttonTitleHtml);
            this.text.setTextColor(titleColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
