/*
 * Robolectric tests of the pictures and videos the bot sends in the chat opened for question
 * "sunrise". chatWithMedia launches that chat and idles until the video row exists. media finds a
 * row by walking the view tree for a view whose tag is a Content whose value ends with the given
 * text. The tests open the picture's full-screen dialog, start VideoActivity and check it pauses
 * and resumes with the app, and follow the Continue prompt to the bot's next reply.
 */
package bot.touchkin.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.run.AppDriver;

import bot.touchkin.model.Content;
import bot.touchkin.ui.video.VideoActivity;
import bot.wysa.ascension.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.exoplayer2.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MediaJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** A returning user opens the chat where the bot sends a picture and a video after its text. */
    static WysaChatActivity chatWithMedia() {
        AppDriver.returningUser("Sam");
        WysaChatActivity chat = (WysaChatActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("questionId", "sunrise"));
        // Waits for the ".mp4" row, the last media item the chat sends.
        AppDriver.idleUntil(() -> media(chat.getWindow().getDecorView(), ".mp4") != null);
        return chat;
    }

    /** The chat row showing the media whose address ends so. */
    static View media(View view, String ending) {
        // String.valueOf turns a null value into "null" instead of throwing; matching by ending
        // lets a full address match a path.
        if (view.getTag() instanceof Content && String.valueOf(((Content) view.getTag()).getValue()).endsWith(ending)) return view;
        // Depth-first through the children in order, returning the first match, or null when no
        // view in the tree matches.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = media(((ViewGroup) view).getChildAt(i), ending);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aPictureTheBotSendsOpensFullScreen() {
        WysaChatActivity chat = chatWithMedia();
        assertTrue(AppDriver.texts(chat).contains("Here is a sunrise to start your day."));
        View picture = media(chat.getWindow().getDecorView(), "/assets/chat/sunrise.png");
        assertEquals(View.VISIBLE, picture.findViewById(R.id.message_image).getVisibility());

        // The click opens the image dialog as a child fragment of ChatFragment tagged "showImage",
        // so the lookup searches each ChatFragment's child manager.
        picture.performClick();
        AppDriver.idle();
        DialogFragment shown = null;
        for (Fragment f : chat.getSupportFragmentManager().getFragments())
            if (f instanceof ChatFragment) shown = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("showImage");
        assertNotNull(shown);
        SubsamplingScaleImageView image = shown.getDialog().findViewById(R.id.dialog_image);
        // The image loads after the dialog shows, so the test waits until hasImage is true.
        AppDriver.idleUntil(image::hasImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.hasImage());
    }

    @Test
    public void aVideoTheBotSendsOpensTheVideoScreen() {
        WysaChatActivity chat = chatWithMedia();
        media(chat.getWindow().getDecorView(), "/assets/chat/calm-waves.mp4").performClick();
        // peekNextStartedActivity reads the intent without taking it; getNextStartedActivity below
        // then removes it from the queue.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("video_url").endsWith("/assets/chat/calm-waves.mp4"));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not start the activity itself, so VideoActivity is built from the same
        // intent.
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, video).setup();
        // The video stops while the app is in the background and plays on when it comes back.
        player.pause();
        // The private field "player" is read by reflection, so this test depends on that field
        // name.
        assertFalse(((Player) ReflectionHelpers.getField(player.get(), "player")).getPlayWhenReady());
        player.resume();
        assertTrue(((Player) ReflectionHelpers.getField(player.get(), "player")).getPlayWhenReady());
    }

    /** The Continue/Exit prompt comes while the picture's time runs; after Continue the bot's options come back and it answers. */
    @Test
    public void theChatGoesOnAfterContinueOnAMediaStep() {
        AppDriver.returningUser("Sam");
        WysaChatActivity chat = (WysaChatActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("questionId", "sunrise"));
        // The Continue prompt appears while the picture is on screen; tapping it brings back the
        // bot's options.
        AppDriver.await(chat, "Continue");
        AppDriver.tap(chat, "Continue");
        AppDriver.await(chat, "Lovely");
        AppDriver.tap(chat, "Lovely");
        AppDriver.await(chat, "Glad you liked it.");
        assertTrue(AppDriver.texts(chat).toString(), AppDriver.texts(chat).contains("What's on your mind? Type it, or pick one."));
    }
}
