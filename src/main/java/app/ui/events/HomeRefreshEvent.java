/*
 * An event that wraps one message string, fixed at construction and never reassigned.
 */
package app.ui.events;

public class HomeRefreshEvent {
    private final String message;

    public HomeRefreshEvent(String message) {
        this.message = message;
    }
}
