/*
 * Abstract data-binding base for a coach layout. It keeps the root ConstraintLayout, three image
 * views and two text views, plus protected slots for a badge count, a coach view model and an
 * enabled flag that a subclass fills when it binds.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.coach.CoachLandingViewModel;

public abstract class CoachBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    protected Integer mBadgeCount;

    protected CoachLandingViewModel mCoachCards;

    protected Boolean mEnabled;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final ImageView thirdIcon;

    @NonNull
    public final TextView title;

    /**
     * Forwards the component, root view and local field count to ViewDataBinding, then stores the
     * views it exposes; root1 is the inner ConstraintLayout, not the root View argument.
     */
    protected CoachBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout root1, ImageView icon, TextView title, ImageView secondIcon, ImageView thirdIcon, ImageView tag, LinearLayout subtitleLayout, TextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        this.root = root1;
        this.icon = icon;
        this.title = title;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.subtitle = subtitle;
    }
}
