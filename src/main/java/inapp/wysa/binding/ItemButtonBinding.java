/*
 * Abstract data binding base for a layout bound to one InAppModel.Button. Its shape matches
 * InAppButtonStackBaseBinding, with the concrete subclass implementing setButton.
 */
package inapp.wysa.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import inapp.wysa.InAppModel;

public abstract class ItemButtonBinding extends ViewDataBinding {

    protected ItemButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setButton(@Nullable InAppModel.Button button);

    /**
     * Null until setButton is called.
     */
    @Bindable
    protected InAppModel.Button button;
}
