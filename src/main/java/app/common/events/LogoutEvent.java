/*
 * Event holding one mutable action string, which is null until setAction runs.
 */
package app.common.events;

public class LogoutEvent {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
