/*
 * Pins two model rules through Gson round trips. A reminder's time string keeps its written hour
 * after parsing, and a changed time makes isEqual false. getCleanData drops null entries from the
 * data list in place.
 */
package bot.touchkin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    private final Gson gson = new Gson();

    @Test
    public void reminderTimeKeepsThePickedHourAndAChangeCountsAsAnEdit() {
        // 19:30 with a Z offset must read back as hour 19, the hour as written, not shifted to
        // another zone.
        SubCategoryListModel model = gson.fromJson("{\"time\":\"2024-01-01T19:30:00.000Z\"}", SubCategoryListModel.class);
        // saved is a copy made through JSON, so isEqual has to compare field values, not identity.
        SubCategoryListModel saved = gson.fromJson(gson.toJson(model), SubCategoryListModel.class);
        assertEquals(19, model.getDateTimeObj().getHourOfDay());
        assertTrue(saved.isEqual(model));
        model.setTime("2024-01-01T07:15:00.000Z");
        assertFalse(saved.isEqual(model));
    }

    @Test
    public void cleanDataDropsEmptyEntriesFromTheSameList() {
        CoachDataModel model = gson.fromJson("{\"data\":[{\"id\":\"1\"},null]}", CoachDataModel.class);
        List<DataItem> data = model.getData();
        // assertSame shows that getCleanData returns the very same list, and the size of 1 shows
        // the null entry was removed from it.
        assertSame(data, model.getCleanData());
        assertEquals(1, data.size());
    }
}
