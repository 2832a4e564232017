package bot.touchkin.ui.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.run.AppDriver;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
public class ToolkitJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** The tab lists the packs under the banner; tapping a pack's tile opens the pack. */
    @Test
    public void theToolsTabShowsTheServersToolPacksUnderThePremiumBannerAndATileOpensItsPack() {
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.navigation_tools_id).performClick();
        List<String> packs = List.of("Premium tools", "Unlock every pack", "Better sleep", "5 tools", "Calm down");
        AppDriver.idleUntil(() -> AppDriver.texts(home).containsAll(packs));
        assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).containsAll(packs));

        View tab = null;
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) tab = fragment.getView();
        }
        Activity pack = AppDriver.open(home, tab, "Calm down");
        assertTrue(pack.toString(), pack instanceof ToolsActivity);
        AppDriver.idleUntil(() -> AppDriver.texts(pack).contains("Breathing"));
        assertTrue(AppDriver.texts(pack).toString(), AppDriver.texts(pack).contains("Breathing"));
    }

    /** A pack link opens the pack with its tools; tapping a tool starts its conversation in the chat. */
    @Test
    public void aToolPackLinkOpensThePackWithItsToolsAndAToolStartsInTheChat() {
        AppDriver.returningUser("Sam");
        Activity pack = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://tools?toolpack_id=calm")));
        assertTrue(pack.toString(), pack instanceof ToolsActivity);
        List<String> tools = List.of("Calm down", "Breathing", "Grounding");
        AppDriver.idleUntil(() -> AppDriver.texts(pack).containsAll(tools));
        assertTrue(AppDriver.texts(pack).toString(), AppDriver.texts(pack).containsAll(tools));

        Intent chat = AppDriver.until(WysaChatActivity.class, () -> AppDriver.open(pack, "Breathing"));
        assertNotNull(chat);
        assertEquals("Breathing", ((PlansModel.Item) chat.getSerializableExtra("trigger_tools")).getTitle());
    }

    @Test
    public void thePremiumLinkOpensThePlanAndToolsStayLocked() {
        AppDriver.returningUser("Sam");
        Activity premium = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://premium_screen")));
        assertTrue(premium.toString(), premium instanceof ToolPremiumActivity);
        assertFalse(SubscriptionManager.isPremiumToolsUnlocked2());
    }
}
