/*
 * Connects the views of a media-player layout to the fields of AudioPlayerBindingBase without
 * binding any data to them. The constructor maps 14 view slots, passes them to the base class and
 * requests one pass. executeBindings only clears the dirty flag, so after that pass
 * hasPendingBindings returns false until invalidateAll runs again.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class ActivityTabMediaBinding extends AudioPlayerBindingBase  {

	//region Included Layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	/**
	 * Ids fill slots 1 to 13. mapBindings fills slot 0, the root ConstraintLayout, from its tag,
	 * which gives the count of 14.
	 */
	@Nullable
	private static final SparseIntArray viewsWithIds = new SparseIntArray();
	static {
		viewsWithIds.put(R.id.linearLayout2, 1);
		viewsWithIds.put(R.id.description_text, 2);
		viewsWithIds.put(R.id.relativeLayout, 3);
		viewsWithIds.put(R.id.playPause, 4);
		viewsWithIds.put(R.id.guidelineRight, 5);
		viewsWithIds.put(R.id.close_button, 6);
		viewsWithIds.put(R.id.share_btn, 7);
		viewsWithIds.put(R.id.title, 8);
		viewsWithIds.put(R.id.seek_bar_container, 9);
		viewsWithIds.put(R.id.seek_bar, 10);
		viewsWithIds.put(R.id.duration_container, 11);
		viewsWithIds.put(R.id.current_audio_time, 12);
		viewsWithIds.put(R.id.total_audio_time, 13);
	}
	//endregion
	private long dirtyFlags = -1;

	public ActivityTabMediaBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
	}

	private ActivityTabMediaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Two of the base-class view parameters receive null, so those fields hold no view for
		// this layout.
		super(bindingComponent, root, 0
			, (ImageView) bindings[6]
			, (TextView) bindings[12]
			, (TextView) bindings[2]
			, (LinearLayout) bindings[11]
			, (Guideline) bindings[5]
			, (LinearLayout) bindings[1]
			, null
			, null
			, (ConstraintLayout) bindings[0]
			, (ImageView) bindings[4]
			, (RelativeLayout) bindings[3]
			, (AppCompatSeekBar) bindings[10]
			, (LinearLayout) bindings[9]
			, (ImageView) bindings[7]
			, (TextView) bindings[8]
			, (TextView) bindings[13]
		);
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x01;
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
		// Returns true for any id without storing the value, and executeBindings reads no
		// variables.
		return true;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			this.dirtyFlags = 0;
		}
	}
	@Override
		protected boolean onFieldChange(int localFieldId, @Nullable
		Object object, int fieldId) {
			// Every local field id, including 0, yields false, so no field change ever triggers a
			// rebind.
			switch (localFieldId) {
				case 0 :
						return false;
			}
			return false;
		}

}
