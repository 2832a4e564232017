/*
 * Inflates four app layouts through DataBindingUtil and checks that each comes back as its
 * generated binding class, with its view fields wired to the views that carry the matching ids. A
 * wrong or missing entry in the data binder mapper shows up here as a failed instanceof or id
 * check.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.databinding2.ActivityAskNameBinding;
import app.databinding2.ActivityToolsBinding;
import app.databinding2.FeedToolPackBinding;
import app.databinding2.MainActivityBottomBinding;

import bot.wysa.ascension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {

    /**
     * Wrapping the application in AppTheme gives the layouts the theme an activity would give
     * them, so their theme attributes resolve during inflation.
     */
    private ViewDataBinding inflate(int layout) {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // With no parent and attachToParent false, the returned binding's root is the layout's own
        // top view.
        return DataBindingUtil.inflate(inflater, layout, null, false);
    }

    @Test
    public void askNameLayoutGetsItsBinding() {
        ViewDataBinding binding = inflate(R.layout.activity_ask_name);
        assertTrue(binding instanceof ActivityAskNameBinding);
        ActivityAskNameBinding askName = (ActivityAskNameBinding) binding;
        // Compares ids rather than views, which proves each field points at the view with the
        // expected id.
        assertEquals(R.id.name_input, askName.nameInput.getId());
        assertEquals(R.id.submit_button, askName.submitButton.getId());
    }

    @Test
    public void toolsLayoutGetsItsBinding() {
        ViewDataBinding binding = inflate(R.layout.activity_tools);
        assertTrue(binding instanceof ActivityToolsBinding);
        ActivityToolsBinding tools = (ActivityToolsBinding) binding;
        assertEquals(R.id.recyclerView, tools.recyclerView.getId());
        assertEquals(R.id.app_bar, tools.appBar.getId());
    }

    @Test
    public void feedToolPackCardGetsItsBinding() {
        ViewDataBinding binding = inflate(R.layout.feed_tool_pack);
        assertTrue(binding instanceof FeedToolPackBinding);
        FeedToolPackBinding card = (FeedToolPackBinding) binding;
        assertEquals(R.id.title_text, card.titleText.getId());
        assertEquals(R.id.list, card.list.getId());
    }

    @Test
    public void mainActivityBottomGetsItsBinding() {
        ViewDataBinding binding = inflate(R.layout.main_activity_bottom);
        assertTrue(binding instanceof MainActivityBottomBinding);
        // This layout's top view is itself the navigationLayout field, so the root and the field
        // are the same object.
        assertEquals(binding.getRoot(), ((MainActivityBottomBinding) binding).navigationLayout);
    }
}
