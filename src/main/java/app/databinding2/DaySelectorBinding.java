/*
 * Binding base for a day selector cell that exposes the day label and its container. setEnabled
 * and setDays are abstract, so a subclass decides how the enabled flag and the Days value reach
 * the views.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BookSessionModel;

public abstract class DaySelectorBinding extends ViewDataBinding {
  public final TextView dayLabel;

  public final FrameLayout dayContainer;

  /**
   * A boxed Boolean, so it can be null until a value is set.
   */
  protected Boolean enabled;

  protected BookSessionModel.Days days;

  protected DaySelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dayLabel, FrameLayout dayContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayLabel = dayLabel;
    this.dayContainer = dayContainer;
  }

  public abstract void setEnabled(Boolean enabled);

  public abstract void setDays(BookSessionModel.Days days);
}
