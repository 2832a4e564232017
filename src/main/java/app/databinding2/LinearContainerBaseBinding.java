/*
 * Abstract base binding that passes the component, root and local field count to ViewDataBinding
 * and exposes the layout's LinearLayout as a final public field.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LinearContainerBaseBinding extends ViewDataBinding {

    protected LinearContainerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    @NonNull
    public final LinearLayout container;
}
