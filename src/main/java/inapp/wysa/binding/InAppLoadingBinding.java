/*
 * Binds an InAppViewModel to a dialog layout. It observes the view model's LiveData of InAppModel
 * and shows the model's image, HTML title and HTML description, tinting the card from the model's
 * style. Dirty bit 0x1 marks a LiveData update, 0x2 a new view model and 0x4 invalidate-all.
 * executeBindings runs when any of these is set: it re-registers the LiveData observer, uses
 * higher bits to decide which HTML conversions and color lookups to compute, then writes all
 * views. With no model value the card turns white and both text views are hidden.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import common.ui.binding.BindingAdapters;
import inapp.wysa.InAppBR;
import inapp.wysa.R;
import inapp.wysa.InAppModel;
import inapp.wysa.viewmodel.InAppViewModel;

public class InAppLoadingBinding extends InAppDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Views without binding expressions are found by id and placed in slots 5 to 9 after the
        // five tagged views, giving ten slots in all.
        viewsWithIds.put(R.id.loading, 5);
        viewsWithIds.put(R.id.data_container, 6);
        viewsWithIds.put(R.id.close_btn_container, 7);
        viewsWithIds.put(R.id.close_btn, 8);
        viewsWithIds.put(R.id.buttonContainer, 9);
    }

    // views
    private final LinearLayout rootLayout;

    public InAppLoadingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
    }

    private InAppLoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved for the observed LiveData. The superclass receives the
        // mapped views and exposes the ones bound below, among them the CardView from slot 1 as
        // title.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[9]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[7]
                , (CardView) bindings[1]
                , (ConstraintLayout) bindings[6]
                , (ImageView) bindings[2]
                , (ProgressBar) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        this.title.setTag(null);
        this.icon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 remains, so the first pass fetches the LiveData and fills every
                // view.
                mDirtyFlags = 0x4L;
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
            // The view model arrives under the InAppBR.model id; any other id is rejected with
            // false.
            setViewModel((InAppViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(InAppViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass re-read getLiveModel, so a swapped view model also swaps
            // the observed LiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(InAppBR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field; executeBindings registers it with
                // updateLiveDataRegistration.
                return onModelChanged((LiveData<InAppModel>) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(LiveData<InAppModel> ModelObj, int fieldId) {
        switch (fieldId) {
            // LiveData changes are reported with the InAppBR._all field id. Returning true tells
            // the runtime to rebind now that bit 0x1 is raised.
            case InAppBR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InAppViewModel viewModel = this.viewModel;
        InAppModel viewModelModel = null;
        String viewModelModelDescription = null;
        String viewModelModelTitle = null;
        String viewModelModelImage = null;
        boolean hasModel = false;
        boolean descriptionEmpty = false;
        boolean titleEmpty = false;
        int modelVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<InAppModel> ModelObj = null;
            if (viewModel != null) {
                // read viewModel.Model
                ModelObj = viewModel.getLiveModel();
            }
            // Points observer slot 0 at the current LiveData and drops any earlier one; with a
            // null view model the slot is cleared. Updates reach the binding only while a
            // lifecycle owner is set on it.
            updateLiveDataRegistration(0, ModelObj);

            if (ModelObj != null) {
                // read viewModel.Model.getValue()
                viewModelModel = ModelObj.getValue();
            }

            if (viewModelModel != null) {
                viewModelModelDescription = viewModelModel.getDescription();
                viewModelModelTitle = viewModelModel.getTitle();
                viewModelModelImage = viewModelModel.getImage();
            }
            hasModel = viewModelModel != null;
            // the extra bits mark which of the later expressions have to be evaluated
            if (hasModel) {
                dirtyFlags |= 0x40L | 0x100L;
            } else {
                dirtyFlags |= 0x20L | 0x80L;
            }
            descriptionEmpty = TextUtils.isEmpty(viewModelModelDescription);
            titleEmpty = TextUtils.isEmpty(viewModelModelTitle);
            modelVisibility = hasModel ? View.VISIBLE : View.GONE;
            // Example: a model with title "<b>Hi</b>" and description "" sets bits 0x8 and 0x400,
            // so only the title goes through Html.fromHtml and the description is shown as the raw
            // empty string.
            if (descriptionEmpty) {
                dirtyFlags |= 0x400L;
            } else {
                dirtyFlags |= 0x200L;
            }
            if (titleEmpty) {
                dirtyFlags |= 0x10L;
            } else {
                dirtyFlags |= 0x8L;
            }
        }
        CharSequence titleText = null;
        if ((dirtyFlags & 0x8L) != 0) {
            // read Html.fromHtml(viewModel.Model.getValue().getTitle())
            titleText = Html.fromHtml(viewModelModelTitle);
        }
        int cardColor = 0;
        if ((dirtyFlags & 0x100L) != 0) {
            InAppModel.Style viewModelModelStyle = null;
            if (viewModelModel != null) {
                viewModelModelStyle = viewModelModel.getStyle();
            }
            // Only reached with a model. A style background that is present must be a string
            // Color.parseColor accepts, such as "#ffffff"; a missing one keeps the card's color.
            String background = viewModelModelStyle != null ? viewModelModelStyle.getBackground() : null;
            cardColor = background != null ? Color.parseColor(background) : this.title.getCardBackgroundColor().getDefaultColor();
        }
        Spanned descriptionHtml = null;
        if ((dirtyFlags & 0x200L) != 0) {
            // read Html.fromHtml(viewModel.Model.getValue().getDescription())
            descriptionHtml = Html.fromHtml(viewModelModelDescription);
        }
        CharSequence descriptionText = null;
        if ((dirtyFlags & 0x7L) != 0) {
            // An empty or null title skips Html.fromHtml and is shown as given; the same rule
            // picks the raw or HTML description.
            if (titleEmpty) {
                titleText = viewModelModelTitle;
            }
            // Without a model no style color was computed, so the card falls back to white
            // "#ffffff".
            if (!hasModel) {
                cardColor = Color.parseColor("#ffffff");
            }
            descriptionText = !descriptionEmpty ? descriptionHtml : viewModelModelDescription;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Both text views share one visibility, VISIBLE with a model and GONE without,
            // whatever their text. The image adapter receives null when there is no model.
            this.title.setCardBackgroundColor(cardColor);
            BindingAdapters.loadImage(this.icon, viewModelModelImage);
            TextViewBindingAdapter.setText(this.titleText, titleText);
            this.titleText.setVisibility(modelVisibility);
            TextViewBindingAdapter.setText(this.subtitleText, descriptionText);
            this.subtitleText.setVisibility(modelVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
