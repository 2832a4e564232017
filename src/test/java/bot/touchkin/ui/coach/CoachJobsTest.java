package bot.touchkin.ui.coach;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.run.AppDriver;
import base.wysa.db.ContentPreference;
import bot.touchkin.services.SyncCoachChat;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CoachJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** A returning user redeems the coach access code from the drawer and opens the Coach tab. */
    static Activity coachTab() {
        AppDriver.returningUser("Sam");
        AppDriver.bindable(SyncCoachChat.class);
        Activity a = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        a.findViewById(R.id.redeem_referral_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_sm)).setText("CARE2024");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        a.findViewById(R.id.navigation_coach_id).performClick();
        return AppDriver.follow(a);
    }

    /** What the coach host answers the signed-in user for the path. */
    static String coachServer(String path) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppDriver.servers() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN));
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aCoachUserSeesTheCoachCardsOnTheCoachTab() {
        Activity a = coachTab();
        assertTrue(AppDriver.texts(a).containsAll(java.util.List.of("Message your coach", "Book a session", "Informed consent")));
    }

    @Test
    public void aMessageSentToTheCoachIsStoredAndShown() {
        Activity chat = AppDriver.open(coachTab(), "Message your coach");
        assertTrue(chat.findViewById(R.id.message_input).isShown() && chat.findViewById(R.id.send_button).getWidth() > 0);
        ((EditText) chat.findViewById(R.id.message_input)).setText("Hello coach");
        chat.findViewById(R.id.send_button).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.texts(chat).contains("Hello coach"));
        assertTrue(coachServer("/api/message/archive").contains("Hello coach"));
    }

    @Test
    public void aCoachUserBooksASessionSlot() {
        Activity book = AppDriver.open(coachTab(), "Book now");
        book = AppDriver.open(book, "09:00");
        AppDriver.tap(book, "Book session");
        assertTrue(book.isFinishing());
        assertTrue(coachServer("/api/v2/user/appointment/available").contains("jan12-0900"));
    }

    @Test
    public void aCoachUserAddsATodoSharedWithTheCoach() {
        Activity todos = AppDriver.open(coachTab(), "To-dos");
        ((EditText) todos.findViewById(R.id.edit_text)).setText("Walk after lunch");
        todos.findViewById(R.id.add_todo_btn).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.texts(todos).contains("Walk after lunch"));
        assertTrue(coachServer("/api/user/todos").contains("Walk after lunch"));
    }

    @Test
    public void aCoachUserReadsTheirSessionSummaries() {
        Activity summaries = AppDriver.open(coachTab(), "Session summaries");
        assertTrue(AppDriver.texts(summaries).contains("We talked about sleep."));
    }

    @Test
    public void aCoachUserSignsTheInformedConsentFromTheChatMenu() {
        Activity chat = AppDriver.open(coachTab(), "Message your coach");
        chat.findViewById(R.id.more_button).performClick();
        Activity consent = AppDriver.open(chat, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Informed consent");
        ((EditText) consent.findViewById(R.id.name_input)).setText("Sam Lee");
        AppDriver.idle();
        consent = AppDriver.open(consent, "I agree");
        assertTrue(coachServer("/api/user/informedconsent").contains("Sam Lee"));
    }

    @Test
    public void aCoachUserStarsAMessageAndFindsItInStarredMessages() {
        Activity chat = AppDriver.open(coachTab(), "Message your coach");
        ((EditText) chat.findViewById(R.id.message_input)).setText("Sleep by ten");
        chat.findViewById(R.id.send_button).performClick();
        AppDriver.idle();
        View message = AppDriver.find(chat.getWindow().getDecorView(), "Sleep by ten");
        while (!message.isLongClickable()) message = (View) message.getParent();
        message.performLongClick();
        AppDriver.idle();
        ((androidx.fragment.app.FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("STARRED_MESSAGE_DIALOG")
                .requireView().findViewById(R.id.star_text).performClick();
        AppDriver.idle();
        chat.findViewById(R.id.more_button).performClick();
        Activity starred = AppDriver.open(chat, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Starred messages");
        assertTrue(AppDriver.texts(starred).contains("Sleep by ten"));
    }
}
