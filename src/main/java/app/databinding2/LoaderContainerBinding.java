/*
 * Binding base that exposes a fragment container and a loading indicator from one layout as public
 * final fields. The protected constructor assigns them once, after ViewDataBinding is set up with
 * the binding component, root and local field count.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class LoaderContainerBinding extends ViewDataBinding {
  public final FragmentContainerView fragmentContainer;

  public final AVLoadingIndicatorView loaderView;

  protected LoaderContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView fragmentContainer, AVLoadingIndicatorView loaderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.loaderView = loaderView;
  }
}
