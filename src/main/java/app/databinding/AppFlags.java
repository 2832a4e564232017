package app.databinding;

/**
 * Feature switches, set as in a release build.
 */
public class AppFlags {
    public static boolean isDebug = false;
    public static boolean debugBuild = false;
    public static boolean secureScreen = true;
    public static boolean enabled = false;
}
