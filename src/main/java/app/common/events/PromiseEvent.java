/*
 * Event type with no fields or methods, so an instance carries no data.
 */
package app.common.events;

public class PromiseEvent {
}
