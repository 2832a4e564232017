/*
 * Base binding for a notification checkbox layout; subclasses implement setNotification and can
 * keep the value in notificationItem. The checkBox constructor argument is not stored.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

public abstract class NotificationCheckBinding extends ViewDataBinding {
    protected bot.touchkin.ui.notification_pack.NotificationCheckDialogFragment notificationItem;

    protected NotificationCheckBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatCheckBox checkBox) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setNotification(bot.touchkin.ui.notification_pack.NotificationCheckDialogFragment notification);
}
