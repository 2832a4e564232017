/*
 * Binding for an SOS card item. The constructor finds the root, card and helpline button through
 * mapBindings and queues a first pass. setVariable accepts a SosDialogFragment under id 17.
 * executeBindings clears the dirty bits without writing to any view, so the views keep what the
 * layout gave them.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.SosDialogFragment;
import bot.wysa.ascension.R;

public class SosButtonAdapterItemBinding extends SosCardBinding  {

	//region Included Layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	@Nullable
	private static final SparseIntArray viewsWithIds = new SparseIntArray();
	static {
		// Slots 1 and 2 are found by these ids; slot 0 is the root LinearLayout.
		viewsWithIds.put(R.id.sos_card, 1);
		viewsWithIds.put(R.id.helpline_button, 2);
	}
	//endregion
    private final LinearLayout rootLayout;
	private long dirtyFlags = -1;

	public SosButtonAdapterItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
	}

	private SosButtonAdapterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (TextView) bindings[2]
			, (CardView) bindings[1]
		);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Sets 0x02, so hasPendingBindings reports true until the next executeBindings
				// runs.
				dirtyFlags = 0x02;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
				if (dirtyFlags != 0) {
					return true;
				}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable
	Object variable) {

		boolean variableSet = true;
			if (17 == variableId) {
				setItem((SosDialogFragment) variable);
			} else {
				variableSet = false;
			}
		return variableSet;
	}

	//region Setters
	public void setItem(@Nullable SosDialogFragment item) {
	}

	//endregion

	@Override
	protected void executeBindings() {
		// Clearing under the lock is enough because no bit is read; it only makes
		// hasPendingBindings return false afterwards.
		synchronized (this) {
			dirtyFlags = 0;
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
		return false;
	}
}
