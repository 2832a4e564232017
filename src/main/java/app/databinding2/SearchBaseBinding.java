/*
 * Abstract binding base that keeps @NonNull typed references to four views of a search layout (an
 * ImageView, a LinearLayout, a plain View and a RecyclerView), all set once by a subclass
 * constructor and passed through to ViewDataBinding.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SearchBaseBinding extends ViewDataBinding {

    protected SearchBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView back, LinearLayout notDataFound, View searchTool, RecyclerView toolSearchRecycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.notDataFound = notDataFound;
        this.searchTool = searchTool;
        this.toolSearchRecycler = toolSearchRecycler;
    }

    @NonNull
    public final ImageView back;
    @NonNull
    public final LinearLayout notDataFound;
    @NonNull
    public final View searchTool;
    @NonNull
    public final RecyclerView toolSearchRecycler;
}
