/*
 * Plays a Shield breathing exercise through ExoAudioService and drives its media notification as a
 * device would. The service is built by hand and registered as the binding for its intent, so the
 * screen and the test hold the same player. press then hands each notification button's
 * started-service intent to that same service. A shadow AudioTrack paces playback by uptime, so
 * the track plays at a device's pace.
 */
package bot.touchkin.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import app.run.AppDriver;
import bot.touchkin.services.ExoAudioService;
import bot.touchkin.ui.shield.ShieldJobsTest;
import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = AudioJobsTest.DeviceAudioTrack.class)
public class AudioJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** Plays what is written at a device's pace (Robolectric's AudioTrack would have played all of it at once). */
    @Implements(AudioTrack.class)
    public static class DeviceAudioTrack extends ShadowAudioTrack {
        @RealObject AudioTrack track;
        /**
         * playedMs sums the time spent playing. since holds the uptime of the last call while the
         * track was playing, or -1 when it was not.
         */
        long playedMs, since = -1;

        @Implementation
        protected int getPlaybackHeadPosition() {
            long now = SystemClock.uptimeMillis();
            // Time since the previous call is added only if the track was playing at that call.
            if (since >= 0) playedMs += now - since;
            since = track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ? now : -1;
            // Reports the lesser of the frames written and the frames that elapsed time allows. At
            // 44100 Hz, 500 ms played allows 22050 frames. The product is computed in long before
            // the cast.
            return (int) Math.min(super.getPlaybackHeadPosition(), playedMs * track.getSampleRate() / 1000);
        }
    }

    @Test
    public void aShieldExercisePlaysWithANotificationThatPausesAndStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The service the screen binds to, kept at hand to deliver the notification's button intents as a device does.
        ExoAudioService service = Robolectric.buildService(ExoAudioService.class).create().get();
        ExoAudioService.PlaybackBinder player = (ExoAudioService.PlaybackBinder) service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ExoAudioService.class), new ComponentName(app, ExoAudioService.class), player);

        Activity shield = ShieldJobsTest.open(ShieldJobsTest.home(), "Breathing");
        shield.findViewById(R.id.play_button).performClick();
        AppDriver.idle();
        Activity media = AppDriver.follow(shield);
        assertTrue(media instanceof ActivityTabMedia);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 124 is the notification id the service posts under. The notification appears
        // asynchronously, so the test idles until it exists.
        AppDriver.idleUntil(() -> shadowOf(notifications).getNotification(124) != null);
        Notification shown = shadowOf(notifications).getNotification(124);
        assertNotNull(shown);
        assertTrue(player.isPlaying());
        // Inflates the notification's remote views into a throwaway parent, so its buttons can be
        // found and clicked.
        View buttons = shown.contentView.apply(app, new FrameLayout(app));
        assertTrue(AppDriver.texts(buttons).contains("Slow breath"));

        press(service, buttons.findViewById(R.id.play_pause));
        assertFalse(player.isPlaying());
        // After the pause, the media screen's own button must show the Play description, so the
        // screen follows the service's state.
        assertEquals("Play", media.findViewById(R.id.playPause).getContentDescription().toString());

        press(service, buttons.findViewById(R.id.stop));
        assertNull(shadowOf(notifications).getNotification(124));
        // Stopping removes the notification and finishes the media screen.
        assertTrue(media.isFinishing());
    }

    /** Taps a notification button; its intent reaches the running service, as on a device. */
    private static void press(ExoAudioService service, View button) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;
        button.performClick();
        // Robolectric only records the started service, so the test delivers that intent to the
        // live service itself, with start id 1.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        AppDriver.idle();
    }
}
