/*
 * Holds the views that in-app message layouts share, so subclass bindings can reach them, plus the
 * protected model that a subclass fills in and reads when it rebinds.
 */
package inapp.wysa.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import inapp.wysa.InAppModel;

public abstract class InAppBaseBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final ImageView closeButton;
    public final ImageView image;
    public final TextView title;
    // variables
    protected InAppModel model;

    protected InAppBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
                , LinearLayout container
                , ImageView closeButton
                , LinearLayout closeButtonContainer
                , ImageView image
                , TextView title
    ) {
        // Passes the local field count up first, so the data binding runtime sizes its observer
        // slots before the view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.closeButton = closeButton;
        this.image = image;
        this.title = title;
    }
}
