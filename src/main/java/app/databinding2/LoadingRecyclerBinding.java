/*
 * Exposes the views of a loading list screen to code: an image, a loading indicator, an
 * empty-state text, a frame container and a RecyclerView. There is no bound variable; the
 * constructor passes the binding component, root and field count to ViewDataBinding and stores
 * each view.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadingRecyclerBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final com.wang.avi.AVLoadingIndicatorView loadingIndicator;
    public final TextView emptyView;
    public final FrameLayout container;
    public final RecyclerView recyclerView;

    /**
     * Arguments are matched by position, and emptyView comes last here although it is declared
     * before container and recyclerView.
     */
    protected LoadingRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , com.wang.avi.AVLoadingIndicatorView loadingIndicator
        , FrameLayout container
        , RecyclerView recyclerView
        , TextView emptyView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.loadingIndicator = loadingIndicator;
        this.container = container;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

}
