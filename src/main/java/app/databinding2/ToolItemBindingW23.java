/*
 * Binds a PlansModel.Item to a tool card. The text fields get the title, subtitle and duration,
 * the background image is loaded from the abstract image string, and the lock icon's drawable,
 * description and visibility follow isLocked. setItem and invalidateAll set dirty bits under a
 * lock and request a rebind. executeBindings snapshots and clears the bits, then, when any bit of
 * 0x03 is set, reads the item and writes every bound view.
 */
package app.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import common.ui.binding.BindingAdapters;
import bot.touchkin.model.PlansModel;
import bot.wysa.ascension.R;

public class ToolItemBindingW23 extends ToolCardBinding  {

	//region Included Layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	@Nullable
	private static final SparseIntArray viewsWithIds = new SparseIntArray();
	static {
		// These ids fill slots 6 to 9 of the 10-slot bindings array; slot 0 is the root
		// FrameLayout, and slots 1 to 5 are the background image, subtitle, title, duration and
		// lock icon.
		viewsWithIds.put(R.id.tool_item_card_view, 6);
		viewsWithIds.put(R.id.tool_small_card, 7);
		viewsWithIds.put(R.id.tool_card_view, 8);
		viewsWithIds.put(R.id.info, 9);
	}
	//endregion
    private final FrameLayout rootLayout;
	/**
	 * 0x01 marks a new item and 0x02 a full invalidation; the constructor's invalidateAll
	 * overwrites the starting -1 with 0x02.
	 */
	private long dirtyFlags = -1;

	public ToolItemBindingW23(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
	}

	private ToolItemBindingW23(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (LinearLayout) bindings[9]
			, (ImageView) bindings[5]
			, (CardView) bindings[8]
			, (TextView) bindings[4]
			, (TextView) bindings[2]
			, (ImageView) bindings[1]
			, (CardView) bindings[6]
			, (RelativeLayout) bindings[7]
			, (TextView) bindings[3]
		);
		this.lockIcon.setTag(null);
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.durationText.setTag(null);
		this.subtitleText.setTag(null);
		this.backgroundImage.setTag(null);
		this.titleText.setTag(null);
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
			// Id 65 matches the id setItem passes to notifyPropertyChanged.
			if (65 == variableId) {
				setItem((PlansModel.Item) variable);
			} else {
				variableSet = false;
			}
		return variableSet;
	}

	//region Setters
	public void setItem(@Nullable PlansModel.Item item) {
		this.item = item;
		synchronized(this) {
				dirtyFlags |= 0x01;
		}
		notifyPropertyChanged(65);
				super.requestRebind();
	}

	//endregion

	@Override
	protected void executeBindings() {
		long localDirtyFlags = 0;
		synchronized (this) {
			localDirtyFlags = dirtyFlags;
			dirtyFlags = 0;
		}
		boolean itemIsLocked = false;
		String itemDuration = null;
		String itemTitle = null;
		int lockIconContentDescriptionInt1 = 0;
		PlansModel.Item item = this.item;
		String itemSubtitle = null;
		String itemAbstractImage = null;
		String stringLocked = null;
		Drawable drawableLock = null;
		int lockIconInt1 = 0;
		int lockIconVisibility = 0;

		if ((localDirtyFlags & 0x03) != 0) {
			// A null item leaves isLocked false, so it binds like an unlocked tool with null texts
			// and image.
			if (item != null) {
				itemIsLocked = item.isLocked();
				itemDuration = item.getDuration();
				itemAbstractImage = item.getAbstractImage();
				itemSubtitle = item.getSubtitle();
				itemTitle = item.getTitle();
			}
			if ((localDirtyFlags & 0x03) != 0) {
				if (itemIsLocked) {
					localDirtyFlags |= 0x08;
					localDirtyFlags |= 0x20;
					localDirtyFlags |= 0x80;
				} else {
					localDirtyFlags |= 0x04;
					localDirtyFlags |= 0x10;
					localDirtyFlags |= 0x40;
				}
			}
			// Example: a locked item gives the lock drawable, the tool_locked description and
			// visibility 0; an unlocked or null item gives unlock, tool_unlocked and 8, which is
			// View.GONE.
			if (itemIsLocked) {
				lockIconInt1 = R.drawable.lock;
			} else {
				lockIconInt1 = R.drawable.unlock;
			}
			// The drawable is resolved through the lock icon's own context and the string through
			// its resources, so both follow that view's theme and configuration.
			drawableLock = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.lockIcon.getContext(), lockIconInt1);
			lockIconContentDescriptionInt1 = itemIsLocked ? R.string.tool_locked : R.string.tool_unlocked;
			stringLocked = this.lockIcon.getResources().getString(lockIconContentDescriptionInt1);

			// the lock icon is only shown for locked tools
			if (!itemIsLocked) {
				lockIconVisibility = 8;
			}
		}
		if ((localDirtyFlags & 0x03) != 0) {
			// Content descriptions are set only when getBuildSdkInt reports 4 or higher, while the
			// texts themselves are set on every pass.
			if (getBuildSdkInt() >= 4) {
				this.lockIcon.setContentDescription(stringLocked);
				this.durationText.setContentDescription(itemDuration);
				this.subtitleText.setContentDescription(itemSubtitle);
				this.titleText.setContentDescription(itemTitle);
			}
			androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.lockIcon, (drawableLock));
			this.lockIcon.setVisibility((lockIconVisibility));
			TextViewBindingAdapter.setText(this.durationText, itemDuration);
			TextViewBindingAdapter.setText(this.subtitleText, itemSubtitle);
			BindingAdapters.loadImage(this.backgroundImage, itemAbstractImage);
			TextViewBindingAdapter.setText(this.titleText, itemTitle);
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
		// Returns false because no observable fields are tracked: the constructor passes 0 as the
		// local field count, so field changes never trigger a rebind here.
		return false;
	}
}
