/*
 * Abstract binding base that only forwards the component, root view and local field count to
 * ViewDataBinding and keeps no views.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class LinearPairBinding extends ViewDataBinding {

    protected LinearPairBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout leftLayout, LinearLayout rightLayout) {
        super(bindingComponent, root, localFieldCount);
    }
}
