/*
 * Declares the shared view fields for a layout binding: of the seven views its constructor
 * receives it keeps three, storing the message text as titleView, the close-reply image as
 * iconView and the button layout as containerLayout, while the other four are not stored.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unused")
public abstract class ContentBaseBinding extends ViewDataBinding {

    public final LinearLayout containerLayout;
    public final ImageView iconView;
    public final TextView titleView;


    protected ContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 ImageView chatReplyImage, TextView chatReplyMessage, FrameLayout chatReplyPreview, ImageView closeReply, LinearLayout button, TextView chatReply, ImageView contentShare) {
        super(_bindingComponent, _root, _localFieldCount);
        // Parameter names differ from the field names, so subclasses passing views by position
        // must follow this parameter order, not the field names.
        this.titleView = chatReplyMessage;
        this.iconView = closeReply;
        this.containerLayout = button;
    }
}
