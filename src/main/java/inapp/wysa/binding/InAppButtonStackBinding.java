/*
 * Binds one button model to a stacked layout: the HTML-rendered title and the subtitle fill two
 * text views that share the style's title color. The style's background string goes, together with
 * the stack container, to the shared setBackgroundColor adapter. Setting the button raises dirty
 * bit 0x1 and schedules a rebind. executeBindings takes and clears the flags under the lock and
 * rewrites every view when bit 0x1 or the invalidate-all bit 0x2 is set.
 */
package inapp.wysa.binding;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import common.ui.binding.BindingAdapters;
import inapp.wysa.InAppBR;
import inapp.wysa.InAppModel;

public class InAppButtonStackBinding extends InAppButtonStackBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;

    // views
    private final LinearLayout rootLayout;
    private final LinearLayout stack;
    private final TextView title;
    private final TextView subtitle;

    public InAppButtonStackBinding(DataBindingComponent bindingComponent, View root) {
        // Four tagged views are mapped: the root at index 0, then the stack and the two text views
        // at the indexes in their binding tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }

    private InAppButtonStackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed local fields, so onFieldChange returns false for every call.
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.stack = (LinearLayout) bindings[1];
        this.stack.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.subtitle = (TextView) bindings[3];
        this.subtitle.setTag(null);
        setRootTag(root);
        // Sets the flags to just 0x2, so the first pass writes every view even before a button is
        // set.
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
            // Ids other than InAppBR.model leave the binding untouched and return false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setButton(InAppModel.Button Button) {
        this.button = Button;
        synchronized(this) {
            // Or-ing the bit keeps a pending invalidate-all, so a single rebind covers both.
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
        synchronized(this) {
            // Snapshot and reset happen in one locked step, so changes made while this pass runs
            // raise new bits instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InAppModel.Button button = this.button;
        String buttonStyleBackground = null;
        Spanned buttonTitleHtml = null;
        String buttonSubTitle = null;
        int titleColor = 0;
        int subTitleVisibility = 0;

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

                // read TextUtils.isEmpty(button.SubTitle)
                boolean buttonSubTitleEmpty = TextUtils.isEmpty(buttonSubTitle);

                // Only the title color is parsed here. It must be present and parseable by
                // Color.parseColor, for example "#00FF00", or the pass throws. The background
                // stays a raw string for the adapter.
                String buttonStyleTitleColor = null;
                if (buttonStyle != null) {
                    // read button.Style.Background
                    buttonStyleBackground = buttonStyle.getBackground();
                    // read button.Style.TitleColor
                    buttonStyleTitleColor = buttonStyle.getTitleColor();
                }
                // read Color.parseColor(button.Style.TitleColor)
                titleColor = Color.parseColor(buttonStyleTitleColor);
                dirtyFlags |= !buttonSubTitleEmpty ? 0x8L : 0x4L;
                // read !TextUtils.isEmpty(button.SubTitle) ? View.VISIBLE : View.GONE
                subTitleVisibility = buttonSubTitleEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The background string is handed over unparsed. The subtitle reuses the title color
            // and is hidden with GONE when it is null or empty, so "" hides it.
            BindingAdapters.setBackgroundColor(this.stack, buttonStyleBackground);
            TextViewBindingAdapter.setText(this.title, buttonTitleHtml);
            this.title.setTextColor(titleColor);
            TextViewBindingAdapter.setText(this.subtitle, buttonSubTitle);
            this.subtitle.setTextColor(titleColor);
            this.subtitle.setVisibility(subTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
