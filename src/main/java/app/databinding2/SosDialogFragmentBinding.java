/*
 * Connects an SOS dialog layout to its adapter and fragment: the adapter is placed on the
 * RecyclerView and the fragment's onCloseClick is wired to the image view's clicks. setAdapter and
 * setFragment record bits 0x1 and 0x2 in mDirtyFlags and request a rebind, while invalidateAll
 * sets 0x4. executeBindings snapshots and clears the bits, then redoes only the work whose mask
 * matches: 0x5 for the adapter and 0x6 for the click listener. One ClickHandler is created on
 * first need and reused afterwards.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class SosDialogFragmentBinding extends SosBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the progress bar's id to slot 3 of the array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.sos_progress_bar, 3);
    }
    // views
    private final LinearLayout rootLayout;
    private final RecyclerView recyclerView;
    // listeners
    private ClickHandler clickHandler;

    public SosDialogFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // The array has four slots: root layout 0, image 1, list 2 and progress bar 3, matching
        // the casts below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, sViewsWithIds));
    }
    private SosDialogFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The image view, progress bar and root layout go to the base class; the root layout is
        // also kept here as rootLayout.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ProgressBar) bindings[3]
            , (LinearLayout) bindings[0]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        // imageView is a base-class field assigned by the super call above, so it is already set
        // at this point.
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The full-rebind bit 0x4 lies in both masks 0x5 and 0x6, so the first pass sets both
            // the adapter and the listener.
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
        // Ids other than 57 and 17 return false.
        if (57 == variableId) {
            setAdapter((app.ui.adapters.SosAdapter) variable);
        }
        else if (17 == variableId) {
            setFragment((bot.touchkin.ui.onboarding.SosDialogFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setFragment(bot.touchkin.ui.onboarding.SosDialogFragment callback) {
        // fragment and adapter are base-class fields; each is written before its bit is set, so
        // the next executeBindings reads the new value.
        this.fragment = callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setAdapter(app.ui.adapters.SosAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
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
        app.ui.adapters.SosAdapter adapter = this.adapter;
        android.view.View.OnClickListener callbackOnCloseClickImageViewAndroidAndroidNewInstanceFragmentSosDialogFragmentClickHandler = null;
        bot.touchkin.ui.onboarding.SosDialogFragment callback = this.fragment;

        // Runs for a new adapter or a full rebind; a null adapter is passed straight to
        // setAdapter.
        if ((dirtyFlags & 0x5L) != 0) {

                this.recyclerView.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x6L) != 0) {


                // With a null fragment the listener stays null, so the image view's click listener
                // is cleared.
                if (callback != null) {
                    // read callback::onCloseClick
                    callbackOnCloseClickImageViewAndroidAndroidNewInstanceFragmentSosDialogFragmentClickHandler = (((clickHandler == null) ? (clickHandler = new ClickHandler()) : clickHandler)).setListener(callback);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.imageView.setOnClickListener(callbackOnCloseClickImageViewAndroidAndroidNewInstanceFragmentSosDialogFragmentClickHandler);
        }
    }
    // forwards clicks on the close icon to the callback
    public static class ClickHandler implements android.view.View.OnClickListener{
        /**
         * Overwritten on every setListener call, so the single shared handler always forwards to
         * the latest fragment.
         */
        private bot.touchkin.ui.onboarding.SosDialogFragment value;
        public ClickHandler setListener(bot.touchkin.ui.onboarding.SosDialogFragment value) {
            this.value = value;
            // Returning null for a null value makes the caller install no listener instead of one
            // whose onClick would dereference null.
            return (value == null) ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings only installs this handler after a non-null setListener, so value is
            // set whenever a click arrives.
            this.value.onCloseClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
