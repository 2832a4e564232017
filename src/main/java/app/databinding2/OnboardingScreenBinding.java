/*
 * Abstract binding base for an onboarding pager screen. It stores the title, illustration,
 * subtitle, button rows, dots, skip and next texts, pager container and recycler view in public
 * final fields. It carries one bindable variable, an OnboardingScreen, set through the abstract
 * setScreen.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.UserModel;

public abstract class OnboardingScreenBinding extends ViewDataBinding {

	protected OnboardingScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, ImageView illustration, TextView subtitleText, LinearLayout buttonsLayout, LinearLayout dotsLayout, LinearLayout buttonLayout, TextView skipText, RelativeLayout topLayout, FrameLayout pagerContainer, RecyclerView recyclerView, TextView nextText) {
		// Each field is assigned once here and, being final, cannot be replaced later, so code
		// holding the binding can keep the view references.
		super(_bindingComponent, _root, _localFieldCount);
		this.titleText = titleText;
		this.illustration = illustration;
		this.subtitleText = subtitleText;
		this.buttonsLayout = buttonsLayout;
		this.dotsLayout = dotsLayout;
		this.skipText = skipText;
		this.bottomLayout = topLayout;
		this.pagerContainer = pagerContainer;
		this.recyclerView = recyclerView;
		this.nextText = nextText;
	}

	/**
	 * The screen field is protected, so outside this package and its subclasses this setter is the
	 * only way to supply it.
	 */
	public abstract void setScreen(@Nullable UserModel.OnboardingScreen screen);



	/// Variables
	@Bindable
	protected UserModel.OnboardingScreen screen;

	/// End Variables

	/// Views
	@NonNull
	public final TextView titleText;
	@NonNull
	public final ImageView illustration;
	@NonNull
	public final TextView subtitleText;
	@NonNull
	public final LinearLayout buttonsLayout;
	@NonNull
	public final LinearLayout dotsLayout;
	@NonNull
	public final TextView skipText;
	@NonNull
	public final RelativeLayout bottomLayout;
	@NonNull
	public final FrameLayout pagerContainer;
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final TextView nextText;
	/// End Views

}
