/*
 * Abstract binding base for a list screen with no bindable variables. Its constructor receives the
 * screen's views and keeps eight of them in public final fields, which never change after
 * construction and are used directly by code holding the binding.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListScreenBinding extends ViewDataBinding {

	protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, RelativeLayout contentLayout, TextView titleText, RecyclerView recyclerView, TextView emptyText, NestedScrollView scrollView, TextView footerText, View topView, TextView ctaButton) {
		// localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observable
		// fields by it.
		super(_bindingComponent, _root, _localFieldCount);
		this.container = container;
		this.contentLayout = contentLayout;
		this.titleText = titleText;
		this.recyclerView = recyclerView;
		this.emptyText = emptyText;
		this.footerText = footerText;
		this.topView = topView;
		this.ctaButton = ctaButton;
	}


	/// Views
	@NonNull
	public final FrameLayout container;
	@NonNull
	public final RelativeLayout contentLayout;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final TextView emptyText;
	@NonNull
	public final TextView footerText;
	@NonNull
	public final View topView;
	@NonNull
	public final TextView ctaButton;
	/// End Views

}
