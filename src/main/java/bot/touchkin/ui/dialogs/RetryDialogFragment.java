/*
 * Shows a full-screen connectivity-error dialog with an animated image and logs its open, retry
 * and cancel events. Retry goes to the attaching context when that context implements
 * RetryListener; otherwise retryConnection reports RESULT_OK with retry=true to the target
 * fragment and dismisses. Cancel finishes the host activity. The static attemptCount decides
 * whether a feedback button replaces the retry button.
 */
package bot.touchkin.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

public class RetryDialogFragment extends DialogFragment {

    private RetryListener retryListener;
    /**
     * Static, so one value is shared by all instances; the constructor resets it to 1 on every
     * creation, and only a value above 1 hides retry in onViewCreated.
     */
    static int attemptCount;
    ImageView serverDownImage;

    public RetryDialogFragment() {
        attemptCount = 1;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Adds a fixed entry so outState is never empty before the superclass saves its own state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatApplication.logNamedEvent("CONNECTIVITY_RETRIED");
                // The listener is checked at click time, so once onDetach clears it, a retry falls
                // back to retryConnection.
                if (retryListener == null) retryConnection();
                else retryListener.onRetry();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is expected to be non-null while the view can be tapped;
                // CONNECTIVITY_CANCELLED is logged after finish() has been requested.
                getActivity().finish();
                ChatApplication.logNamedEvent("CONNECTIVITY_CANCELLED");
            }
        });

        // With attemptCount at 1, retry stays and feedback keeps the visibility set in its layout.
        if (attemptCount > 1) {
            view.findViewById(R.id.retry).setVisibility(View.GONE);
            view.findViewById(R.id.feedback).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.sendFeedbackEmail(getContext());

            }
        });

        serverDownImage = view.findViewById(R.id.image_serverdown);
        // The animation start is posted to the image's message queue so it runs after the view is
        // laid out. The background must be an AnimationDrawable or the cast throws, and an
        // animation that is already running is not restarted.
        serverDownImage.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) serverDownImage.getBackground();
                if (!frameAnimation.isRunning()) {
                    frameAnimation.start();
                }
            }
        });
    }

    public void retryConnection() {
        Intent resultIntent = new Intent();
        Bundle out = new Bundle();
        out.putBoolean("retry", true);
        resultIntent.putExtras(out);
        // The result carries retry=true and is sent only when getTargetFragment() is non-null. dismiss() runs either
        // way.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
        }
        dismiss();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement RetryListener leaves the field null, which routes
        // retry to retryConnection.
        if (context instanceof RetryListener) {
            retryListener = (RetryListener) context;
        }
    }

    public interface RetryListener {
        void onRetry();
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
        // Clears the window background so only the inflated layout shows; CONNECTIVITY_OPENED is
        // logged each time the view is created.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ChatApplication.logNamedEvent("CONNECTIVITY_OPENED");
        View rootView = inflater.inflate(R.layout.fragment_retry_dialog, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the host is no longer referenced after onDetach.
        retryListener = null;
    }
}
