/*
 * Exposes the views of a tool pack card, an icon, a card view, an auto-resizing title and an arrow
 * image, with one bound ToolPackModel.ToolPackBaseModel item whose setter subclasses implement.
 * The constructor passes the binding component, root and field count to ViewDataBinding and stores
 * the four views in argument order.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class ToolPackBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final CardView cardView;
    public final bot.touchkin.utils.AutoResizeTextView titleView;
    public final ImageView arrowView;
    protected bot.touchkin.model.ToolPackModel.ToolPackBaseModel item;

    protected ToolPackBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView
        , CardView cardView
        , bot.touchkin.utils.AutoResizeTextView titleView
        , ImageView arrowView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.cardView = cardView;
        this.titleView = titleView;
        this.arrowView = arrowView;
    }
    public abstract void setItem(bot.touchkin.model.ToolPackModel.ToolPackBaseModel item);
}
