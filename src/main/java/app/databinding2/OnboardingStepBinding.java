/*
 * Abstract binding base for one onboarding step page. It keeps the root, logo, illustration,
 * title, subtitle, button, skip and next views in public final fields. It also holds three
 * bindable values: a page index, a HomeViewModel item and an enabled flag.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.HomeViewModel;

import com.airbnb.lottie.LottieAnimationView;

public abstract class OnboardingStepBinding extends ViewDataBinding {

	protected OnboardingStepBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, ImageView homeBackIcon, LinearLayout homeLayout, TextView buttonText, ImageView imageView, ImageView logo, ImageView illustration, LottieAnimationView lottieView, TextView titleText, TextView subtitleText, TextView buttonText1, TextView skipText, View skipLine, TextView nextText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.rootLayout = rootLayout;
		this.logo = logo;
		this.illustration = illustration;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.buttonText = buttonText1;
		this.skipText = skipText;
		this.nextText = nextText;
	}

	/**
	 * pageIndex is a boxed Integer, so null is a valid value distinct from page 0.
	 */
	public abstract void setPageIndex(@Nullable Integer pageIndex);

	public abstract void setItem(@Nullable HomeViewModel item);

	/// Variables
	@Bindable
	protected Integer pageIndex;
	@Bindable
	protected HomeViewModel item;
	/**
	 * enabled is a boxed Boolean, so it can hold null as well as true or false.
	 */
	@Bindable
	protected Boolean enabled;

	/// End Variables

	/// Views
	@NonNull
	public final ConstraintLayout rootLayout;
	@NonNull
	public final ImageView logo;
	@NonNull
	public final ImageView illustration;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final TextView subtitleText;
	@NonNull
	public final TextView buttonText;
	@NonNull
	public final TextView skipText;
	@NonNull
	public final TextView nextText;
	/// End Views

}
