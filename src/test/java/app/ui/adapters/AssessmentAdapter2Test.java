/*
 * Drives AssessmentAdapter2 directly: it builds items whose question and action are the same
 * string, binds rows into fresh holders, clicks them, and reads visibility and the selected items.
 * It checks two rules: the anything_else row stays hidden until an earlier option is picked, and
 * text typed for add_custom becomes one trimmed pick, while a blank entry adds nothing.
 */
package app.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import bot.touchkin.model.AssessmentModel;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssessmentAdapter2Test {
    /**
     * Themed parent for the created holders, so the row layouts inflate with AppTheme.
     */
    private final FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    private static AssessmentAdapter2 adapter(String... actions) {
        List<AssessmentModel> items = new ArrayList<>();
        for (String action : actions) {
            AssessmentModel item = new AssessmentModel();
            item.setQuestion(action);
            item.setAction(action);
            items.add(item);
        }
        // The listener does nothing; the tests read the adapter's own state instead.
        return new AssessmentAdapter2(items, new AssessmentAdapter2.AssessmentListener() {
            @Override
            public void onItemToggled(AssessmentModel item) {
            }

            @Override
            public void onCustomRemoved(AssessmentModel item) {
            }

            @Override
            public void onCustomTextChanged() {
            }
        });
    }

    /**
     * Makes a new holder on each call, so what the test sees reflects only the adapter's state at
     * bind time, not a reused view.
     */
    private AssessmentAdapter2.AssessmentHolder bind(AssessmentAdapter2 adapter, int position) {
        AssessmentAdapter2.AssessmentHolder holder = (AssessmentAdapter2.AssessmentHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void anythingElseShowsOnceAnEarlierOptionIsPicked() {
        AssessmentAdapter2 adapter = adapter("tired", "anything_else", "calm");
        assertEquals(View.GONE, bind(adapter, 1).container.getVisibility());
        bind(adapter, 0).container.performClick();
        assertEquals(View.VISIBLE, bind(adapter, 1).container.getVisibility());
    }

    @Test
    public void typedTextBecomesOneTrimmedPick() {
        AssessmentAdapter2 adapter = adapter("add_custom");
        AssessmentAdapter2.AssessmentHolder holder = bind(adapter, 0);
        holder.container.performClick();
        // Runs whatever the click posted to the main looper before any text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        // The blank entry comes first and must add no pick; the padded entry after it adds one,
        // trimmed to long walks.
        holder.inputField.setText("   ");
        adapter.addCustomItem();
        holder.inputField.setText(" long walks ");
        adapter.addCustomItem();
        assertEquals(1, adapter.getSelectedItems().size());
        assertEquals("long walks", adapter.getSelectedItems().get(0).getQuestion());
    }
}
