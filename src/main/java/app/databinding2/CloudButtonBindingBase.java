/*
 * Abstract binding base holding one LinearLayout, buttonCloud, which a subclass constructor passes
 * in after casting it from its slot array.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CloudButtonBindingBase extends ViewDataBinding {

    protected CloudButtonBindingBase(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout buttonCloud) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCloud = buttonCloud;
    }

    @NonNull
    public final LinearLayout buttonCloud;
}
