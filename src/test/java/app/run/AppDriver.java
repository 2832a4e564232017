package app.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import base.wysa.db.ContentPreference;
import bot.touchkin.ui.InstantSplash;
import bot.touchkin.ui.account.SignUpHelper;
import stubs.server.StandInServers;

/**
 * Runs the app as its users start it: the stand-in servers first (the one URL setting points the
 * app at them), then the launcher, following each activity the app starts and letting the main
 * looper run while network work completes.
 */
public final class AppDriver {
    private static StandInServers servers;
    private static String stopAt;
    private static Intent stopped;

    /** Starts the stand-in servers once and points the app at them; call before the app starts. */
    public static synchronized String servers() {
        if (servers == null) {
            servers = StandInServers.start();
        }
        System.setProperty("app.server.url", servers.url());
        return servers.url();
    }

    /**
     * Signs a user up through the app's own sign-up (SignUpHelper stores the tokens), so the next
     * launch is a returning user's.
     */
    public static void returningUser(String name) {
        servers();
        device();
        boolean[] done = {false};
        new SignUpHelper().signUp(name, user -> done[0] = true, RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        while (!done[0] && System.currentTimeMillis() < end) {
            idle();
        }
        if (!done[0]) {
            throw new IllegalStateException("sign-up did not complete");
        }
    }

    /** Launches the launcher activity and follows the activities the app starts, to the last one. */
    public static Activity launch(Intent intent) {
        device();
        intent.setClass(RuntimeEnvironment.getApplication(), InstantSplash.class);
        Activity activity = Robolectric.buildActivity(InstantSplash.class, intent).setup().get();
        return follow(activity);
    }

    /** Runs the steps up to the moment the app starts the given activity; returns the intent that starts it. */
    public static Intent until(Class<? extends Activity> last, Runnable steps) {
        stopAt = last.getName();
        stopped = null;
        try {
            steps.run();
        } finally {
            stopAt = null;
        }
        return stopped;
    }

    /** Lets the app run, as a user waits, until it starts another activity or the seconds pass. */
    public static void waitForStart(int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle();
        }
    }

    /**
     * Gives the emulated device the identity a real one has (Robolectric leaves ANDROID_ID unset),
     * and draws frames as the clock goes on, as a screen does (a layout that asks for another
     * layout would otherwise run without end).
     */
    private static void device() {
        ShadowChoreographer.setPaused(true);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5e7a1c0d2b3f4a69");
        }
    }

    /** Follows the activities started from the given one until none starts another; an intent for another app stays queued. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity activity) {
        idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null && next.getComponent() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next.getComponent().getClassName().equals(stopAt)) {
                stopped = next;
                break;
            }
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        return activity;
    }

    /**
     * Runs the main looper and lets the app's clock go on (delayed steps such as the splash's tips
     * run), giving background network calls real time to post their results; stops once nothing is
     * left to run, or after 15 s of the app's time.
     */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int step = 0; step < 150 && quiet < 8; step++) {
            boolean busy = !main.isIdle() || main.getNextScheduledTaskTime().toMillis() > 0;
            main.idleFor(Duration.ofMillis(100));
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The texts a user sees on the activity's screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in the given view (a dialog's window, for one), top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Launches as launch() does, up to the moment the app starts the given activity; returns its intent. */
    public static Intent launchUntil(Intent intent, Class<? extends Activity> last) {
        return until(last, () -> launch(intent));
    }

    /** The bodies the signed-in user posted to the path, as the stand-in server stored them (waits up to 3 s for one). */
    public static List<String> posted(String path) {
        String token = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN);
        for (int i = 0; i < 30 && servers.posted(token, path).isEmpty(); i++) {
            idle();
        }
        return servers.posted(token, path);
    }

    /** Lets the app run until the condition holds, as a user waits for a screen to fill (at least 20 s). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; (i < 40 || System.currentTimeMillis() < end) && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    private static final Map<Activity, Integer> requests = new HashMap<>();

    /**
     * Opens the activity the given one started for a result, as a device does: the starter stops
     * behind it, and the extras arrive as copies.
     */
    @SuppressWarnings("unchecked")
    public static Activity openForResult(Activity starter) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int request = shadowOf(starter).getNextStartedActivityForResult().requestCode;
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity opened;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            opened = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        requests.put(opened, request);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(starter);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(starter);
        idle();
        return opened;
    }

    /** Brings the starter back to the front with the result the opened activity set as it finished. */
    public static void returnResult(Activity starter, Activity opened) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(starter);
        instrumentation.callActivityOnStart(starter);
        shadowOf(starter).callOnActivityResult(requests.remove(opened), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        instrumentation.callActivityOnResume(starter);
        idle();
    }

    /** Taps what shows the given text (or the nearest tappable view holding it), then idles. */
    public static void tap(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
        idle();
    }

    /** Taps what shows the text and follows the activities that the tap starts, to the last one. */
    public static Activity open(Activity activity, String text) {
        return open(activity, activity.getWindow().getDecorView(), text);
    }

    /** As open(activity, text), for what shows in the given view (a popup's, for one). */
    public static Activity open(Activity activity, View root, String text) {
        click(root, text);
        return follow(activity);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The shown text view holding the given text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets the app bind to its own service, as a device does (Robolectric hands out no binder of its own). */
    public static void bindable(Class<? extends android.app.Service> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        android.app.Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
    }

    /** Idles until the activity shows the text (a socket's reply comes on its own thread). */
    public static void await(Activity activity, String text) {
        idleUntil(() -> texts(activity).contains(text));
    }

    /**
     * Draws a window's views (an activity's or a dialog's decor view) as a screen shows them. A
     * direct draw keeps one drawing time, so view animations (a list's layout animation) are
     * ended first, as the frames a screen draws would end them.
     */
    public static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        endAnimations(root);
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves what {@link #draw} draws to a PNG file. */
    public static void saveScreen(View root, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) endAnimations(((ViewGroup) view).getChildAt(i));
    }
}
