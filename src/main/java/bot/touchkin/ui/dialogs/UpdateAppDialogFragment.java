/*
 * Shows a full-screen, untitled dialog with a transparent background that prompts for an app
 * update. One button passes the current activity to PlayStoreRater.openPlayStore, and the close
 * button dismisses the dialog. Callers can show it through showDialog, which adds it to their
 * transaction and commits it.
 */
package bot.touchkin.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import bot.touchkin.utils.PlayStoreRater;
import bot.wysa.ascension.R;

/**
 * simple dialog fragment to show alert popups
 */
public class UpdateAppDialogFragment extends DialogFragment  {


  private View rootView;
  /**
   * Holds the value returned by commit in showDialog.
   */
  private int transactionId;

  public UpdateAppDialogFragment() {
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs once the dialog window exists, so the dialog fills the whole screen.
    Window window = getDialog().getWindow();
    if (window != null) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  /**
   * Without addToBackStack on the caller's transaction, the returned commit value is negative.
   */
  public int showDialog(FragmentTransaction transaction, String tag) {
    transaction.add(this, tag);
    transactionId = transaction.commit();
    return transactionId;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Window features must be requested before content is added to the dialog window, so this
    // happens before inflating.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    rootView = inflater.inflate(R.layout.update_application_dialog, container, false);
    TextView textView = rootView.findViewById(R.id.title_update_app);
    textView = rootView.findViewById(R.id.title_update_app);


    rootView
        .findViewById(R.id.update_app_button)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // getActivity() is passed as it stands; opening the store depends on it being present.
                PlayStoreRater.openPlayStore(getActivity());
              }
            });
    rootView
        .findViewById(R.id.close_update_app)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Only closes the dialog; the update button does not dismiss it.
                dismiss();
              }
            });
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }


}
