/*
 * Shows one in-app message as a full-screen dialog with a transparent window and a data-bound
 * card. onCreateView reads the InAppModel from the arguments, inflates the layout and gets the
 * view model. onActivityCreated then feeds the model to the view model, applies the optional style
 * colors, builds a view for each button and applies the dismiss rules. User actions go to the
 * InAppListener taken from the host in onAttach: onModelToggled(true, model) for a user close,
 * onModelToggled(false, model) for an auto-expiry, and onButtonClick for a button whose action is
 * not "dismiss". Delayed cross and expiry runnables share one Handler, which is cleared in
 * onDestroy.
 */
package inapp.wysa.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import inapp.wysa.InAppModel;
import inapp.wysa.R;
import inapp.wysa.binding.InAppBaseBinding;
import inapp.wysa.binding.InAppButtonStackBaseBinding;
import inapp.wysa.binding.InAppDialogBinding;
import inapp.wysa.binding.ItemButtonBinding;
import inapp.wysa.binding.ItemButtonPlaneBinding;
import inapp.wysa.listener.InAppListener;
import inapp.wysa.viewmodel.InAppViewModel;

import java.util.List;

public class InAppDialogFragment extends DialogFragment {

  /**
   * Set by showFragment from the commit result.
   */
  private int transactionId;

  /**
   * Stays null when onCreateView returned early for a missing model, which makes onActivityCreated
   * skip all setup.
   */
  private InAppViewModel viewModel;

  private InAppModel model;

  /**
   * Assigned only when the host Context implements InAppListener; every click and expiry path
   * calls it.
   */
  private InAppListener listener;

  private InAppDialogBinding binding;

  private InAppBaseBinding fallbackBinding;

  private Handler handler;

  /**
   * The returned fragment has no arguments, so before the view is created the caller must set a
   * Bundle holding an InAppModel under "IN_APP_CONTENT".
   */
  public static InAppDialogFragment newInstance() {
    return new InAppDialogFragment();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start: the transparent background and MATCH_PARENT size let the layout draw
    // its own card over the whole screen.
    Window window = getDialog().getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  public int showFragment(FragmentTransaction transaction, String tag) {
    transaction.add(this, tag);
    // commit() returns a back-stack id only when the transaction was added to the back stack;
    // otherwise it returns a negative number.
    transactionId = transaction.commit();
    return transactionId;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Created before applyDismiss posts its delayed runnables. Its pending callbacks are removed
    // in onDestroy.
    handler = new Handler();
    if (viewModel == null) {
      return;
    }
    // Set before executePendingBindings so that the layout expressions bind this model in the same
    // pass.
    viewModel.setModel(model);
    // Each style color is optional; Color.parseColor takes forms such as "#FF0000" or "#80FF0000"
    // and throws IllegalArgumentException on text it cannot parse.
    if (model.getStyle().getBackground() != null) {
      binding.title.setCardBackgroundColor(Color.parseColor(model.getStyle().getBackground()));
    }
    if (model.getStyle().getTitleColor() != null) {
      binding.titleText.setTextColor(Color.parseColor(model.getStyle().getTitleColor()));
    }
    if (model.getStyle().getSubtitle() != null) {
      binding.subtitleText.setTextColor(Color.parseColor(model.getStyle().getSubtitle()));
    }

    addButtons(model);
    // A null dismiss leaves the cross, the close button and the click behaviour as the layout
    // defines them.
    applyDismiss(model.getDismiss());
    if (binding != null) {
      // Forces bindings to apply now instead of on the next frame, so the views match the model
      // before they are shown.
      binding.executePendingBindings();
      binding.closeButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The true flag marks a close made by the user, unlike the false that the
              // auto-expiry sends.
              listener.onModelToggled(true, model);
              dismissAllowingStateLoss();
            }
          });
    } else {
      fallbackBinding.closeButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              listener.onModelToggled(true, model);
              dismissAllowingStateLoss();
            }
          });
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof InAppListener) {
      listener = (InAppListener) context;
    }
  }

  /**
   * Reads the cross position first: "none" hides the image, "right" aligns it to END, and any
   * other non-empty value, such as "left", aligns it to START. An empty or null value keeps the
   * layout default.
   */
  private void applyDismiss(InAppModel.Dismiss dismiss) {
    if (dismiss == null) {
      return;
    }
    if (!TextUtils.isEmpty(dismiss.getCross())) {
      switch (dismiss.getCross()) {
        case "none":
          binding.image.setVisibility(View.GONE);
          break;
        case "right":
          binding.image.setGravity(Gravity.END);
          binding.image.setVisibility(View.VISIBLE);
          break;
        default:
          binding.image.setVisibility(View.VISIBLE);
          binding.image.setGravity(Gravity.START);
      }
    }

    if (dismiss.getCross_delay() != null) {
      // INVISIBLE keeps the button's space in the layout, unlike GONE. For example, a delay of
      // 3000 shows it after 3 seconds, but only if the fragment is still visible at that time;
      // otherwise it stays hidden.
      binding.closeButton.setVisibility(View.INVISIBLE);
      Long delay = dismiss.getCross_delay();
      handler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              if (isVisible()) {
                binding.closeButton.setVisibility(View.VISIBLE);
              }
            }
          },
          delay);
    }

    // The expiry value is a delay in milliseconds. When the fragment is still visible at that
    // point, it closes and reports false because no user acted.
    if (dismiss.getAuto_expire_after() != null) {
      handler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              if (isVisible()) {
                dismissAllowingStateLoss();
                listener.onModelToggled(false, model);
              }
            }
          },
          dismiss.getAuto_expire_after());
    }

    // When the dialog is not aggressive, a tap anywhere on the root closes it as a user close. An
    // aggressive dialog closes only through the close button or a button.
    if (!dismiss.isAggressive()) {
      binding.getRoot().setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              listener.onModelToggled(true, model);
              dismissAllowingStateLoss();
            }
          });
      binding.title.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // No action so that the dialog does not dismiss on click
            }
          });
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The animation style is set on the window before the view is shown, so it applies to this
    // dialog's entrance and exit.
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog()
          .getWindow()
          .getAttributes()
          .windowAnimations = R.style.normalScreenTransition;
    }
    // getSerializable returns null when the key is missing, which leads to the blank-view branch
    // below.
    model = (InAppModel) getArguments().getSerializable("IN_APP_CONTENT");
    if (model == null) {
      // With the blank view, viewModel stays null, so onActivityCreated returns before touching
      // any binding.
      dismiss();
      return new View(getContext());
    } else {
      // getType() must be non-null here. A "rating" model is reported to onModelDismissed and dismissAllowingStateLoss()
      // is called, and the inflation below still runs.
      if (model.getType().equals("rating")) {
        listener.onModelDismissed(model);
        dismissAllowingStateLoss();
      }
    }

    // Lets the back button cancel the dialog.
    setCancelable(true);
    // Scoped to this fragment, so the view model lasts as long as the fragment does, including
    // across configuration changes.
    viewModel = new ViewModelProvider(this).get(InAppViewModel.class);
    binding =
        DataBindingUtil.inflate(
            inflater, R.layout.in_app_dialog_fragment, container, false);
    // The content is shown and the loading view hidden straight away, because the model is already
    // in hand.
    binding.model.setVisibility(View.VISIBLE);
    binding.loading.setVisibility(View.INVISIBLE);

    binding.setViewModel(viewModel);
    return binding.getRoot();
  }

  /**
   * Picks a layout for each button by its type: "filled" uses item_button, "outline" uses
   * item_button_boarder, and anything else, including null or empty, uses the underlined
   * item_button_plane. Old views are removed only when the list has items, so a null or empty list
   * leaves the container as it was.
   */
  private void addButtons(InAppModel model) {
    List<InAppModel.Button> buttons = model.getButtons();
    if (buttons != null && buttons.size() > 0) {
      binding.container.removeAllViews();
      for (final InAppModel.Button button : buttons) {
        // Copies the message's source onto each button, so onButtonClick receives it with the
        // button.
        if (!TextUtils.isEmpty(model.getmSource())) {
          button.setmSource(model.getmSource());
        }
        ViewDataBinding viewBinding;
        LinearLayout container;
        if (binding != null) {
          container = binding.container;
        } else {
          container = fallbackBinding.container;
        }
        if (!TextUtils.isEmpty(button.getType())
            && button
                .getType()
                .equals("filled")) {
          viewBinding =
              DataBindingUtil.inflate(
                  getLayoutInflater(),
                  R.layout.item_button,
                  container,
                  false);
          ((ItemButtonBinding) viewBinding).setButton(button);
          if (binding != null) {
            binding.container.addView(viewBinding.getRoot());
          } else {
            fallbackBinding.container.addView(viewBinding.getRoot());
          }
          // The click handler reads the button back from this tag instead of capturing the loop
          // variable.
          viewBinding.getRoot().setTag(button);
          viewBinding
              .getRoot()
              .setOnClickListener(
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      InAppModel.Button buttonModel = (InAppModel.Button) v.getTag();
                      // getAction() must be non-null. Only filled buttons report onModelToggled on
                      // "dismiss"; outline and plain buttons only call dismissAllowingStateLoss().
                      if (buttonModel.getAction().equals("dismiss")) {
                        // The fragment field is named explicitly because this method's model
                        // parameter shadows it; both refer to the same object when the method is
                        // called from onActivityCreated.
                        listener.onModelToggled(true, InAppDialogFragment.this.model);
                        dismissAllowingStateLoss();
                      } else {
                        // Any action other than "dismiss" is passed on first, and then the dialog
                        // closes.
                        listener.onButtonClick(buttonModel);
                        dismissAllowingStateLoss();
                      }
                    }
                  });
        } else if (!TextUtils.isEmpty(button.getType())
            && button
                .getType()
                .equals("outline")) {
          viewBinding =
              DataBindingUtil.inflate(
                  getLayoutInflater(),
                  R.layout.item_button_boarder,
                  container,
                  false);
          ((InAppButtonStackBaseBinding) viewBinding).setButton(button);
          if (binding != null) {
            binding.container.addView(viewBinding.getRoot());
          } else {
            fallbackBinding.container.addView(viewBinding.getRoot());
          }
          viewBinding.getRoot().setTag(button);
          viewBinding
              .getRoot()
              .setOnClickListener(
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      InAppModel.Button buttonModel = (InAppModel.Button) v.getTag();
                      if (buttonModel.getAction().equals("dismiss")) {
                        dismissAllowingStateLoss();
                      } else {
                        listener.onButtonClick(buttonModel);
                        dismissAllowingStateLoss();
                      }
                    }
                  });
        } else {
          viewBinding =
              DataBindingUtil.inflate(
                  getLayoutInflater(),
                  R.layout.item_button_plane,
                  container,
                  false);
          ((ItemButtonPlaneBinding) viewBinding).setButton(button);
          ((ItemButtonPlaneBinding) viewBinding)
              .text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
          if (binding != null) {
            binding.container.addView(viewBinding.getRoot());
          } else {
            fallbackBinding.container.addView(viewBinding.getRoot());
          }
          viewBinding.getRoot().setTag(button);
          viewBinding
                  .getRoot()
                  .setOnClickListener(
                          new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              InAppModel.Button buttonModel = (InAppModel.Button) v.getTag();
                              if (buttonModel.getAction().equals("dismiss")) {
                                dismissAllowingStateLoss();
                              } else {
                                listener.onButtonClick(buttonModel);
                                dismissAllowingStateLoss();
                              }
                            }
                          });
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    // handler stays null if onActivityCreated never ran. Removing every callback stops the cross and expiry
    // runnables from touching the views afterwards.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }
}
