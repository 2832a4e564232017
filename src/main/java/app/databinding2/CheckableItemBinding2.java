/*
 * Exposes the check box, container, icon and label of a checkable list item as public final
 * fields. The protected constructor fills them after ViewDataBinding is set up with the binding
 * component, root view and local field count.
 */
package app.databinding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CheckableItemBinding2 extends ViewDataBinding {
  public final CheckBox checkBox;

  public final LinearLayout containerLayout;

  public final ImageView iconView;

  public final TextView labelView;

  protected CheckableItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, LinearLayout containerLayout, ImageView iconView, TextView labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.containerLayout = containerLayout;
    this.iconView = iconView;
    this.labelView = labelView;
  }
}
