/*
 * Checks CardsAdapter's selection modes: it builds three cards, binds the cards at positions 0 and
 * 2 (Sleep, Focus) to fresh holders, taps them, and reads the selected list back. In single mode
 * only the last tap survives; in multiple mode both stay.
 */
package app.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.CardsItem;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardsAdapterTest {
    /**
     * Collects each card passed to onCardToggled; a new test instance per method keeps the counts
     * from mixing between tests.
     */
    private final List<CardsItem> toggled = new ArrayList<>();

    private CardsAdapter adapter(boolean single) {
        List<CardsItem> cards = new ArrayList<>();
        for (String title : new String[]{"Sleep", "Stress", "Focus"}) {
            CardsItem card = new CardsItem();
            card.setTitle(title);
            cards.add(card);
        }
        CardsAdapter adapter = new CardsAdapter(cards, new CardsAdapter.CardSelectionListener() {
            @Override
            public void onCardToggled(CardsItem card) {
                toggled.add(card);
            }

            @Override
            public void onScrollToCard(int index, int size, int y) {
            }
        });
        adapter.setSelectionMode(single, false);
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Each tap goes to its own holder bound to that position, as a list would show two
        // separate rows.
        for (int position : new int[]{0, 2}) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            holder.itemView.performClick();
        }
        return adapter;
    }

    @Test
    public void singleChoiceKeepsOnlyTheLastTappedCard() {
        List<CardsItem> selected = adapter(true).getSelectedItems();
        assertEquals(1, selected.size());
        assertEquals("Focus", selected.get(0).getTitle());
    }

    @Test
    public void multipleChoiceKeepsEveryTappedCard() {
        List<CardsItem> selected = adapter(false).getSelectedItems();
        assertEquals(2, selected.size());
        // Two toggle callbacks, one for each tap in multiple mode.
        assertEquals(2, toggled.size());
    }
}
