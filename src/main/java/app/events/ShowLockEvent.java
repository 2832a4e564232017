package app.events;

/**
 * Asks the resumed screen to show the lock, after the app was in the background too long.
 */
public class ShowLockEvent {
}
