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

import l.a.a.a;

/**
 * Asks the user to protect the app with the device pin, pattern or password, or to put it off.
 */
public class EnablePinDialog extends DialogFragment {

    private int backStackId;
    private ViewGroup rootView;
    private View contentView;

    public void I1() {
        super.I1();
        if (K2().getWindow() != null)
            K2().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void showMessage(String message) {
        // Ok closes this alert and then calls H2.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(i0(), R.style.AppCompatAlertDialogStyle);
        alertDialog.h(message);
        alertDialog.d(true);
        alertDialog.k("Ok", (dialog, which) -> {
            dialog.dismiss();
            H2();
        });
        alertDialog.a().show();
    }

    /**
     * Below API 21 nothing is requested. H2 runs on every path right away, without waiting for the
     * credential result.
     */
    void requestDeviceCredential() {
        if (Build.VERSION.SDK_INT >= 21) {
            KeyguardManager km = (KeyguardManager) T().getSystemService(Context.KEYGUARD_SERVICE);
            // If there is no secure device lock, only a toast is shown.
            if (km != null && km.isKeyguardSecure()) {
                Intent authIntent = km.createConfirmDeviceCredentialIntent(
                        T().getString(R.string.pinscreen_title),
                        T().getString(R.string.pinscreen_desc));
                // Started through T(), so the result arrives there with request code 5634, not in
                // this fragment.
                T().startActivityForResult(authIntent, 5634);
            } else {
                Toast.makeText(T(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
            }
        }
        H2();
    }

    public int showDialog(FragmentTransaction trans, String fragmentID) {
        trans.add(this, fragmentID);
        return backStackId = trans.i();
    }

    public void l1(Bundle savedInstanceState) {
        super.l1(savedInstanceState);
    }

    @Override
    public View p1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        K2().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        K2().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null parent, so the root's layout params from the XML are dropped.
        contentView = inflater.inflate(R.layout.enable_pin_dialog, null);
        rootView = T().findViewById(R.id.activityRoot);
        // Blur the activity behind the dialog
        a.a_2 builder = a.c(T());
        builder.d(5);
        builder.e(1);
        builder.c(rootView);
        contentView.findViewById(R.id.enable_button).setOnClickListener(
                view -> {
                    requestDeviceCredential();
                });
        contentView.findViewById(R.id.later).setOnClickListener(
                view -> {
                    ChatApplication.logNamedEvent("SCREEN_LOCK_LATER");
                    // The preference is saved before the message appears, so it holds however the
                    // alert is closed.
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE_LATER, true);
                    showMessage("No worries! You can always enable your phone’s pin, pattern or password for Mindnest by going" +
                            " to the Mindnest settings and clicking on 'Enable Screen lock'");
                }
        );
        TextView title = contentView.findViewById(R.id.title_enable_pin);
        TextView desc = contentView.findViewById(R.id.desc_enable_pin);
        TextView later = contentView.findViewById(R.id.later);
        // The texts change only when an app pin already exists. Otherwise the layout's own texts
        // stay.
        if (AppHelper.hasLockPin()) {
            title.setText("Update your current pin to your phone's pin");
            desc.setText("Keep your conversation private by enabling your phone’s pin, pattern or password for Mindnest.");
            later.setText("No thanks");
        }
        contentView.setOnClickListener((v) -> H2());
        return contentView;
    }

    @Override
    public void q1() {
        super.q1();
        // rootView can be null if the activity has no activityRoot view.
        if (rootView != null)
            l.a.a.a.b(rootView);
    }

    @Override
    public void s1() {
        super.s1();
    }
}
