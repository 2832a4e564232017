/*
 * Wraps a layout built around a single ExpandableLayout and exposes it as one public field.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.ExpandableLayout;

public abstract class ExpandableBinding extends ViewDataBinding {
    public final ExpandableLayout expandableLayout;

    protected ExpandableBinding(Object obj, View view, int i, ExpandableLayout expandableLayout2) {
        super(obj, view, i);
        this.expandableLayout = expandableLayout2;
    }
}
