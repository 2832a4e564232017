/*
 * An abstract binding base that holds the logo image and content layout views given by a subclass.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class LogoContainerBinding extends ViewDataBinding {

  // variables
    public final ImageView logoImage;
    public final LinearLayout contentLayout;

  // methods
  protected LogoContainerBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView logoImage
        , LinearLayout contentLayout
        ) {
            // localFieldCount sizes the parent's table of observed fields.
            super(bindingComponent, root, localFieldCount);
            this.logoImage = logoImage;
            this.contentLayout = contentLayout;
        }
}
