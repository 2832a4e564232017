/*
 * Binds an InAppModel directly to a card layout. The model's image goes to
 * BindingAdapters.loadImage, its title fills the title view as HTML, and its style colors tint the
 * card and the title text. setModel stores the model in the base class field, raises bit 0x1 and
 * schedules a rebind. executeBindings takes and clears the flags under the lock and, when bit 0x1
 * or the invalidate-all bit 0x2 is set, recomputes everything and writes all views together.
 */
package inapp.wysa.binding;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import common.ui.binding.BindingAdapters;
import inapp.wysa.InAppBR;
import inapp.wysa.R;
import inapp.wysa.InAppModel;

public class InAppModelBinding extends InAppBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The close button, its container and the button container carry no expressions, so they
        // are found by id in slots 4 to 6, after the four tagged views (root, card, image, title),
        // for seven slots in all.
        viewsWithIds.put(R.id.close_btn_container, 4);
        viewsWithIds.put(R.id.close_btn, 5);
        viewsWithIds.put(R.id.buttonContainer, 6);
    }

    // views
    private final LinearLayout rootLayout;
    private final CardView card;

    public InAppModelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }

    private InAppModelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed local fields; the base class keeps the container, close button, image and
        // title from the mapped slots.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[6]
                , (ImageView) bindings[5]
                , (LinearLayout) bindings[4]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
        );
        this.image.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.card = (CardView) bindings[1];
        this.card.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x2, so the first pass fills every view even with no model yet.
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
            setModel((InAppModel) variable);
        }
        else {
            // Ids other than InAppBR.model return false; a value of another type under that id
            // fails the cast.
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(InAppModel Model) {
        this.model = Model;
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
        // Flags are read and reset in one locked step, so a setModel during this pass raises new
        // bits rather than being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InAppModel model = this.model;
        String modelImage = null;
        String modelTitle = null;
        int backgroundColor = 0;
        int titleColor = 0;
        boolean modelTitleEmpty = false;
        int titleVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                InAppModel.Style modelStyle = null;
                if (model != null) {
                    // read model.Image
                    modelImage = model.getImage();
                    // read model.Style
                    modelStyle = model.getStyle();
                    // read model.Title
                    modelTitle = model.getTitle();
                }

                String modelStyleBackground = null;
                String modelStyleTitleColor = null;
                if (modelStyle != null) {
                    // read model.Style.Background
                    modelStyleBackground = modelStyle.getBackground();
                    // read model.Style.TitleColor
                    modelStyleTitleColor = modelStyle.getTitleColor();
                }

                // read TextUtils.isEmpty(model.Title)
                modelTitleEmpty = TextUtils.isEmpty(modelTitle);
                // Visibility tests for null only, while the HTML choice tests for null or empty: a
                // title of "" stays VISIBLE with empty text, and null hides it.
                boolean hasTitle = modelTitle != null;
                if (modelTitleEmpty) {
                    // Bit 0x20 marks an empty title and 0x10 a non-empty one that needs
                    // Html.fromHtml below; 0x8 and 0x4 record whether the title is present or
                    // null.
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
                dirtyFlags |= hasTitle ? 0x8L : 0x4L;
                // A style color that is present must be a string Color.parseColor accepts, such as
                // "#ffffff"; a missing one keeps the view's current color. They are parsed on every rebind.
                backgroundColor = modelStyleBackground != null ? Color.parseColor(modelStyleBackground)
                        : this.card.getCardBackgroundColor().getDefaultColor();
                titleColor = modelStyleTitleColor != null ? Color.parseColor(modelStyleTitleColor)
                        : this.title.getCurrentTextColor();
                // read model.Title != null ? View.VISIBLE : View.GONE
                titleVisibility = hasTitle ? View.VISIBLE : View.GONE;
        }
        Spanned modelTitleHtml = null;
        if ((dirtyFlags & 0x10L) != 0) {
            // read Html.fromHtml(model.Title)
            modelTitleHtml = Html.fromHtml(modelTitle);
        }
        CharSequence titleText = null;
        // Example: "<i>Hi</i>" sets 0x10 and yields a styled span, while "" skips conversion and
        // is set as the raw empty string.
        if ((dirtyFlags & 0x3L) != 0) {
                // read TextUtils.isEmpty(model.Title) ? model.Title : Html.fromHtml(model.Title)
                titleText = (modelTitleEmpty) ? (modelTitle) : (modelTitleHtml);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Every property is rewritten on each pass; the image adapter receives null when the
            // model or its image is missing.
            BindingAdapters.loadImage(this.image, modelImage);
            this.card.setCardBackgroundColor(backgroundColor);
            this.title.setTextColor(titleColor);
            TextViewBindingAdapter.setText(this.title, titleText);
            this.title.setVisibility(titleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
