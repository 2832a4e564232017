/*
 * Holds typed references to the views of a chat card layout so callers reach them as public final
 * fields instead of looking them up. A subclass passes the views to the protected constructor. The
 * constructor hands the binding component, root view and local field count to ViewDataBinding,
 * then assigns the fields.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so it is created only through a subclass; it declares no variables or binding logic,
 * only the view fields.
 */
public abstract class ChatCardBinding extends ViewDataBinding {
  public final TextView titleView;

  public final ImageView iconView;

  public final ImageView arrowView;

  public final LinearLayout containerLayout;

  public final ImageView badgeView;

  public final LinearLayout rowLayout;

  public final LinearLayout footerLayout;

  public final TextView subtitleView;

  public final LinearLayout actionsLayout;

  public final LinearLayout detailsLayout;

  public final TextView timeView;

  public final TextView countView;

  public final TextView statusView;

  public final AppCompatSeekBar seekBar;

  public final View dividerView;

  /**
   * The fields are final, so each is assigned exactly once here and cannot be rebound; subclasses
   * must pass the views in this parameter order.
   */
  protected ChatCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, ImageView iconView, ImageView arrowView, LinearLayout containerLayout,
      ImageView badgeView, LinearLayout extraLayout, LinearLayout rowLayout, LinearLayout footerLayout,
      TextView subtitleView, LinearLayout actionsLayout, LinearLayout detailsLayout, TextView timeView,
      TextView countView, TextView statusView, AppCompatSeekBar seekBar, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.iconView = iconView;
    this.arrowView = arrowView;
    this.containerLayout = containerLayout;
    this.badgeView = badgeView;
    this.rowLayout = rowLayout;
    this.footerLayout = footerLayout;
    this.subtitleView = subtitleView;
    this.actionsLayout = actionsLayout;
    this.detailsLayout = detailsLayout;
    this.timeView = timeView;
    this.countView = countView;
    this.statusView = statusView;
    this.seekBar = seekBar;
    this.dividerView = dividerView;
  }
}
