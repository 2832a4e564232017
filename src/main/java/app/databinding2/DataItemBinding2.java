/*
 * Abstract base for bindings of a layout that shows a DataItem. It exposes twelve of the layout's
 * views as public final fields and keeps the bound item in a protected field for subclasses.
 * Subclasses pass the mapped views to the constructor and implement setDataItem. setItem is a
 * second entry point that forwards to setDataItem, so a caller using either name reaches the same
 * subclass logic.
 */
package app.databinding2;

import android.view.View;

public abstract class DataItemBinding2 extends androidx.databinding.ViewDataBinding {
    public final android.widget.LinearLayout container;
    public final android.widget.FrameLayout frame;
    public final android.widget.LinearLayout buttons;
    public final android.widget.TextView label;
    public final android.widget.ImageView image;
    public final android.widget.ProgressBar progress;
    public final android.widget.TextView subtitle;
    public final android.widget.TextView description;
    public final android.widget.LinearLayout messageContainer;
    public final android.widget.ImageView notSentIcon;
    public final android.widget.LinearLayout bubble;
    public final android.widget.LinearLayout buttonContainer;

    /**
     * Protected so that a subclass's setDataItem can store the item here for its binding pass.
     */
    protected bot.touchkin.model.DataItem dataItem;

    protected DataItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout container
        , android.widget.FrameLayout frame
        , android.widget.LinearLayout buttons
        , android.widget.TextView label
        , android.widget.ImageView image
        , android.widget.ProgressBar progress
        , android.widget.TextView subtitle
        , android.widget.TextView description
        , android.widget.LinearLayout datta
        , android.widget.LinearLayout messageContainer
        , android.widget.ImageView notSentIcon
        , android.widget.LinearLayout bubble
        , android.widget.LinearLayout buttonContainer
    ) {
        // _localFieldCount tells ViewDataBinding how many observable fields to track; the
        // subclasses in this package pass 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.frame = frame;
        this.buttons = buttons;
        this.label = label;
        this.image = image;
        this.progress = progress;
        this.subtitle = subtitle;
        this.description = description;
        this.messageContainer = messageContainer;
        this.notSentIcon = notSentIcon;
        this.bubble = bubble;
        this.buttonContainer = buttonContainer;
    }
    /**
     * Each concrete binding supplies this; setItem routes through it.
     */
    public abstract void setDataItem(bot.touchkin.model.DataItem dataItem);

    /**
     * Adds no behaviour of its own; the item reaches the binding only through setDataItem.
     */
    public void setItem(bot.touchkin.model.DataItem item) {
        setDataItem(item);
    }
}
