package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the text and icon views of a list item. No variables are declared here.
 */
public abstract class TextImageItemBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final androidx.appcompat.widget.AppCompatTextView titleView;
    public final androidx.appcompat.widget.AppCompatTextView subtitleView;
    public final androidx.appcompat.widget.AppCompatTextView detailView;
    public final androidx.appcompat.widget.AppCompatTextView timeView;
    public final androidx.appcompat.widget.AppCompatTextView badgeView;

    protected TextImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , androidx.appcompat.widget.AppCompatTextView titleView
        , ImageView iconView
        , androidx.appcompat.widget.AppCompatTextView subtitleView
        , androidx.appcompat.widget.AppCompatTextView detailView
        , androidx.appcompat.widget.AppCompatTextView timeView
        , androidx.appcompat.widget.AppCompatTextView badgeView) {
        // Arguments are positional: iconView comes from the third parameter, not the first
        // ImageView, so subclasses must pass views in parameter order.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.timeView = timeView;
        this.badgeView = badgeView;
    }

}
