/*
 * Robolectric test of the scratch promo card. A coach deep link for a returning user leads to
 * ConversionPlans, which opens ScratchCardActivity for a result. The test scratches the card with
 * synthetic touch events and hands the OK result back to the plans screen. It then checks that the
 * screen plays the win animation and shows one discounted plan.
 */
package bot.touchkin.ui.onboarding.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import app.run.AppDriver;
import bot.touchkin.ui.offers.ScratchCardActivity;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PromoJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /**
     * Down time and event time are both now, and no meta state is set; x and y are in the card's
     * own pixels.
     */
    private static void stroke(View card, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A coach link whose plan carries a promo card: the card opens over the single-pack plan screen. */
    @Test
    public void scratchingThePromoCardRevealsItAndReturnsToTheDiscountedPlan() {
        AppDriver.returningUser("Sam");
        // Launches the deep link until an intent for ConversionPlans appears; the next line builds
        // that intent into a running activity with setup().
        Intent toPlans = AppDriver.launchUntil(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://coach?coach_payment_mode=upgrade_offer")), ConversionPlans.class);
        Activity plans = Robolectric.buildActivity(ConversionPlans.class, toPlans).setup().get();
        AppDriver.waitForStart(10);
        // The plans screen starts the card for a result as it opens, and openForResult returns
        // that card.
        Activity card = AppDriver.openForResult(plans);
        assertTrue(card instanceof ScratchCardActivity);
        AppDriver.idleUntil(() -> AppDriver.texts(card).contains("Your first month of coaching at half price"));
        assertTrue(AppDriver.texts(card).toString(), AppDriver.texts(card).containsAll(List.of("You won 50% off", "Your first month of coaching at half price")));

        View scratch = card.findViewById(R.id.card_view);
        stroke(scratch, MotionEvent.ACTION_DOWN, 10, 10);
        // A single move from 10 pixels inside the top-left corner to 10 pixels inside the
        // bottom-right crosses the card diagonally. The asserts below require that to finish the
        // card with RESULT_OK.
        stroke(scratch, MotionEvent.ACTION_MOVE, scratch.getWidth() - 10, scratch.getHeight() - 10);
        AppDriver.idle();
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(card).getResultCode());

        // Hands the card's result back to the plans screen as the system would once the card
        // finishes.
        AppDriver.returnResult(plans, card);
        LottieAnimationView won = plans.findViewById(R.id.scratch_animation);
        // Lottie loads its composition asynchronously, so the wait comes before the animation
        // checks.
        AppDriver.idleUntil(() -> won.getComposition() != null);
        assertNotNull(won.getComposition());
        assertTrue(won.isAnimating());
        assertFalse(plans.isFinishing());
        // The single-pack list must hold exactly one child, the plan at 50% off.
        assertEquals(1, ((RecyclerView) plans.findViewById(R.id.single_pack_recycler)).getChildCount());
        assertTrue(AppDriver.texts(plans).contains("Coaching monthly, 50% off"));
    }
}
