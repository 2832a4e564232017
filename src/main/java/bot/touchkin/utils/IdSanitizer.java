package bot.touchkin.utils;

/**
 * Makes a device id safe to use as an analytics user id: letters, digits, '-' and '_' only.
 */
public class IdSanitizer {
    public static String sanitize(String id) {
        return id == null ? null : id.replaceAll("[^A-Za-z0-9_-]", "");
    }
}
