/*
 * Checks the local analytics event table that EventTracker writes and DatabaseHelper reads back in
 * insertion order. Events keep their parameters as JSON, a batch can be read with a limit and
 * deleted, and clearDatabase empties whatever is left. setUp initialises and clears the database,
 * so each test starts with an empty table.
 */
package bot.touchkin.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.utils.events.EventTracker;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    private DatabaseHelper database;

    @Before
    public void setUp() {
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        database = DatabaseHelper.getInstance();
        database.clearDatabase();
    }

    @Test
    public void trackedEventsWaitInOrderWithTheirParameters() throws Exception {
        Bundle params = new Bundle();
        params.putString("SOURCE", "home");
        // blockingAwait waits for each write to complete, so the rows exist before they are read.
        EventTracker.getInstance().trackEvent(new BoolStrings.AnalyticsEvent("CHAT_OPENED", params)).blockingAwait();
        EventTracker.getInstance().trackNamedEvent("APP_CLOSED").blockingAwait();

        List<Event> events = database.getEvents(10);
        assertEquals(2, events.size());
        assertEquals("CHAT_OPENED", events.get(0).getName());
        // Parameters come back as a JSON object string keyed by the bundle's keys. An event
        // tracked by name alone stores null parameters.
        assertEquals("home", new JSONObject(events.get(0).getParams()).getString("SOURCE"));
        assertEquals("APP_CLOSED", events.get(1).getName());
        assertNull(events.get(1).getParams());
    }

    @Test
    public void sentEventsAreDeletedAndLogoutEmptiesTheStore() {
        // Three events, E0, E1 and E2, are written in that order.
        for (int i = 0; i < 3; i++) EventTracker.getInstance().trackNamedEvent("E" + i).blockingAwait();

        // A limit of 2 returns the oldest two, E0 and E1, so deleting them leaves only E2.
        List<Event> firstTwo = database.getEvents(2);
        assertEquals("E0", firstTwo.get(0).getName());
        database.deleteEvents(firstTwo);
        List<Event> left = database.getEvents(10);
        assertEquals(1, left.size());
        assertEquals("E2", left.get(0).getName());

        database.clearDatabase();
        assertTrue(database.getEvents(10).isEmpty());
    }
}
