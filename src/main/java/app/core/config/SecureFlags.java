/*
 * Holds one mutable static switch that starts true until code reassigns it.
 */
package app.core.config;

public class SecureFlags {
    public static boolean enabled = true;
}
