/*
 * A marker event type with no fields or methods; its instances carry no data.
 */
package app.ui.events;

public class ToolPackChangedEvent {
}
