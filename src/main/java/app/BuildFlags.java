package app;

/**
 * Build switches, set as in a release build.
 */
public class BuildFlags {
    public static boolean quiet = true;
    public static boolean RELEASE_BUILD = true;
    public static boolean IS_PROD = true;
}
