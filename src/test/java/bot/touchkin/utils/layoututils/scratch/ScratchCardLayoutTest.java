/*
 * Checks ScratchCardLayout's progress reports on a 1000 by 1000 px card scratched with a 150 px
 * wide stroke. The listener counts starts and completions, records each reported percent and calls
 * reveal once a report passes the threshold. The tests then check that a single dab stays under
 * the threshold, that a full stroke crosses it with one completion, and that nothing more is
 * reported after the reveal.
 */
package bot.touchkin.utils.layoututils.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchCardLayoutTest {
    /** ScratchCardActivity reveals the offer once a progress report exceeds 7 percent. */
    private static final int REVEAL_ABOVE = 7;

    private ScratchCardLayout layout;
    private final List<Integer> progress = new ArrayList<>();
    private int started, completed;

    @Before
    public void setUp() {
        layout = new ScratchCardLayout(RuntimeEnvironment.getApplication());
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 1000);
        // Divides by density so the width, given in dip, comes out as 150 px on the card; at
        // density 2 this passes 75 dip.
        layout.setScratchWidthDip(150 / layout.getResources().getDisplayMetrics().density);
        layout.setScratchListener(new ScratchListener() {
            @Override
            public void onScratchStarted() {
                started++;
            }

            @Override
            public void onScratchProgress(ScratchCardLayout l, int percent) {
                progress.add(percent);
                if (percent > REVEAL_ABOVE) l.reveal();
            }

            @Override
            public void onScratchComplete() {
                completed++;
            }
        });
    }

    private void touch(int action, float x, float y) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aSingleDabStaysBelowTheRevealShare() {
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_UP, 500, 500);

        assertEquals(1, started);
        assertEquals(1, progress.size());
        assertTrue(progress.get(0) > 0 && progress.get(0) <= REVEAL_ABOVE);
        assertEquals(0, completed);
    }

    @Test
    public void aStrokeAcrossTheCardRevealsItOnce() {
        touch(MotionEvent.ACTION_DOWN, 0, 500);
        // Ten moves 100 px apart along y 500 drag the stroke across the card's full width.
        for (int x = 100; x <= 1000; x += 100) touch(MotionEvent.ACTION_MOVE, x, 500);
        touch(MotionEvent.ACTION_UP, 1000, 500);

        int last = progress.get(progress.size() - 1);
        assertTrue(last > REVEAL_ABOVE);
        // Successive reports may repeat a value but must never go down.
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1));
        assertEquals(1, completed);

        int reports = progress.size();
        // After the reveal, a fresh touch must bring no new report and no second start.
        touch(MotionEvent.ACTION_DOWN, 500, 100);
        assertEquals(reports, progress.size());
        assertFalse(started > 1);
    }
}
