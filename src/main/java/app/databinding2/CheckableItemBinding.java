/*
 * Holds the views of a row with a checkbox, an icon, a label and a row layout, handed in by
 * subclasses through the constructor, with no variables or binding logic of its own.
 */
package app.databinding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CheckableItemBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final ImageView iconView;
    public final TextView labelView;
    public final LinearLayout rowLayout;

    /**
     * The arguments come in a different order from the fields: the TextView comes first and
     * becomes labelView, and the LinearLayout comes last and becomes rowLayout.
     */
    protected CheckableItemBinding(Object obj, View view, int i, TextView textView, CheckBox checkBox,
                                   ImageView imageView, LinearLayout linearLayout) {
        super(obj, view, i);
        this.labelView = textView;
        this.checkBox = checkBox;
        this.iconView = imageView;
        this.rowLayout = linearLayout;
    }
}
