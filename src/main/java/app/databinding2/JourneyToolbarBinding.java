/*
 * Abstract binding base for a collapsing-toolbar screen. It exposes only the background image and
 * the recycler view as fields, and declares two bindable variables, a JourneyAdapter and a
 * JourneyFragment, each set through an abstract setter.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.JourneyAdapter;
import bot.touchkin.ui.journey.JourneyFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class JourneyToolbarBinding extends ViewDataBinding {

	protected JourneyToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBarLayout, ImageView backIcon, View statusBarSpacer, CollapsingToolbarLayout collapsingToolbar, ImageView background, RecyclerView recyclerView, Toolbar toolbar, View toolbarDivider) {
		super(_bindingComponent, _root, _localFieldCount);
		// Only background and recyclerView are kept, and background is exposed under the name
		// backgroundImage.
		this.backgroundImage = background;
		this.recyclerView = recyclerView;
	}

	public abstract void setItem(@Nullable JourneyAdapter item);
	public abstract void setViewModel(@Nullable JourneyFragment viewModel);

	/// Variables
	@Bindable
	protected JourneyAdapter item;
	/**
	 * Protected, so outside this package and its subclasses the value can only be supplied through
	 * setViewModel.
	 */
	@Bindable
	protected JourneyFragment viewModel;

	/// End Variables

	/// Views
	@NonNull
	public final ImageView backgroundImage;
	@NonNull
	public final RecyclerView recyclerView;
	/// End Views

}
