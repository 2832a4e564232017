/*
 * Abstract base for SosButtonAdapterItemBinding that passes its construction arguments on to
 * ViewDataBinding and keeps none of the views.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class SosCardBinding extends ViewDataBinding {

	protected SosCardBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView helplineButton, CardView sosCard) {
		super(_bindingComponent, _root, _localFieldCount);
	}

}
