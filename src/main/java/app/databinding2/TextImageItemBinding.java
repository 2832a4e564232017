/*
 * Exposes six views of a text and image item: a back button image, a title, a description, and
 * three text views exposed as reframeButton, solveButton and worriesButton. There is no bound
 * variable; the constructor passes the binding component, root and field count to ViewDataBinding
 * and stores the views.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class TextImageItemBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    public final androidx.appcompat.widget.AppCompatTextView descriptionText;
    public final androidx.appcompat.widget.AppCompatTextView reframeButton;
    public final androidx.appcompat.widget.AppCompatTextView solveButton;
    public final androidx.appcompat.widget.AppCompatTextView worriesButton;

    /**
     * Fields take renamed arguments: iconView becomes backButton, titleView titleText,
     * subtitleView descriptionText, detailView reframeButton, timeView solveButton and badgeView
     * worriesButton, while imageView is not kept.
     */
    protected TextImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , androidx.appcompat.widget.AppCompatTextView titleView
        , ImageView iconView
        , androidx.appcompat.widget.AppCompatTextView subtitleView
        , androidx.appcompat.widget.AppCompatTextView detailView
        , androidx.appcompat.widget.AppCompatTextView timeView
        , androidx.appcompat.widget.AppCompatTextView badgeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = iconView;
        this.titleText = titleView;
        this.descriptionText = subtitleView;
        this.reframeButton = detailView;
        this.solveButton = timeView;
        this.worriesButton = badgeView;
    }

}
