/*
 * Abstract binding for a layout built around a RecyclerView, adding no fields or methods to
 * ViewDataBinding.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding extends ViewDataBinding {
    protected ListBinding(Object obj, View view, int i, RecyclerView recyclerView) {
        super(obj, view, i);
    }
}
