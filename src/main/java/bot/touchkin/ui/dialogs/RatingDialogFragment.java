/*
 * Shows a full-screen, title-less rate-us dialog whose title and description come from remote
 * config. The four- and five-star views log their events, open the store rating flow through
 * PlayStoreRater and dismiss. The later and submit buttons share clickListener, which first
 * updates the stored RATE_US JSON and then logs and dismisses. When the fragment is destroyed, the
 * current time is stored as RATE_TIME_OPEN.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.PlayStoreRater;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingDialogFragment extends DialogFragment {
    private FirebaseRemoteConfig remoteConfig;
    private View rootView;
    private TextView laterButton;
    private TextView submitButton;
    /**
     * Assigned in onCreateView and written through in onDestroy, so the view must have been
     * created before the fragment is destroyed.
     */
    private ContentPreference preferences;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set title invisible
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Window.requestFeature must come before the dialog's content is set, which is why it runs
        // first; the transparent background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        remoteConfig = FirebaseRemoteConfig.getInstance();
        preferences = ContentPreference.getInstance();

        // RATING_SEEN is logged each time the view is created, not once per dialog.
        ChatApplication.logNamedEvent("RATING_SEEN");
        rootView = inflater.inflate(R.layout.rating_main, container, false);

        TextView title = rootView.findViewById(R.id.rating_title);
        TextView desc = rootView.findViewById(R.id.desc_rating);
        title.setText(remoteConfig.getString("rating_title"));
        desc.setText(remoteConfig.getString("rating_desc"));

        // The star taps bypass clickListener, so they leave the stored RATE_US value unchanged.
        rootView.findViewById(R.id.four_star).setOnClickListener(v -> {
            ChatApplication.logNamedEvent("FOUR_STAR_SUBMITTED");
            ChatApplication.logNamedEvent("RATING_SUBMITTED");
            PlayStoreRater.rate(getActivity());
            dismiss();
        });

        rootView.findViewById(R.id.five_star).setOnClickListener(v -> {
            ChatApplication.logNamedEvent("FIVE_STAR_SUBMITTED");
            ChatApplication.logNamedEvent("RATING_SUBMITTED");
            PlayStoreRater.rate(getActivity());
            dismiss();
        });

        laterButton = rootView.findViewById(R.id.later);
        submitButton = rootView.findViewById(R.id.submit_);
        laterButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        return rootView;
    }

    /**
     * Serves only the later and submit buttons. When RATE_US exists, its JSON gets rate_us set to
     * false and rated set to whether submit was tapped, and is then written back. Text that does
     * not parse is logged and left as it was, and without a stored RATE_US nothing is written.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContentPreference preference = ContentPreference.getInstance();
            if (preference.hasPreference(ContentPreference.PreferenceKey.RATE_US)) {
                String rateUs = preference.getString(ContentPreference.PreferenceKey.RATE_US);
                try {
                    JSONObject object = new JSONObject(rateUs);
                    object.put("rate_us", false);
                    // The tapped view is compared by identity with the stored button fields, so
                    // rated is true for submit and false for later.
                    object.put("rated", v == submitButton);
                    preference.putString(ContentPreference.PreferenceKey.RATE_US, object.toString());
                } catch (JSONException e) {
                    Logger.log("Exception", e.getMessage());
                }
            }

            // Call analytics
            if (v == laterButton) {
                ChatApplication.logNamedEvent("RATING_CANCEL");
                dismiss();
            } else if (v == submitButton) {
                ChatApplication.logNamedEvent("RATING_SUBMITTED");
                PlayStoreRater.rate(getActivity());
                dismiss();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Stores the current time as RATE_TIME_OPEN in Joda's ISO-8601 text, before super.onDestroy()
        // runs.
        preferences.putString(ContentPreference.PreferenceKey.RATE_TIME_OPEN, (new DateTime()).toString());
        super.onDestroy();
    }
}
