/*
 * Binds one button model to a card layout: the HTML-rendered title and the subtitle go into two
 * text views, and the style's background and title colors tint the card and the title. setVariable
 * or setButton stores the button, raises a dirty bit and schedules a rebind. executeBindings later
 * takes and clears the bits under the object lock. When the button bit or the invalidate-all bit
 * is set, it recomputes every value and writes all the view properties in one pass.
 */
package inapp.wysa.binding;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import inapp.wysa.InAppBR;
import inapp.wysa.InAppModel;

public class InAppButtonCardBinding extends ItemButtonBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;

    // views
    private final LinearLayout rootLayout;
    private final CardView card;
    private final TextView title;
    private final TextView subtitle;

    public InAppButtonCardBinding(DataBindingComponent bindingComponent, View root) {
        // With no included layouts and no id-only views, mapBindings returns just the four views
        // that carry binding tags, each at the index in its tag, with the root at 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }

    private InAppButtonCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.card = (CardView) bindings[1];
        this.card.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.subtitle = (TextView) bindings[3];
        this.subtitle.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with only the invalidate-all bit, so the first pass
        // fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything and bit 0x1 means the button changed;
                // executeBindings tests both at once as 0x3.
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
            // Other ids are reported as not set; under the model id, a value that isn't an
            // InAppModel.Button makes the cast throw ClassCastException.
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
        // The views change only when the scheduled rebind runs executeBindings, not during this
        // call.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together under the lock means a setButton that arrives
        // mid-pass sets fresh bits for another rebind instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InAppModel.Button button = this.button;
        String buttonSubTitle = null;
        CharSequence buttonTitleHtml = null;
        int backgroundColor = 0;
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

                String buttonStyleBackground = null;
                String buttonStyleTitleColor = null;
                if (buttonStyle != null) {
                    // read button.Style.Background
                    buttonStyleBackground = buttonStyle.getBackground();
                    // read button.Style.TitleColor
                    buttonStyleTitleColor = buttonStyle.getTitleColor();
                }
                // Both style strings must be in a form Color.parseColor accepts; for example
                // "#FF0000" gives 0xFFFF0000. Any other string makes it throw before any view is
                // touched.
                backgroundColor = Color.parseColor(buttonStyleBackground);
                titleColor = Color.parseColor(buttonStyleTitleColor);
                dirtyFlags |= !buttonSubTitleEmpty ? 0x8L : 0x4L;
                // read !TextUtils.isEmpty(button.SubTitle) ? View.VISIBLE : View.GONE
                subTitleVisibility = buttonSubTitleEmpty ? View.GONE : View.VISIBLE;
        }
        // A subtitle of null or "" is hidden with GONE so it takes no space; any other text shows
        // with VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            this.card.setCardBackgroundColor(backgroundColor);
            TextViewBindingAdapter.setText(this.title, buttonTitleHtml);
            this.title.setTextColor(titleColor);
            TextViewBindingAdapter.setText(this.subtitle, buttonSubTitle);
            this.subtitle.setVisibility(subTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
