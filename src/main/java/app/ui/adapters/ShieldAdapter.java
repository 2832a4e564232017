/*
 * Shows each shield item of one CardsItem as an item_shield row bound with its image URL and
 * title. A tap on a disabled item goes to the selection callback; any other tap goes to the card
 * callback's onShieldClick, together with the tapped view paired with the name shieldView, the
 * bound position and the adapter's transition name. Item count and contents both read
 * card.getShieldList() on each call, so that list decides what is shown.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import androidx.core.util.Pair;

import app.ui.adapters.shield.ShieldViewHolder;

public class ShieldAdapter extends RecyclerView.Adapter<ShieldViewHolder> {


  private final ResultCallback2<PlansModel.Item> selectionCallback;
  private CoachCallbacks.CardCallback actions;
  private CardsItem card;
  private final String transitionName;

  ShieldAdapter(CardsItem card, CoachCallbacks.CardCallback actions, String transitionName,
      ResultCallback2<PlansModel.Item> selectionCallback) {
    this.card = card;
    this.actions = actions;
    this.transitionName = transitionName;
    this.selectionCallback = selectionCallback;
  }

  @Override
  public void onBindViewHolder(ShieldViewHolder holder, final int position) {
    PlansModel.Item item = card.getShieldList().get(position);
    holder.bind(item.getImageUrl(), item.getTitle());
    holder.itemView.setContentDescription(item.getTitle());
    // The item is kept as a view tag, so the click handler reads the item last bound to this row,
    // while position is the one captured during this bind.
    holder.itemView.setTag(card.getShieldList().get(position));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PlansModel.Item item = (PlansModel.Item) view.getTag();
        if (item != null && item.isDisabled()) {
          selectionCallback.onResult(item);
        } else {
          Pair<View, String> pair = new Pair<>(view, "shieldView");
          actions.onShieldClick(card, (PlansModel.Item) view.getTag(), pair, position, transitionName);
        }
      }
    });
  }

  @Override
  public ShieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    ViewDataBinding listItemBinding = DataBindingUtil
        .inflate(LayoutInflater.from(parent.getContext()), R.layout.item_shield, parent, false);
    return new ShieldViewHolder(listItemBinding);
  }

  @Override
  public int getItemCount() {
    return card.getShieldList().size();
  }
}
