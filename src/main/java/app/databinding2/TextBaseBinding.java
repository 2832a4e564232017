/*
 * Abstract binding base for a layout with one TextView, exposed as textView, and a bindable text
 * string. Subclasses implement setText. The constructor forwards the binding component, root and
 * field count to ViewDataBinding and keeps the view.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;
    @Bindable
    protected String text;

    protected TextBaseBinding(Object bindingComponent, View root, int localFieldCount
            , TextView textView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    public abstract void setText(@Nullable String Text);
}
