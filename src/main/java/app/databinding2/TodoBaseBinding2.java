package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for the todo input row. It keeps no view references itself.
 */
public abstract class TodoBaseBinding2 extends ViewDataBinding {

    protected TodoBaseBinding2(Object bindingComponent, View root, int localFieldCount
            , ImageView addTodoBtn, AppCompatEditText editText) {
        super(bindingComponent, root, localFieldCount);
    }
}
