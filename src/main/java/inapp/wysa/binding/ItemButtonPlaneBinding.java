/*
 * Base for the generated binding of a button item: a subclass implements setButton to show an
 * InAppModel.Button, which is kept in the bindable button field.
 */
package inapp.wysa.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import inapp.wysa.InAppModel;

public abstract class ItemButtonPlaneBinding extends ViewDataBinding {

    protected ItemButtonPlaneBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
        // Both fields get the same TextView, so text and buttonText always refer to one view.
        this.buttonText = text;
    }

    public abstract void setButton(@Nullable InAppModel.Button button);

    @Bindable
    protected InAppModel.Button button;

    @NonNull
    public final TextView text;
    @NonNull
    public final TextView buttonText;
}
