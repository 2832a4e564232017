/*
 * Binding base that exposes a root layout and six icon views of one layout as public final fields.
 * The protected constructor assigns them after ViewDataBinding is set up with the binding
 * component, root view and local field count.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class IconRowBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;

  public final ImageView leftIcon;

  public final ImageView centerIcon;

  public final ImageView rightIcon;

  public final ImageView topIcon;

  public final ImageView bottomIcon;

  protected IconRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, ImageView leftIcon, ImageView centerIcon, ImageView rightIcon,
      ImageView topIcon, ImageView bottomIcon, ImageView welcomeIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.leftIcon = leftIcon;
    this.centerIcon = centerIcon;
    this.rightIcon = rightIcon;
    this.topIcon = topIcon;
    this.bottomIcon = bottomIcon;
    this.welcomeIcon = welcomeIcon;
  }

  /**
   * Declared below the constructor, but as a final field it is still assigned exactly once there,
   * before any caller can read it.
   */
  public final ImageView welcomeIcon;
}
