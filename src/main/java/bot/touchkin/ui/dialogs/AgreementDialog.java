/*
 * Shows a full-screen agreement screen that cannot be cancelled, with HTML text whose links can be
 * tapped, and records acceptance when the agree view is tapped. Callers use newInstance, which
 * stores the agreement version in the arguments, blocks back-press and outside-tap dismissal, and
 * commits the fragment through show. A tap on the agree view reads that version back, writes it
 * with an accepted flag into ContentPreference, and dismisses. The preference handle is fetched
 * while the view is built, before any tap can reach acceptTerms.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.wysa.db.ContentPreference;

import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

public class AgreementDialog extends DialogFragment {

    private View rootView;
    private int transactionId;

    private ContentPreference contentPreference;

    /**
     * Expects the arguments set by newInstance. Both preference writes happen before dismissal, so
     * later reads see the accepted flag together with the exact version string.
     */
    private void acceptTerms() {
        String version = getArguments().getString("AGREEMENT_VERSION");
        contentPreference.putBoolean(ContentPreference.PreferenceKey.ACCEPTED_VERSION_TERMS, true);
        contentPreference.putString(ContentPreference.PreferenceKey.ACCEPTED_TERMS_VERSION, version);
        dismissAllowingStateLoss();
    }

    public static AgreementDialog newInstance(FragmentManager fm, String version) {
        AgreementDialog dialog = new AgreementDialog();
        Bundle b = new Bundle();
        b.putString("AGREEMENT_VERSION", version);
        dialog.setArguments(b);
        dialog.setCancelable(false);
        dialog.show(fm.beginTransaction(), "AgreementDialog");
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window exists only once the dialog has been created, so the full-screen
            // size is applied here rather than in onCreate.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transactionId = transaction.commit();
        return transactionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fullscreen, no-title theme makes the agreement cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        rootView = inflater.inflate(R.layout.version_change_dialog, container, false);
        contentPreference = ContentPreference.getInstance();
        TextView title = rootView.findViewById(R.id.main_title);
        TextView content = rootView.findViewById(R.id.main_content);

        // The string resource is parsed as HTML. The movement method set next is what makes its
        // links respond to taps.
        content.setText(Html.fromHtml(getString(R.string.accept_terms)));

        content.setMovementMethod(LinkMovementMethod.getInstance());

        ViewUtils.styleTitle(title);
        rootView.findViewById(R.id.agree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptTerms();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
