package app.core.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.run.AppDriver;

import base.wysa.db.ContentPreference;

import bot.touchkin.model.ReferralModel;
import bot.touchkin.utils.ResultCallback2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferralViewModelTest {
    /**
     * Set by the callback; JUnit builds a new instance for each test, so both fields start null
     * every time.
     */
    private ReferralModel result;
    private String error;

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    private void redeem() {
        new ReferralViewModel().redeemReferral(new ResultCallback2<ReferralModel>() {
            @Override
            public void onResult(ReferralModel model) {
                result = model;
            }

            @Override
            public void onError(String message) {
                error = message;
            }
        });
        // Waits up to 5 s of wall time for either callback, idling at least once so the main
        // looper can deliver it.
        long end = System.currentTimeMillis() + 5000;
        do {
            AppDriver.idle();
        } while (result == null && error == null && System.currentTimeMillis() < end);
    }

    @Test
    public void aRedeemPassesOnTheCelebration() {
        AppDriver.returningUser("Sam");
        redeem();
        assertNull(error);
        assertEquals("Well done", result.getCelebration().getTitle());
    }

    @Test
    public void aRefusedRedeemReachesOnError() {
        // Clearing the stored preferences, which hold the chat token a sign-up saves, leaves the
        // request with no signed-in user.
        ContentPreference.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        redeem();
        assertNull(result);
        assertNotNull(error);
    }
}
