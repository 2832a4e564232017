/*
 * Abstract base for a month card binding. It holds the card's image, gradient, text and icon views
 * in public final fields, plus a bindable BaseModel. JourneyListItemBinding extends it, passing in
 * views from its bindings array and implementing setModel to store the model and schedule
 * executeBindings.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BaseModel;

import com.airbnb.lottie.LottieAnimationView;

public abstract class MonthCardBinding extends ViewDataBinding {

	protected MonthCardBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backgroundImage, LinearLayout iconLayoutParent, ImageView gradientView, TextView bodyText, TextView monthText, LinearLayout iconLayout, TextView titleText, LottieAnimationView lottieView, LinearLayout monthLayout, ImageView cardImage) {
		super(_bindingComponent, _root, _localFieldCount);
		this.backgroundImage = backgroundImage;
		this.gradientView = gradientView;
		this.bodyText = bodyText;
		this.monthText = monthText;
		this.iconLayout = iconLayout;
		this.titleText = titleText;
		this.cardImage = cardImage;
	}

	/**
	 * JourneyListItemBinding's implementation assigns model, sets its dirty bit and calls
	 * notifyPropertyChanged before requesting a rebind.
	 */
	public abstract void setModel(@Nullable BaseModel model);



	/// Variables
	@Bindable
	protected BaseModel model;

	/// End Variables

	/// Views
	@NonNull
	public final ImageView backgroundImage;
	@NonNull
	public final ImageView gradientView;
	@NonNull
	public final TextView bodyText;
	@NonNull
	public final TextView monthText;
	@NonNull
	public final LinearLayout iconLayout;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final ImageView cardImage;
	/// End Views

}
