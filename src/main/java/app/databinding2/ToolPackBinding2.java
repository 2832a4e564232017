/*
 * Abstract binding for a tool pack card. It exposes the CardView and a nullable protected slot for
 * the tool pack model, which a subclass fills through setToolPack.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.ToolPackModel;

public abstract class ToolPackBinding2 extends ViewDataBinding {

    @NonNull
    public final CardView cardView;

    @Nullable
    protected ToolPackModel.ToolPackBaseModel mToolPack;

    protected ToolPackBinding2(Object bindingComponent, View root, int localFieldCount, CardView cardView) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
    }

    public abstract void setToolPack(@Nullable ToolPackModel.ToolPackBaseModel toolPack);
}
