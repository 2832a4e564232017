/*
 * Abstract base for a binding of an upcoming-session row. It holds an icon, a title, an action
 * image and a container as public final fields. It keeps the bound session in a protected field,
 * which subclasses fill through setSession.
 */
package app.databinding2;

import android.view.View;

public abstract class UpcomingSessionBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.ImageView icon;
    public final android.widget.TextView title;
    public final android.widget.ImageView action;
    public final android.widget.LinearLayout container;

    /**
     * Protected so that a subclass's setSession can store the session here for its binding pass.
     */
    protected bot.touchkin.model.BookSessionModel.UpcomingSession session;

    protected UpcomingSessionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , android.widget.TextView title
        , android.widget.ImageView action
        , android.widget.LinearLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.action = action;
        this.container = container;
    }
    /**
     * Each concrete binding defines how the session reaches the four views.
     */
    public abstract void setSession(bot.touchkin.model.BookSessionModel.UpcomingSession session);
}
