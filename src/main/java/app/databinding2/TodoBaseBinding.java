package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.TodoDetails;
import bot.touchkin.ui.todo.TodoAdapter;

public abstract class TodoBaseBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView list;
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    /**
     * Both bindable fields stay null until their setters run.
     */
    @Bindable
    protected bot.touchkin.ui.todo.TodoAdapter presenter;
    @Bindable
    protected bot.touchkin.model.TodoDetails todoDetails;

    protected TodoBaseBinding(Object bindingComponent, View root, int localFieldCount
            , androidx.recyclerview.widget.RecyclerView list
            , android.widget.ImageView icon
            , android.widget.FrameLayout container
            , TextView titleText
            , TextView subtitleText
    ) {
        // The list, icon and container arguments arrive in a different order from the field order.
        // Each argument is assigned by name.
        super(bindingComponent, root, localFieldCount);
        this.list = list;
        this.container = container;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Both setters must accept null.
     */
    public abstract void setPresenter(@Nullable TodoAdapter Presenter);

    public abstract void setTodoDetails(@Nullable TodoDetails TodoDetails);
}
