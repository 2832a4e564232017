/*
 * Shows a dialog that sends the user to the system settings to turn notifications on, and lets
 * them opt out of seeing it again. The layout is inflated through data binding in onCreateView.
 * Once the view exists, the fragment is handed to the binding so the layout can reach the two
 * click handlers. The "don't show" checkbox writes the SHOW_NOTIFICATION_CHECK_DIALOG preference
 * on every change. The open-settings handler reads the "open_settings" argument to pick which
 * settings screen to launch.
 */
package bot.touchkin.ui.notification_pack;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;

import androidx.fragment.app.DialogFragment;

import app.databinding2.NotificationCheckBinding;

import base.wysa.db.ContentPreference;

import bot.wysa.ascension.R;

public class NotificationCheckDialogFragment extends DialogFragment {

    NotificationCheckBinding binding;

    Bundle bundle;

    @Override
    public void onStart() {
        super.onStart();

        // The dialog's window exists by onStart, so the size is set here: full screen width, and
        // only as tall as its content.
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only taps outside the dialog are blocked from closing it. Cancelability is not otherwise
        // changed here.
        getDialog().setCanceledOnTouchOutside(false);
        // binding is assigned in onCreateView, which runs before this method, so it is set by this
        // point.
        binding.setNotification(this);

        CheckBox checkBox = binding.getRoot().findViewById(R.id.dont_show_checkbox);
        bundle = getArguments();
        // The stored flag is the inverse of the box: checked writes false so the dialog is not
        // offered again, and unchecked writes true. Every toggle writes, so the last state before
        // closing is the one kept.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if(isChecked){
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, false);
            }else{
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
            }

        });
    }

    public void onCancelClicked(View view) {
        dismiss();
    }

    public void onOpenSettingsClicked(View view) {
        // The dialog closes before any settings screen opens. With no arguments, nothing else
        // happens.
        dismiss();
        Bundle bundle = getArguments();
        if(bundle != null){
            // "open_app_settings" opens this app's details page. Any other value opens the
            // notification settings of the "Coach" channel, which exist from Android O; below it,
            // the app's details page.
            if(bundle.getString("open_settings").equals("open_app_settings")){
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:bot.wysa.ascension"));
                startActivity(intent);
            }else{
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:bot.wysa.ascension"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // This intent names the app by the host activity's package name, while the
                    // fallback intent uses a fixed package URI.
                    intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName())
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "Coach");
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment attaches the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.coach_notification_check_dialog, container, false);
        return binding.getRoot();

    }

}
