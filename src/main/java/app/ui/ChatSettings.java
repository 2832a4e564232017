/*
 * Holds one mutable static flag, reviewDisabled, which starts as false.
 */
package app.ui;

public class ChatSettings {
    public static boolean reviewDisabled = false;
}
