/*
 * Binding base for a tool detail screen that exposes the app bar, collapsing toolbar, header,
 * loader, animation, list, texts, toolbar and close button as public final fields, plus a
 * protected ToolModel slot. Subclasses supply the views through the protected constructor and
 * implement setTool, which decides how the model reaches the views.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.ToolModel;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class ToolDetailBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ImageView backgroundImage;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final RelativeLayout headerLayout;

  public final AVLoadingIndicatorView loaderView;

  public final LottieAnimationView animationView;

  public final RecyclerView recyclerView;

  public final TextView titleView;

  public final TextView subtitleView;

  public final Toolbar toolbar;

  public final ImageView closeButton;

  public final TextView actionText;

  /**
   * Left null by this class; only a subclass can assign it.
   */
  protected ToolModel tool;

  /**
   * Subclasses must pass the views in this parameter order. The actionText field is assigned from
   * the final parameter, actionText1.
   */
  protected ToolDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView backgroundImage, TextView actionText,
      CollapsingToolbarLayout collapsingToolbar, FrameLayout headerLayoutParent,
      RelativeLayout headerLayout, AVLoadingIndicatorView loaderView,
      LottieAnimationView animationView, RecyclerView recyclerView, TextView titleView,
      TextView subtitleView, Toolbar toolbar, ImageView closeButton, TextView actionText1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backgroundImage = backgroundImage;
    this.collapsingToolbar = collapsingToolbar;
    this.headerLayout = headerLayout;
    this.loaderView = loaderView;
    this.animationView = animationView;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.toolbar = toolbar;
    this.closeButton = closeButton;
    this.actionText = actionText1;
  }

  /**
   * The only abstract method, so every concrete subclass must implement it.
   */
  public abstract void setTool(ToolModel tool);
}
