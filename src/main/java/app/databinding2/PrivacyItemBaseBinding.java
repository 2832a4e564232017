/*
 * Abstract base that holds the expandable layout and the image view of a privacy row. Subclasses
 * map their views and pass both to the constructor, which calls the ViewDataBinding constructor
 * and then stores them as public final fields.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.ExpandableLayout;

public abstract class PrivacyItemBaseBinding extends ViewDataBinding {

    protected PrivacyItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ExpandableLayout expandableLayoutItem, ImageView privacyImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.expandableLayoutItem = expandableLayoutItem;
        this.privacyImageView = privacyImageView;
    }

    @NonNull
    public final ExpandableLayout expandableLayoutItem;
    @NonNull
    public final ImageView privacyImageView;
}
