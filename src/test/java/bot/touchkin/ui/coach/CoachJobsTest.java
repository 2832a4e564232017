/*
 * Robolectric tests of the coach features on a 1200 dp tall screen. coachTab registers the access
 * code "CARE2024" with StandInServers, makes SyncCoachChat bindable, redeems the code from the
 * drawer's dialog and follows the Coach tab to the screen it opens; every test in the class starts
 * from it. coachServer reads back from the server what the app stored, sending the COACH_TOKEN
 * saved during redemption as a bearer token. The tests cover coach messages, booking, consent and
 * contact forms, info pages, a secure web view, to-dos, session summaries and starred messages.
 */
package bot.touchkin.ui.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import app.run.AppDriver;
import base.wysa.db.ContentPreference;
import bot.touchkin.services.SyncCoachChat;
import bot.wysa.ascension.R;
import stubs.server.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CoachJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** A returning user redeems the coach access code from the drawer and opens the Coach tab. */
    static Activity coachTab() {
        // The code's reply grants coach and tools and names "coach_inbox" as the next screen; it
        // is registered before the user is set up and redeems it.
        StandInServers.addCodeForTest("CARE2024", "{\"has_coach\":true,\"nextScreen\":\"coach_inbox\",\"subscription_status\":{\"coach\":true,\"tools\":true}}");
        AppDriver.returningUser("Sam");
        // Made bindable before the launch below.
        AppDriver.bindable(SyncCoachChat.class);
        Activity a = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        a.findViewById(R.id.redeem_referral_tv).performClick();
        // The redeem row opens an AlertDialog whose message_sm field takes the code.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_sm)).setText("CARE2024");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the redemption reply land before the coach tab is tapped.
        AppDriver.idle();
        a.findViewById(R.id.navigation_coach_id).performClick();
        // follow returns the activity the tab's click started.
        return AppDriver.follow(a);
    }

    /** What the coach host answers the signed-in user for the path. */
    static String coachServer(String path) {
        try {
            // The address is the base AppDriver.servers returns plus the path.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppDriver.servers() + path).openConnection();
            // The token is read at call time, so this only works after coachTab has stored it.
            c.setRequestProperty("Authorization", "Bearer " + ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN));
            try (java.io.InputStream in = c.getInputStream()) {
                // The whole reply body is read and decoded as UTF-8.
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // An IOException, including the one getInputStream throws for an error status, becomes
            // unchecked and fails the test here.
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
        // Checks the field is shown and the send button has been laid out with a width, not merely
        // that both exist.
        assertTrue(chat.findViewById(R.id.message_input).isShown() && chat.findViewById(R.id.send_button).getWidth() > 0);
        ((EditText) chat.findViewById(R.id.message_input)).setText("Hello coach");
        chat.findViewById(R.id.send_button).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.texts(chat).contains("Hello coach"));
        // The message must be in the server's archive as well as on screen.
        assertTrue(coachServer("/api/message/archive").contains("Hello coach"));
    }

    /**
     * The user swipes to the second day, picks it and its evening slot; the server stores that day's slot.
     * A second booking stores the slot then picked, not the one booked before.
     */
    @Test
    public void aCoachUserBooksTheDayAndSlotPicked() {
        Activity tab = coachTab();
        Activity book = AppDriver.open(tab, "Book now");
        ((RecyclerView) book.findViewById(R.id.days_list)).scrollToPosition(1);
        AppDriver.idle();
        AppDriver.tap(book, "13");
        ((RecyclerView) book.findViewById(R.id.slots_list)).scrollToPosition(1);
        AppDriver.idle();
        AppDriver.tap(book, "18:00");
        AppDriver.tap(book, "Book session");
        assertTrue(book.isFinishing());
        String booked = coachServer("/api/v2/user/appointment/available");
        // The stored slot id joins day and time: day 13 at 18:00 gives "jan13-1800".
        assertTrue(booked, booked.contains("\"upcoming_sessions\":[{\"slot_id\":\"jan13-1800\""));

        Activity again = AppDriver.open(tab, "Book now");
        ((RecyclerView) again.findViewById(R.id.days_list)).scrollToPosition(1);
        AppDriver.idle();
        // Moving from 13 to 12 and back before choosing 10:00 checks the booking keeps the last
        // day and slot picked: "jan13-1000".
        AppDriver.tap(again, "13");
        AppDriver.tap(again, "12");
        AppDriver.tap(again, "13");
        AppDriver.tap(again, "10:00");
        AppDriver.tap(again, "Book session");
        booked = coachServer("/api/v2/user/appointment/available");
        assertTrue(booked, booked.contains("{\"slot_id\":\"jan13-1000\""));

        // A slot picked before the day changed back is cleared by the next pick on that day.
        Activity third = AppDriver.open(tab, "Book now");
        ((RecyclerView) third.findViewById(R.id.days_list)).scrollToPosition(1);
        AppDriver.idle();
        // 10:00 is picked first, then the day changes twice before 09:00, and only day 12 with
        // 09:00 is stored.
        for (String tap : new String[]{"10:00", "13", "12", "09:00", "Book session"})
            AppDriver.tap(third, tap);
        booked = coachServer("/api/v2/user/appointment/available");
        assertTrue(booked, booked.contains("{\"slot_id\":\"jan12-0900\""));
    }

    @Test
    public void theConsentAndEmergencyContactCardsOpenTheirForms() {
        Activity tab = coachTab();
        FragmentActivity consent = (FragmentActivity) AppDriver.open(tab, "Sign consent");
        // Each form is a fragment inside its host activity, so the test searches that activity's
        // fragments.
        assertTrue(consent.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InformedConsentFragment));
        FragmentActivity contact = (FragmentActivity) AppDriver.open(tab, "Add a contact");
        assertTrue(contact.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EmergencyContactFragment));
    }

    /** Each entry of the coach chat's info dialog opens its page (the stand-in's plain http pages open in the browser). */
    @Test
    public void everyCoachInfoEntryOpensItsPage() {
        CoachChatActivity chat = (CoachChatActivity) AppDriver.open(coachTab(), "Message your coach");
        List<String> titles = List.of("About your coach", "How coaching works", "Starred messages", "Book a session", "Informed consent", "Emergency contact");
        for (String title : titles) {
            // The info dialog is reopened on each round because opening a page leaves it.
            chat.findViewById(R.id.coach_info_icon).performClick();
            // The "coachInfo" dialog lives in the chat fragment's child fragment manager, not the
            // activity's.
            FragmentManager fragments = chat.chatFragment.getChildFragmentManager();
            AppDriver.idleUntil(() -> fragments.findFragmentByTag("coachInfo") != null);
            DialogFragment info = (DialogFragment) fragments.findFragmentByTag("coachInfo");
            AppDriver.open(chat, info.getDialog().getWindow().getDecorView(), title);
            // getNextStartedActivity takes the intent off the queue, so each round sees only the
            // page its own entry opened.
            Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each page must be an ACTION_VIEW on an .html address under the server's
            // "/assets/coach/".
            assertTrue(title + ": " + page, page != null && Intent.ACTION_VIEW.equals(page.getAction())
                    && page.getDataString().startsWith(AppDriver.servers() + "/assets/coach/") && page.getDataString().endsWith(".html"));
        }
    }

    /** A secure web view link loads its page with the token its type names. */
    @Test
    public void aSecureWebViewLinkLoadsThePageWithTheCoachToken() {
        coachTab();
        // The link's parameters name the host type, the path to load and the token type.
        FragmentActivity home = (FragmentActivity) AppDriver.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("exampleapp://open_secure_webview?host_type=coach&uri=/api/appointment&token_type=coach")));
        // The web view dialog appears after the link is handled, so the test waits for its
        // "webView" tag.
        AppDriver.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("webView") != null);
        DialogFragment web = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("webView");
        ShadowWebView page = Shadows.shadowOf(webView(web.getDialog().getWindow().getDecorView()));
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("/api/appointment"));
        // The Authorization header must carry the COACH_TOKEN the app saved.
        assertEquals("Bearer " + ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN),
                page.getLastAdditionalHttpHeaders().get("Authorization"));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // The instanceof check in the loop condition gives a plain view no children; the search is
        // depth-first and returns null when no WebView is found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aCoachUserAddsATodoSharedWithTheCoach() {
        Activity tab = coachTab();
        ((RecyclerView) tab.findViewById(R.id.plans_recycler)).scrollToPosition(4);
        AppDriver.idle();
        Activity todos = AppDriver.open(tab, "To-dos");
        ((EditText) todos.findViewById(R.id.edit_text)).setText("Walk after lunch");
        todos.findViewById(R.id.add_todo_btn).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.texts(todos).contains("Walk after lunch"));
        // The new to-do must reach the server's to-do list, not just the screen.
        assertTrue(coachServer("/api/user/todos").contains("Walk after lunch"));
        // A double tap on its delete icon removes it once.
        View row = (View) AppDriver.find(todos.getWindow().getDecorView(), "Walk after lunch").getParent();
        row.findViewById(R.id.delete_popup).performClick();
        // The second click comes before any idle; afterwards the test checks only that the to-do
        // is gone.
        row.findViewById(R.id.delete_popup).performClick();
        AppDriver.idle();
        assertFalse(AppDriver.texts(todos).contains("Walk after lunch"));
    }

    @Test
    public void aCoachUserReadsTheirSessionSummaries() {
        Activity tab = coachTab();
        RecyclerView cards = tab.findViewById(R.id.plans_recycler);
        // Scrolls to the last card so Session summaries is laid out before it is tapped.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        Activity summaries = AppDriver.open(tab, "Session summaries");
        assertTrue(AppDriver.texts(summaries).contains("We talked about sleep."));
    }

    @Test
    public void aCoachUserSignsTheInformedConsentFromTheChatMenu() {
        Activity chat = AppDriver.open(coachTab(), "Message your coach");
        chat.findViewById(R.id.more_button).performClick();
        // The more button opens a popup window, and the entry is searched for inside its content
        // view.
        Activity consent = AppDriver.open(chat, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Informed consent");
        ((EditText) consent.findViewById(R.id.name_input)).setText("Sam Lees");
        AppDriver.idle();
        consent = AppDriver.open(consent, "I agree");
        String signed = coachServer("/api/user/informedconsent");
        // The signed record must hold the typed name as well as its hash below.
        assertTrue(signed, signed.contains("Sam Lees"));
        // The name's SHA-1 begins with a zero digit, which the hex form keeps.
        assertTrue(signed, signed.contains("\"full_name_hash\":\"09aab6700959c798f102114b03dbb3a2813ae241\""));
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
        // The starred message must appear on the Starred messages screen opened from the chat
        // menu.
        assertTrue(AppDriver.texts(starred).contains("Sleep by ten"));
    }
}
