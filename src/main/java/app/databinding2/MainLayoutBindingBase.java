/*
 * Abstract binding base that exposes a title and a subtitle text view as public fields. It
 * declares setters for the title and subtitle strings, and concrete subclasses implement them.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MainLayoutBindingBase extends ViewDataBinding {
    public final TextView subtitleText;
    public final TextView titleText;
    protected String title;
    protected String subtitle;

    /**
     * The container and mainLayout arguments are accepted but never stored. Only the two text
     * views become fields.
     */
    protected MainLayoutBindingBase(Object bindingComponent, View root, int localFieldCount
            , TextView subtitleText, LinearLayout container, LinearLayout mainLayout, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public abstract void setTitle(String title);

    public abstract void setSubtitle(String subtitle);
}
