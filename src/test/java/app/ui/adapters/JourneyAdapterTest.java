/*
 * Drives the journey adapter with summaries that Gson parses from compact JSON. It checks the
 * resulting rows by the holder class each row's view type creates, and by the insert notification
 * a RecyclerView observer receives. The adapter starts from December's summaries only. November's
 * sessions are spliced in later through insertSummaries at position 4, in the first test around a
 * loader that is added and then removed.
 */
package app.ui.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.JourneyItemModel;
import bot.touchkin.model.JourneyModel;
import bot.wysa.ascension.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JourneyAdapterTest {

    @Test
    public void monthsAndTheirLoadedSessionsGetTheirRows() {
        // The calendar names two months but only December has entries. The adapter therefore
        // starts with December's header, its three entries and November's header: five rows.
        JourneyModel.SessionSummary summary = new Gson().fromJson("{calendar:['December','November'],string_object_map:{},"
                + "summaries:{December:[{type:'list'},{type:'session'},{type:'journey_start'}]}}", JourneyModel.SessionSummary.class);
        JourneyAdapter adapter = new JourneyAdapter(RuntimeEnvironment.getApplication(), summary);
        // The loader is added with the same position, 4, that insertSummaries gets, and removed
        // afterwards. The expected six rows contain no loader row.
        adapter.addLoader(null, 4);
        Map<String, List<JourneyItemModel>> november = new Gson().fromJson("{November:[{type:'local_session'}]}",
                new TypeToken<Map<String, List<JourneyItemModel>>>() { }.getType());
        adapter.insertSummaries(4, "November", november);
        adapter.removeLoader();

        // Expected layout: December's header; its list, session and journey_start entries
        // (journey_start also uses ListItemHolder); November's header; then the inserted
        // local_session as a SessionHolder.
        String[] holders = {"HeaderHolder", "ListItemHolder", "SessionHolder", "ListItemHolder", "HeaderHolder", "SessionHolder"};
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        assertEquals(holders.length, adapter.getItemCount());
        for (int i = 0; i < holders.length; i++) {
            assertEquals(holders[i], adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)).getClass().getSimpleName());
        }
        // Pins the raw view type of row 3, the journey_start entry.
        assertEquals(3315, adapter.getItemViewType(3));
    }

    @Test
    public void sessionsOfTheLastMonthGoBelowItsHeader() {
        JourneyModel.SessionSummary summary = new Gson().fromJson("{calendar:['December','November'],string_object_map:{},"
                + "summaries:{December:[{type:'list'},{type:'session'},{type:'journey_start'}]}}", JourneyModel.SessionSummary.class);
        JourneyAdapter adapter = new JourneyAdapter(RuntimeEnvironment.getApplication(), summary);
        // Holds the start and count of the last onItemRangeInserted call.
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        Map<String, List<JourneyItemModel>> november = new Gson().fromJson("{November:[{type:'local_session'},{type:'session'}]}",
                new TypeToken<Map<String, List<JourneyItemModel>>>() { }.getType());
        adapter.insertSummaries(4, "November", november);

        // Five starting rows plus two sessions make seven. The notification starts at 5, one past
        // November's header at 4, so the sessions land below that header.
        assertEquals(7, adapter.getItemCount());
        assertArrayEquals(new int[]{5, 2}, inserted);
    }
}
