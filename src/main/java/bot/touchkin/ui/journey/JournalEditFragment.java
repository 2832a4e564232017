/*
 * Shows a full-screen dialog where the user types journal text, and passes the result to the
 * hosting activity. onAttach casts the activity to JournalListener, so a host that does not
 * implement it throws ClassCastException. The save button rejects blank or whitespace-only text
 * with a toast. Otherwise, when mode is set, the dialog closes and saveJournal forwards the text
 * and mode to the listener. The back button only dismisses.
 */
package bot.touchkin.ui.journey;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import bot.wysa.ascension.R;

public class JournalEditFragment extends DialogFragment {

    JournalListener listener;
    String mode;

    @Override
    public void onStart() {
        super.onStart();

        // The dialog's window exists once the dialog is started, so the full-screen size is
        // applied here.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public interface JournalListener {
        void onJournalSaved(String text, String mode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.journal_save_btn).setOnClickListener(v -> {
            EditText editText = view.findViewById(R.id.journal_edit_text);
            // Trimming makes input of only spaces count as empty, so "   " shows the empty toast.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                Toast.makeText(getActivity(), "Journal content is empty", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Journal Saved", Toast.LENGTH_SHORT).show();
                // saveJournal calls mode.equals, so this check keeps a null mode from reaching it.
                if (mode != null) {
                    dismiss();
                    saveJournal(editText.getText().toString());
                }
            }
        });
        view.findViewById(R.id.journal_back_btn).setOnClickListener(v -> dismiss());
    }

    /**
     * Returns true when mode is one of the three known values and the listener was called. Any
     * other mode returns false without a callback. DELETE_CARDS ignores the typed text and reports
     * an empty string.
     */
    public boolean saveJournal(String text) {
        if (mode.equals("ADD_CARDS")) {

            listener.onJournalSaved(text, mode);
            return true;
        } else if (mode.equals("EDIT_CARDS")) {
            listener.onJournalSaved(text, mode);
            return true;
        } else if (mode.equals("DELETE_CARDS")) {
            listener.onJournalSaved("", "DELETE_CARDS");
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (JournalListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, and the custom theme supplies the look.
        setStyle(0, R.style.ListDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.forNowsliderDialog;
            // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // requestFeature must run before the dialog content is set, so it is called here,
            // before the layout is returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.journal_edit_list_fragment, container, false);
    }
}
