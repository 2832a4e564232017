/*
 * Exercises FeedAdapter over a HomeViewModel's card list. One test maps each card type to its
 * holder class. One taps a load_more card and checks that the held-back cards take its place. One
 * lays the feed out in an activity and reads the texts the cards show. Cards are added straight to
 * the view model's list, and the held-back list is set by reflection.
 */
package app.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.run.AppDriver;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {

    /**
     * Only the view model is passed; the other seven constructor arguments are null.
     */
    private static FeedAdapter adapter(HomeViewModel viewModel) {
        return new FeedAdapter(null, viewModel, null, null, null, null, null, null);
    }

    /** The feed of the view model's cards, as a screen shows it. */
    private static RecyclerView shown(HomeViewModel viewModel) {
        // A real activity window, so the list is attached and can lay out and draw.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(new ContextThemeWrapper(activity, R.style.AppTheme));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter(viewModel));
        activity.setContentView(list);
        layout(list);
        return list;
    }

    /**
     * Runs posted main-looper work, then measures and lays out the list at an exact 1080 by 2000.
     * This makes the RecyclerView create and bind holders for the positions that fit; without it,
     * findViewHolderForAdapterPosition finds none.
     */
    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }

    @Test
    public void eachCardTypeGetsItsHolder() {
        // Nine types: wysa_card_compat, rename and the empty type all get HomeItemViewHolder.
        String[] types = {"wysa_card", "tool_card", "pill", "load_more", "tool_pack", "mini_slider", "wysa_card_compat", "rename", ""};
        String[] holders = {"WysaCardViewHolder", "ToolSliderViewHolder", "FeedPillsViewHolder", "LoadMoreViewHolder",
                "ToolPackViewHolder", "MiniSliderViewHolder", "HomeItemViewHolder", "HomeItemViewHolder", "HomeItemViewHolder"};
        HomeViewModel viewModel = new HomeViewModel();
        for (String type : types) {
            CardsItem card = new CardsItem();
            card.setCardType(type);
            viewModel.getCards().add(card);
        }
        FeedAdapter adapter = adapter(viewModel);
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], holders[i], adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)).getClass().getSimpleName());
        }
    }

    @Test
    public void loadMoreShowsTheHeldBackCardsInItsPlace() throws ReflectiveOperationException {
        HomeViewModel viewModel = new HomeViewModel();
        List<CardsItem> more = new ArrayList<>();
        for (String type : new String[]{"load_more", "mini_slider", "tool_card", "rename"}) {
            CardsItem card = new CardsItem();
            card.setCardType(type);
            more.add(card);
        }
        // The feed shows only the load_more card; the other three go into the private moreCards
        // field.
        viewModel.getCards().add(more.remove(0));
        Field held = HomeViewModel.class.getDeclaredField("moreCards");
        held.setAccessible(true);
        held.set(viewModel, more);

        RecyclerView list = shown(viewModel);
        ((FeedAdapter.LoadMoreViewHolder) list.findViewHolderForAdapterPosition(0)).binding.contentLayout.performClick();
        // Lays out again so the list shows the data the tap changed: position 0 must now hold the
        // mini_slider card, the first of the held-back cards, in place of load_more.
        layout(list);
        assertEquals(FeedAdapter.MiniSliderViewHolder.class, list.findViewHolderForAdapterPosition(0).getClass());
    }

    @Test
    public void cardsShowTheirTitlesAndButtons() {
        HomeViewModel viewModel = new HomeViewModel();
        for (String type : new String[]{"wysa_card", "right_icon_small", "session_reminder"}) {
            viewModel.getCards().add(new Gson().fromJson("{\"card_type\": \"" + type + "\", \"title\": \"Title " + type
                    + "\", \"subtitle\": \"Subtitle " + type + "\", \"cta\": \"Chat now\"}", CardsItem.class));
        }
        RecyclerView list = shown(viewModel);
        // Lets the app's clock run so delayed binding work finishes before the texts are read.
        AppDriver.idle();
        List<String> texts = AppDriver.texts(list);
        // containsAll checks presence only, so Chat now must show at least once, and
        // session_reminder's subtitle is not required.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Title wysa_card", "Subtitle wysa_card", "Chat now",
                "Title session_reminder", "Title right_icon_small", "Subtitle right_icon_small")));
    }
}
