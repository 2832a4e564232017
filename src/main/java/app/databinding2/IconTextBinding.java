/*
 * Abstract binding for an icon-and-label layout. It exposes the image and text views and two
 * protected string slots, and a subclass implements the two setters that fill them.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    protected String mPrimaryText;

    protected String mSecondaryText;

    protected IconTextBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    public abstract void setPrimaryText(@Nullable String primaryText);

    public abstract void setSecondaryText(@Nullable String secondaryText);
}
