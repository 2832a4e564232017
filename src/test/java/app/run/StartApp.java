package app.run;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test): starts the stand-in servers, lets ChatApplication start,
 * launches the launcher as the home screen does, follows the app's own start and prints what is
 * on the screen, saving target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void servers() {
        System.out.println("stand-in servers at " + AppDriver.servers());
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : AppDriver.texts(activity)) {
            System.out.println("  " + text);
        }
        AppDriver.saveScreen(activity.getWindow().getDecorView(), "target/screen.png");
        System.out.println("saved target/screen.png");
    }
}
