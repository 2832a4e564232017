package app.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.run.AppDriver;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    private static FeedAdapter adapter(HomeViewModel viewModel) {
        return new FeedAdapter(null, viewModel, null, null, null, null, null, null);
    }

    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }

    @Test
    public void eachCardTypeGetsItsHolder() {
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
    public void loadMoreShowsTheHeldBackCardsInItsPlace() {
        ContentPreference preferences = ContentPreference.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearAll();
        preferences.putString(PreferenceKey.HOME_DATA,
                "{elements:[{cards:[],has_more_cards:true,"
                        + "more_cards:[{card_type:'mini_slider'},{card_type:'tool_card'},{card_type:'rename'}]}]}");
        HomeViewModel viewModel = new HomeViewModel();
        int[] loads = {0};
        viewModel.loadHomeData().observeForever(cards -> loads[0]++);
        long end = System.currentTimeMillis() + 5000;
        while (loads[0] < 2 && System.currentTimeMillis() < end) {
            AppDriver.idle();
        }
        assertEquals("load_more", viewModel.getCard(0).getCardType());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(new ContextThemeWrapper(activity, R.style.AppTheme));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(null);
        list.setAdapter(adapter(viewModel));
        activity.setContentView(list);
        layout(list);
        ((FeedAdapter.LoadMoreViewHolder) list.findViewHolderForAdapterPosition(0)).binding.contentLayout.performClick();
        layout(list);
        assertEquals(FeedAdapter.MiniSliderViewHolder.class, list.findViewHolderForAdapterPosition(0).getClass());
    }
}
