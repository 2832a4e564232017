/*
 * Holds the binding for a main screen built from a coordinator layout with app bar, collapsing
 * toolbar, bottom navigation and view pager. Its constructor receives all these views but keeps
 * only the navigation LinearLayout, exposed as navigationLayout. Subclasses must pass views in the
 * parameter order shown, since the names of the arguments carry no meaning to the call.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.layoututils.CustomViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class MainBinding extends ViewDataBinding {

    public final LinearLayout navigationLayout;

    protected MainBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,

            CoordinatorLayout container,

            AppBarLayout appBar,
            ImageView appLogo,
            BottomNavigationView bottomNav,
            CollapsingToolbarLayout toolbarLayout,
            ImageView trialAvatar,
            Toolbar toolbar,
            CustomViewPager viewPager,
            View innerContainer,
            LinearLayout navLayoutView,
            View fragmentContainer) {

        super(_bindingComponent, _root, _localFieldCount);

        // The other views reach the superclass only through the root view and are not reachable
        // from this class's fields.
        this.navigationLayout = navLayoutView;
    }
}
