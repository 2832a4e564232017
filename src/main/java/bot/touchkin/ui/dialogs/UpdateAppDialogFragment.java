package bot.touchkin.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.u;

import bot.touchkin.utils.PlayStoreRater;
import bot.wysa.ascension.R;

/**
 * simple dialog fragment to show alert popups
 */
public class UpdateAppDialogFragment extends androidx.fragment.app.c  {


  /**
   * Small full-screen dialog with an update button that opens the Play Store page and a close
   * button.
   */
  private View rootView;
  private int transactionId;

  public UpdateAppDialogFragment() {
  }

  @Override
  public void I1() {
    super.I1();
    // The window is only resized when present, keeping the dialog full screen.
    Window window = K2().getWindow();
    if (window != null) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  public int showDialog(u transaction, String tag) {
    transaction.e(this, tag);
    transactionId = transaction.i();
    return transactionId;
  }

  @Override
  public void l1(Bundle savedInstanceState) {
    super.l1(savedInstanceState);
  }

  @Override
  public View p1(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // requestFeature must come before the dialog's content view is set, so it runs during view
    // creation. The clear background lets the layout draw its own shape.
    K2().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    K2().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    rootView = inflater.inflate(R.layout.update_application_dialog, container, false);
    TextView textView = rootView.findViewById(R.id.title_update_app);
    textView = rootView.findViewById(R.id.title_update_app);


    rootView
        .findViewById(R.id.update_app_button)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // T() is passed as it stands; opening the store depends on it being present.
                PlayStoreRater.openPlayStore(T());
              }
            });
    rootView
        .findViewById(R.id.close_update_app)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                H2();
              }
            });
    return rootView;
  }

  @Override
  public void q1() {
    super.q1();
  }

  @Override
  public void s1() {
    super.s1();
  }


}
