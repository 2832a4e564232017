/*
 * Robolectric tests of the feedback menu on the bot's chat messages, on a fixed 411x891 dp screen.
 * The menu is a DialogFragment tagged "viewPass", opened from a bubble's review icon or by a long
 * press on the message text. Its entries lead to an AlertDialog with a message_sm field or to a
 * list of issues. Each test checks what the chat shows afterwards and the JSON body posted to
 * "/edit/save": an edit replaces the bot's text, a dislike keeps the text and stores the note, and
 * a reported issue is stored with the question id "feeling".
 */
package bot.touchkin.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.run.AppDriver;

import bot.wysa.ascension.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MessageFeedbackJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** The feedback goes to the chat server and back to the chat (result 3331), which shows the suggested reply in the bot's bubble. */
    @Test
    public void aSuggestedReplyForABotMessageReplacesItInTheChat() {
        AppDriver.returningUser("Sam");
        WysaChatActivity chat = (WysaChatActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("trigger_bot", true));
        AppDriver.await(chat, "How are you feeling right now?");
        View bubble = AppDriver.find(chat.getWindow().getDecorView(), "How are you feeling right now?");
        while (bubble.findViewById(R.id.review) == null) bubble = (View) bubble.getParent();
        bubble.findViewById(R.id.review).performClick();
        AppDriver.idle();

        // The menu is found by its fragment tag in the activity's own fragment manager.
        DialogFragment feedback = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("viewPass");
        View menu = feedback.getDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(menu).contains("How are you feeling right now?"));
        // The entry is found by its label and clicked directly.
        AppDriver.find(menu, "Edit message").performClick();
        AppDriver.idle();
        // The editor is the latest dialog shown; its message_sm field takes the new text before
        // the positive button saves it.
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.message_sm)).setText("How is your day going?");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        List<String> texts = AppDriver.texts(chat);
        assertTrue(texts.toString(), texts.contains("How is your day going?"));
        // The old text must be gone as well, so the new text replaced it instead of being added as
        // a new line.
        assertFalse(texts.contains("How are you feeling right now?"));
        // A substring check on the list's text: only the edited_text pair is checked, not the
        // body's other fields.
        assertTrue(AppDriver.posted("/edit/save").toString().contains("\"edited_text\":\"How is your day going?\""));
    }

    /** The review icon under the bot's newest bubble opens the menu; a dislike keeps the bot's words and stores the user's note. */
    @Test
    public void aDislikeWithANoteFromTheReviewIconKeepsTheBotsTextAndStoresTheNote() {
        AppDriver.returningUser("Sam");
        WysaChatActivity chat = (WysaChatActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("trigger_bot", true));
        AppDriver.await(chat, "How are you feeling right now?");
        View bubble = AppDriver.find(chat.getWindow().getDecorView(), "Hi Sam, good to see you.");
        while (bubble.findViewById(R.id.review) == null) bubble = (View) bubble.getParent();
        View review = bubble.findViewById(R.id.review);
        // The review icon must be visible on the greeting bubble before it is clicked.
        assertEquals(View.VISIBLE, review.getVisibility());
        review.performClick();
        AppDriver.idle();

        DialogFragment feedback = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("viewPass");
        View menu = feedback.getDialog().getWindow().getDecorView();
        // All four entries must appear in the menu.
        assertTrue(AppDriver.texts(menu).containsAll(List.of("Like", "Dislike", "Edit message", "Add a note")));
        menu.findViewById(R.id.dislike_sm).performClick();
        AppDriver.idle();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.message_sm)).setText("Too cheerful for today");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        List<String> texts = AppDriver.texts(chat);
        assertTrue(texts.toString(), texts.contains("Hi Sam, good to see you."));
        // The note is posted but never shown in the chat.
        assertFalse(texts.contains("Too cheerful for today"));
        // Comparing parsed JSON ignores key order and spacing but requires exactly these five keys
        // and values; get(0) reads the first body recorded for the path.
        assertEquals(JsonParser.parseString("{\"original_text\":\"Hi Sam, good to see you.\",\"note\":\"Too cheerful for today\",\"feedback\":\"dislike\",\"content_index\":0,\"question_id\":\"feeling\"}"),
                JsonParser.parseString(AppDriver.posted("/edit/save").get(0)));
    }

    @Test
    public void anIssueReportedOnABotMessageIsStoredWithItsQuestion() {
        AppDriver.returningUser("Sam");
        // The defaults the sign-up screen set on the user's first launch (Remote Config keeps them).
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        WysaChatActivity chat = (WysaChatActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("trigger_bot", true));
        AppDriver.await(chat, "How are you feeling right now?");
        // A long press on the text opens the same "viewPass" menu as the review icon.
        AppDriver.find(chat.getWindow().getDecorView(), "How are you feeling right now?").performLongClick();
        AppDriver.idle();

        DialogFragment feedback = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("viewPass");
        AppDriver.find(feedback.getDialog().getWindow().getDecorView(), "Report an issue").performClick();
        AppDriver.idle();
        ListView issues = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(AppDriver.texts(issues).toString(), AppDriver.texts(issues).containsAll(List.of("Wrong or unclear reply", "Something else")));
        View issue = AppDriver.find(issues, "Wrong or unclear reply");
        // performItemClick with the row's own position acts as choosing that issue from the list.
        issues.performItemClick(issue, issues.getPositionForView(issue), 0);
        AppDriver.idle();

        // The issue body holds only the issue and the question id, with no text fields.
        assertEquals(JsonParser.parseString("{\"issue\":\"Wrong or unclear reply\",\"question_id\":\"feeling\"}"),
                JsonParser.parseString(AppDriver.posted("/edit/save").get(0)));
    }
}
