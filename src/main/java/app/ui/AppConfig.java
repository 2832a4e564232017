/*
 * Holds one mutable static flag, isProduction, which starts as true.
 */
package app.ui;

public class AppConfig {
    public static boolean isProduction = true;
}
