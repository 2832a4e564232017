package bot.touchkin.ui.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.run.AppDriver;

import bot.wysa.ascension.R;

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

        DialogFragment feedback = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("viewPass");
        View menu = feedback.getDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(menu).contains("How are you feeling right now?"));
        AppDriver.find(menu, "Edit message").performClick();
        AppDriver.idle();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.message_sm)).setText("How is your day going?");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        List<String> texts = AppDriver.texts(chat);
        assertTrue(texts.toString(), texts.contains("How is your day going?"));
        assertFalse(texts.contains("How are you feeling right now?"));
        assertTrue(AppDriver.posted("/edit/save").toString().contains("\"edited_text\":\"How is your day going?\""));
    }
}
