package bot.touchkin.ui.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.run.AppDriver;
import bot.touchkin.billing.SubscriptionManager;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
public class ToolkitJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void theToolsTabShowsTheServersToolPacksUnderThePremiumBanner() {
        AppDriver.returningUser("Sam");
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.navigation_tools_id).performClick();
        List<String> packs = List.of("Premium tools", "Unlock every pack", "Better sleep", "5 tools", "Calm down");
        AppDriver.idleUntil(() -> AppDriver.texts(home).containsAll(packs));
        assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).containsAll(packs));
    }

    @Test
    public void aToolPackLinkOpensThePackWithItsTools() {
        AppDriver.returningUser("Sam");
        Activity pack = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://tools?toolpack_id=calm")));
        assertTrue(pack.toString(), pack instanceof ToolsActivity);
        List<String> tools = List.of("Calm down", "Breathing");
        AppDriver.idleUntil(() -> AppDriver.texts(pack).containsAll(tools));
        assertTrue(AppDriver.texts(pack).toString(), AppDriver.texts(pack).containsAll(tools));
    }

    @Test
    public void thePremiumLinkOpensThePlanAndToolsStayLocked() {
        AppDriver.returningUser("Sam");
        Activity premium = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://premium_screen")));
        assertTrue(premium.toString(), premium instanceof ToolPremiumActivity);
        assertFalse(SubscriptionManager.isPremiumToolsUnlocked2());
    }
}
