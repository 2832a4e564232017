/*
 * Checks InAppManager's trigger matching. With popups for session_end and instant set, a logged
 * event or a direct trigger posts a TriggerModel on the default EventBus only when a popup names
 * it, and this test instance collects the trigger names it receives, in order.
 */
package inapp.wysa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import inapp.wysa.ui.model.TriggerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppManagerTest {
    private final List<String> posted = new ArrayList<>();
    private InAppModel sessionEnd;

    /**
     * No thread mode is given, so EventBus delivers on the posting thread before post returns,
     * which lets the test assert right after the calls.
     */
    @Subscribe
    public void onTrigger(TriggerModel trigger) {
        posted.add(trigger.getTrigger());
    }

    private static InAppModel popup(String trigger) {
        InAppModel model = new InAppModel();
        model.trigger = trigger;
        return model;
    }

    @Before
    public void setUp() {
        InAppManager.init(RuntimeEnvironment.getApplication(), "https://chat.example", "https://support.example");
        sessionEnd = popup("session_end");
        InAppManager.getInstance().setPopups(Arrays.asList(sessionEnd, popup("instant")));
        // The default EventBus is shared by the whole process, so each test instance registers
        // here and unregisters in tearDown; this stops old instances from collecting later posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void onlyAnEventThatNamesAPopupTriggersIt() {
        InAppManager.getInstance().logEvent("APP_OPENED");
        InAppManager.getInstance().logEvent("session_end");
        InAppManager.getInstance().triggerPopups("instant");
        assertEquals(Arrays.asList("session_end", "instant"), posted);
        assertSame(sessionEnd, InAppManager.getInstance().findPopup("session_end"));
        assertNull(InAppManager.getInstance().findPopup("APP_OPENED"));
    }
}
