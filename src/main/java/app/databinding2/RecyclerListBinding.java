/*
 * Abstract binding base whose constructor only hands the binding component, root and local field
 * count to ViewDataBinding; it exposes no views or variables of its own.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {

	protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView latestChatsList, ImageView arrowUp, TextView goToChat, ImageView arrowDown, RecyclerView recyclerView, LinearLayout containerLayout) {
		super(_bindingComponent, _root, _localFieldCount);
	}

}
