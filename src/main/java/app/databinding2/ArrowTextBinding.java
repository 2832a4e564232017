/*
 * Abstract data-binding base holding one text view and a bindable text value;
 * PrivacyClosedLayoutBinding extends it, passing the views it finds with mapBindings and binding
 * text into textView.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ArrowTextBinding extends ViewDataBinding {

	protected ArrowTextBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView arrowDown, AppCompatTextView textView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.textView = textView;
	}

	/// Variables
	@Bindable
	protected String text;

	/// End Variables

	/// Views
	@NonNull
	public final AppCompatTextView textView;
	/// End Views

}
