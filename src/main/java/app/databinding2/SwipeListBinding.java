/*
 * Abstract binding base for a pull-to-refresh list screen with no bindable variables; it keeps the
 * header and list layouts as public final fields for direct use.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SwipeListBinding extends ViewDataBinding {

	protected SwipeListBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout emptyLayout, TextView toolbarTitle, RecyclerView recyclerView, TextView emptyText, LinearLayout footer, LinearLayout toolbar, View load, RelativeLayout headerLayout, ImageView logo, LinearLayout listLayout, LinearLayout container, SwipeRefreshLayout refreshLayout, TextView textView) {
		super(_bindingComponent, _root, _localFieldCount);
		// Only headerLayout and listLayout are kept; they are assigned once and stay fixed for the
		// binding's life.
		this.headerLayout = headerLayout;
		this.listLayout = listLayout;
	}


	/// Views
	@NonNull
	public final RelativeLayout headerLayout;
	@NonNull
	public final LinearLayout listLayout;
	/// End Views

}
