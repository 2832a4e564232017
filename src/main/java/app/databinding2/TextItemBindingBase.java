/*
 * Abstract base holding one TextView and its bindable text. Subclasses such as TextViewBindBinding
 * write the text in setText and push it to the view during a rebind.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextItemBindingBase extends ViewDataBinding {

    protected TextItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    public abstract void setText(@Nullable String text);

    @Bindable
    protected String text;

    @NonNull
    public final TextView textView;
}
