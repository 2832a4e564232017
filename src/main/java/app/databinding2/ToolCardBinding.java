/*
 * Abstract base for a tool card binding. It holds the lock icon, duration, subtitle, title,
 * background image, card and small card layout in public final fields, plus a bindable
 * PlansModel.Item. ToolItemBindingW23 extends it, supplying views from its bindings array and
 * implementing setItem.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlansModel;

public abstract class ToolCardBinding extends ViewDataBinding {

	protected ToolCardBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout info, ImageView lockIcon, CardView toolCardView, TextView durationText, TextView subtitleText, ImageView backgroundImage, CardView cardView, RelativeLayout smallCardLayout, TextView titleText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.lockIcon = lockIcon;
		this.durationText = durationText;
		this.subtitleText = subtitleText;
		this.backgroundImage = backgroundImage;
		this.cardView = cardView;
		this.smallCardLayout = smallCardLayout;
		this.titleText = titleText;
	}

	/**
	 * ToolItemBindingW23 implements this by storing the item, setting its 0x01 dirty bit,
	 * notifying id 65 and requesting a rebind.
	 */
	public abstract void setItem(@Nullable PlansModel.Item item);



	/// Variables
	@Bindable
	protected PlansModel.Item item;

	/// End Variables

	/// Views
	@NonNull
	public final ImageView lockIcon;
	@NonNull
	public final TextView durationText;
	@NonNull
	public final TextView subtitleText;
	@NonNull
	public final ImageView backgroundImage;
	@NonNull
	public final CardView cardView;
	@NonNull
	public final RelativeLayout smallCardLayout;
	@NonNull
	public final TextView titleText;
	/// End Views

}
