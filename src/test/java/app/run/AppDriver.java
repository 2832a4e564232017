package app.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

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

    /** Starts the stand-in servers once and points the app at them; call before the app starts. */
    public static synchronized String servers() {
        if (servers == null) {
            servers = StandInServers.start();
            System.setProperty("app.server.url", servers.url());
            // Retrofit picks its platform once, by the VM's name: as on a device, its callbacks then
            // run on the main looper instead of OkHttp's threads.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, AppDriver.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        androidCallbacks();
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

    /** Gives the emulated device the identity a real one has (Robolectric leaves ANDROID_ID unset). */
    private static void device() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5e7a1c0d2b3f4a69");
        }
    }

    /** Follows the activities started from the given one until none starts another. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity activity) {
        idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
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
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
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

    /** Lets the app bind to its own service, as a device does (Robolectric hands out no binder of its own). */
    public static void bindable(Class<? extends android.app.Service> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        android.app.Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
    }

    /** When an earlier test loaded Retrofit first, puts its Android platform (main-looper callbacks) in place. */
    private static void androidCallbacks() {
        try {
            java.lang.reflect.Field field = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
            field.setAccessible(true);
            if (field.get(null).getClass().getSimpleName().equals("Android")) return;
            java.lang.reflect.Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
            android.setAccessible(true);
            java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), android.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
