/*
 * Abstract binding for a layout that puts a loading indicator, a seek bar and a RecyclerView
 * inside a LinearLayout container. It has no bound variables and only stores the four views, so
 * code using it drives them directly.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class SeekBarListBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final AVLoadingIndicatorView loader;

    @NonNull
    public final AppCompatSeekBar seekBar;

    protected SeekBarListBinding(Object bindingComponent, View root, int localFieldCount, AVLoadingIndicatorView loader, AppCompatSeekBar seekBar, RecyclerView list, LinearLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.loader = loader;
        this.seekBar = seekBar;
        this.list = list;
        this.container = container;
    }
}
