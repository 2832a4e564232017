/*
 * Abstract binding for a layout that pairs a title and a subtitle with a RecyclerView list. It has
 * no bound variables, so callers fill the text views and set up the list directly.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerTextBinding extends ViewDataBinding  {

    @NonNull
    public final RecyclerView list;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * Views arrive in the order title, subtitle, list, followed by an actionBG view, and only the
     * first three are stored in fields.
     */
    protected RecyclerTextBinding(Object bindingComponent,
                                  View root,
                                  int localFieldCount,
                                  TextView titleText,
                                  TextView subtitleText,
                                  RecyclerView list,
                                  View actionBG) {

        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.list = list;
    }
}
