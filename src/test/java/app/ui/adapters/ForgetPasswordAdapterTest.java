/*
 * Checks, through the adapter, that at most three forgotten-password questions can be picked at
 * once. Each tap binds a fresh holder and clicks its question view, as a user would. The adapter
 * reports each pick through picked::add, and the selection flags sit on the ForgetPasswordModel
 * values themselves, so setUp resets both the flags and the adapter before each test.
 */
package app.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import bot.touchkin.model.ForgetPasswordModel;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordAdapterTest {
    private final List<ForgetPasswordModel> picked = new ArrayList<>();
    private ForgetPasswordAdapter adapter;
    private FrameLayout parent;

    @Before
    public void setUp() {
        // The flags belong to the objects that ForgetPasswordModel.values() returns, not to the
        // adapter. They are reset here, together with clearDeselect, so a pick made in an earlier
        // test cannot count against the limit.
        for (ForgetPasswordModel model : ForgetPasswordModel.values()) {
            model.setSelected(false);
        }
        ForgetPasswordModel.clearDeselect();
        adapter = new ForgetPasswordAdapter(picked::add);
        parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    private void tap(int position) {
        // A new holder is created and bound for every tap, so the click runs whatever listener the
        // bind for that position installs.
        ForgetPasswordAdapter.ForgetPasswordHolder holder = (ForgetPasswordAdapter.ForgetPasswordHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        holder.questionView.performClick();
    }

    @Test
    public void aFourthPickWaitsUntilOneOfThreeIsUnpicked() {
        // Picks 0, 1 and 2 fill the three slots, and the tap on 3 is held back. The count
        // therefore stays 3 and item 3 stays unpicked.
        tap(0);
        tap(1);
        tap(2);
        tap(3);
        assertEquals(3, ForgetPasswordModel.selectedCount());
        assertFalse(ForgetPasswordModel.values()[3].getSelected());

        // Unpicking 1 frees a slot, so the repeated tap on 3 now selects it.
        tap(1);
        tap(3);
        assertTrue(ForgetPasswordModel.values()[3].getSelected());
        assertFalse(ForgetPasswordModel.values()[1].getSelected());
        // Six taps in all reach the callback five times, and this count is pinned.
        assertEquals(5, picked.size());
    }
}
