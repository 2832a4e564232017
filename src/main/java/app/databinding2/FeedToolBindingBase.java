package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract base for the feed tool list. It keeps no view references itself.
 */
public abstract class FeedToolBindingBase extends ViewDataBinding {

    protected FeedToolBindingBase(Object bindingComponent, View root, int localFieldCount
            , TextView feedToolHeader, RecyclerView toolAdapter, View toolbarShadow, View toolbarShadowTop) {
        super(bindingComponent, root, localFieldCount);
    }
}
