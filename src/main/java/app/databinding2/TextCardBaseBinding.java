/*
 * Abstract binding base for a card with a text view and a button view; its constructor passes the
 * binding component, root and field count to ViewDataBinding.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextCardBaseBinding extends ViewDataBinding {

    protected TextCardBaseBinding(Object bindingComponent, View root, int localFieldCount
            , TextView button
            , TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
