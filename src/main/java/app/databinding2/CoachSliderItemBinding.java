/*
 * Binding base for a coach slider item that keeps the name text view as a public field and has a
 * protected coachSlider model slot that subclasses can use when binding.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;

public abstract class CoachSliderItemBinding extends ViewDataBinding {
  public final TextView nameView;

  protected CardsItem.CoachSlider coachSlider;

  protected CoachSliderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameView, CardView card, ImageView coachImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
  }
}
