/*
 * Abstract binding base for a tools title row that keeps only its title TextView as a public
 * field; the constructor forwards the binding component, root and field count to ViewDataBinding.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ToolsTitleBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    protected ToolsTitleBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.LinearLayout startNewToolBackground
            , TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }

}
