/*
 * Abstract base for a tool-pack item binding. It keeps the icon view, the auto-resizing title view
 * and the background view that a subclass constructor passes in. Storing the ToolPackBaseModel
 * item and refreshing the views is left to the subclass's setItem.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.AutoResizeTextView;

public abstract class ToolPackBindingBase extends ViewDataBinding {
    public final ImageView iconView;
    public final AutoResizeTextView titleView;
    public final ImageView backgroundView;
    protected bot.touchkin.model.ToolPackModel.ToolPackBaseModel item;

    protected ToolPackBindingBase(Object bindingComponent, View root, int localFieldCount
            , ImageView iconView, CardView cardView, AutoResizeTextView titleView, ImageView backgroundView) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.backgroundView = backgroundView;
    }

    public abstract void setItem(bot.touchkin.model.ToolPackModel.ToolPackBaseModel item);
}
