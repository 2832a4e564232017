/*
 * Only nests CardCallback, whose onShieldClick passes a card, a plan item, a view-name pair, a
 * position and a type.
 */
package app.ui.adapters;

import android.view.View;

import androidx.core.util.Pair;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;

/**
 * Callbacks of the coach and feed cards.
 */
public interface CoachCallbacks {
    interface CardCallback {
        void onShieldClick(CardsItem card, PlansModel.Item item, Pair<View, String> view, int position, String type);
    }
}
