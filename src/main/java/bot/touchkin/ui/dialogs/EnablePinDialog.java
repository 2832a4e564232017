/*
 * A full-screen, title-less dialog that blurs the host activity's root view and offers to turn on
 * the device screen lock (pin, pattern or password). The enable button asks the keyguard for a
 * credential confirmation. The later button stores that choice in preferences, logs an event and
 * shows an alert whose Ok closes both the alert and this dialog. When AppHelper.hasLockPin is
 * true, the texts change to an update prompt. The blur is applied in onCreateView and removed in
 * onDestroy.
 */
package bot.touchkin.ui.dialogs;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import jp.wasabeef.blurry.Blurry;

public class EnablePinDialog extends DialogFragment {

    /**
     * Holds the value returned by trans.commit() in showDialog.
     */
    private int backStackId;
    /**
     * The host activity's view with id activityRoot; it gets the blur in onCreateView and has it
     * removed in onDestroy.
     */
    private ViewGroup rootView;
    private View contentView;

    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the full-screen size applies to the window of the dialog
        // that has just been shown, overriding the size its theme gives.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void showMessage(String message) {
        // Ok closes this alert and then calls dismiss.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        // Because the alert is cancelable, back or an outside tap closes only the alert and leaves
        // this dialog open; only Ok dismisses both.
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
            dismiss();
        });
        alertDialog.create().show();
    }

    /**
     * Below API 21 nothing is requested. dismiss runs on every path right away, without waiting for the
     * credential result.
     */
    void requestDeviceCredential() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            // isKeyguardSecure is false when no pin, pattern or password is set, so the user gets
            // a toast instead of a confirm screen.
            if (km != null && km.isKeyguardSecure()) {
                // Builds the system confirm-credential screen with this dialog's own title and
                // description strings.
                Intent authIntent = km.createConfirmDeviceCredentialIntent(
                        getActivity().getString(R.string.pinscreen_title),
                        getActivity().getString(R.string.pinscreen_desc));
                // Started through getActivity(), so the result arrives there with request code 5634, not in
                // this fragment.
                getActivity().startActivityForResult(authIntent, 5634);
            } else {
                Toast.makeText(getActivity(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
            }
        }
        dismiss();
    }

    /**
     * Adds this fragment under fragmentID and commits; commit returns a back stack id only if
     * addToBackStack was called on trans, else a negative number.
     */
    public int showDialog(FragmentTransaction trans, String fragmentID) {
        trans.add(this, fragmentID);
        return backStackId = trans.commit();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, and onCreateView runs before
        // the returned view becomes that content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent, so the dialog window, not a container, decides the final
        // layout.
        contentView = inflater.inflate(R.layout.enable_pin_dialog, null);
        rootView = getActivity().findViewById(R.id.activityRoot);
        // Blur the activity behind the dialog
        Blurry.Composer builder = Blurry.with(getActivity());
        // Blur radius 5 with sampling 1, so the snapshot is blurred at full size without
        // downscaling.
        builder.radius(5);
        builder.sampling(1);
        builder.onto(rootView);
        contentView.findViewById(R.id.enable_button).setOnClickListener(
                view -> {
                    requestDeviceCredential();
                });
        contentView.findViewById(R.id.later).setOnClickListener(
                view -> {
                    ChatApplication.logNamedEvent("SCREEN_LOCK_LATER");
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE_LATER, true);
                    showMessage("No worries! You can always enable your phone’s pin, pattern or password for Mindnest by going" +
                            " to the Mindnest settings and clicking on 'Enable Screen lock'");
                }
        );
        TextView title = contentView.findViewById(R.id.title_enable_pin);
        TextView desc = contentView.findViewById(R.id.desc_enable_pin);
        TextView later = contentView.findViewById(R.id.later);
        // Only the three texts change; both button actions stay the same.
        if (AppHelper.hasLockPin()) {
            title.setText("Update your current pin to your phone's pin");
            desc.setText("Keep your conversation private by enabling your phone’s pin, pattern or password for Mindnest.");
            later.setText("No thanks");
        }
        // Taps that reach the content view itself close the dialog.
        contentView.setOnClickListener((v) -> dismiss());
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rootView is still null when onCreateView never ran, so there is no blur to remove.
        if (rootView != null)
            Blurry.delete(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
