/*
 * Binds a string into the text view of a layout with a root LinearLayout, a text view and an arrow
 * image. setText or invalidateAll set a dirty bit and request a rebind, and executeBindings then
 * writes the current text into textView.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.wysa.ascension.R;

public class PrivacyClosedLayoutBinding extends ArrowTextBinding  {

	//region Included Layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	@Nullable
	private static final SparseIntArray viewsWithIds = new SparseIntArray();
	static {
		// Only the arrow is found by id, at slot 2; slot 0 holds the root and slot 1 the text
		// view.
		viewsWithIds.put(R.id.arrow_down, 2);
	}
	//endregion
    private final LinearLayout rootLayout;
	/**
	 * 0x01 marks a new text and 0x02 a full invalidation; the constructor replaces the starting -1
	 * with 0x02.
	 */
	private long dirtyFlags = -1;

	public PrivacyClosedLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
	}

	private PrivacyClosedLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (ImageView) bindings[2]
			, (AppCompatTextView) bindings[1]
		);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.textView.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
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
			// Id 8 is the id setText passes to notifyPropertyChanged; any other id returns false.
			if (8 == variableId) {
				setText((String) variable);
			} else {
				variableSet = false;
			}
		return variableSet;
	}

	//region Setters
	public void setText(@Nullable String text) {
		this.text = text;
		synchronized(this) {
				dirtyFlags |= 0x01;
		}
		notifyPropertyChanged(8);
				super.requestRebind();
	}

	//endregion

	@Override
	protected void executeBindings() {
		long localDirtyFlags = 0;
		// Flags are taken and cleared under the lock, so a setText arriving mid-pass triggers
		// another pass.
		synchronized (this) {
			localDirtyFlags = dirtyFlags;
			dirtyFlags = 0;
		}
		String text = this.text;
		// Either bit rebinds, and a null text is passed on to TextViewBindingAdapter.setText as
		// is.
		if ((localDirtyFlags & 0x03) != 0) {
			TextViewBindingAdapter.setText(this.textView, text);
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
		return false;
	}
}
