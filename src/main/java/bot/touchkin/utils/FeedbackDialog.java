/*
 * Shows a full-screen, transparent dialog that redraws a chat message over its place on screen and
 * offers like, dislike, edit, note and issue-report actions on it. Callers create it with
 * newInstance, which puts the message in the arguments and the anchor view in a static field, and
 * then add it with showFragment. onCreateView reads both back and positions the copy. Saved
 * actions end in sendFeedback, which posts a JSON body, hands the message to the target fragment
 * through onActivityResult and dismisses; issue reports go to the hosting activity instead.
 */
package bot.touchkin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import bot.touchkin.model.Content;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.wysa.ascension.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.databinding.AppFlags;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * Written by every newInstance call, so it holds the view from the latest call and outlives
     * this dialog; it may be null, which onCreateView checks before reading positions from it.
     */
    static View anchorView;
    private View rootView;
    /**
     * Read from the arguments in onCreateView; votes and edits are written into this object, and
     * sendFeedback returns the same object to the target fragment.
     */
    private Content content;
    /**
     * Also kept in the arguments, so onCreateView can restore it if the fragment is recreated;
     * false together with AppFlags.enabled false reveals the bottom message bar.
     */
    boolean longPress;
    ProgressDialog progressDialog;
    /**
     * Text field of whichever edit or note alert was opened last; null until then, which
     * hideKeyboard and sendFeedback both allow for.
     */
    EditText noteInput;
    /**
     * Rebuilt on each showIssueDialog call; the item handler looks up the chosen label in it by
     * position.
     */
    ArrayAdapter<String> dialogSelectionArrayAdapter;
    private FeedbackListener listener;
    private int backStackId;

    /**
     * A like sets emoji status 1 and sends feedback "like" at once; a dislike sets status 2 and
     * opens a note alert, and "dislike" is sent only if that note is saved with text. The status
     * is set first, so the message returned to the target fragment already carries it.
     */
    private void onThumbVoted(boolean state, ImageView imageView) {

        imageView.clearAnimation();
        if (state) {
            imageView.setImageResource(R.drawable.ic_thumb_up_black_24dp);
            content.setEmojiStatus(1);
            sendFeedback(false, "like", null);
        } else {
            imageView.setImageResource(R.drawable.ic_thumb_down_black_24dp);
            content.setEmojiStatus(2);
            showNoteDialog("dislike", "What didn't work for you?", "Tell menu_tool_selected");
        }
        imageView.setVisibility(View.VISIBLE);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
    }


    /**
     * Use this instead of the constructor: the flag and message go into the arguments, with
     * Content passed as a Serializable, while the view is stored statically.
     */
    public static FeedbackDialog newInstance(Content data, View v, boolean isChatLongPress) {
        FeedbackDialog f = new FeedbackDialog();
        Bundle args = new Bundle();
        anchorView = v;
        args.putBoolean("isLongpress", isChatLongPress);
        args.putSerializable("data", data);
        f.setArguments(args);
        f.longPress = isChatLongPress;
        return f;
    }


    /**
     * Closes the keyboard opened for the last note field, using that field's window token; without
     * a note field it does nothing. It must run while the fragment is attached, since it asks
     * getActivity for the input service.
     */
    private void hideKeyboard() {
        if (noteInput != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
        }
    }

    /**
     * Opens an alert titled t with message m and a text field. Save with text calls sendFeedback
     * with isNote false, passing the text as the note and feedback as its label; a null label
     * leaves the "feedback" key out of the body.
     */
    private void showNoteDialog(String feedback, String m, String t) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(t);
        builder.setMessage(m);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.editor, null);
        noteInput = view.findViewById(R.id.message_sm);
        // Forces the keyboard up 100 ms later, by which time show() below has run and the field
        // belongs to a window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(noteInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

            }
        }, 100);

        builder.setView(view);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String str = noteInput.getText().toString();
                // Empty text only shows a toast; the alert still closes, as AlertDialog buttons
                // dismiss after their handler, so nothing is sent.
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(getContext(), "Please enter some note", Toast.LENGTH_SHORT).show();

                } else {
                    sendFeedback(false, feedback, str);
                    hideKeyboard();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard();
            }
        });

        AlertDialog alertDialog = builder.create();
        // getButton returns the buttons only after the dialog is shown, so the colours are set
        // after show().
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

    }


    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 100);
    }

    /**
     * Makes the dialog window fill the screen, so the screen coordinates applied in onCreateView
     * fall near the matching spot in this window.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Runs after onCreateView, so rootView is already inflated when the buttons are wired to
     * onClick.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        rootView.findViewById(R.id.like_sm).setOnClickListener(this);
        rootView.findViewById(R.id.dislike_sm).setOnClickListener(this);
        rootView.findViewById(R.id.edit_message_sm).setOnClickListener(this);
        rootView.findViewById(R.id.notes_sm).setOnClickListener(this);
        LinearLayout layout = rootView.findViewById(R.id.bottom_sm);

        if (!AppFlags.enabled && !longPress) {
            LinearLayout bottomLayout = rootView.findViewById(R.id.bottom_msg_sm);
            bottomLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * A tap outside the dialog's content cancels it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Builds a single-choice list from the Remote Config value "issue_reporter", a JSON object
     * whose "issues" array holds the labels, e.g. {"issues":["Wrong reply","Other"]} gives two
     * rows. A missing key or malformed JSON throws JSONException to the caller.
     */
    void showIssueDialog() throws JSONException {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.circle_icon);
        builder.setTitle("Report and issue :-");
        dialogSelectionArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);

        String data = FirebaseRemoteConfig.getInstance().getString("issue_reporter");

        JSONObject jsonObject = new JSONObject(data);
        JSONArray jsonArray = jsonObject.getJSONArray("issues");
        for (int i = 0; i < jsonArray.length(); i++) {
            String issue = jsonArray.getString(i);
            dialogSelectionArrayAdapter.add(issue);
        }

        builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());

        // Picking a row passes its label and the message's question id to the listener; no
        // feedback is sent and this dialog stays open.
        builder.setAdapter(dialogSelectionArrayAdapter, (dialog, which) -> listener.onIssueSelected(dialogSelectionArrayAdapter.getItem(which), content.getQuestionId()));
        builder.show();
    }

    /**
     * With isNote true the note field's text is sent as "edited_text" and stored in content;
     * otherwise an earlier edit, the note and the label are each added only when non-empty, so a
     * plain like sends original_text, feedback "like", content_index and question_id. The request
     * is queued without waiting and failures are only logged. Returns false only for an empty
     * edit; a JSONException is logged and still yields true.
     */
    boolean sendFeedback(boolean isNote, String feedback, String feedbackNote) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("please wait...");
        progressDialog.setCancelable(false);
        String note = null;
        if (noteInput != null) {
            note = noteInput.getText().toString();
        }
        if (TextUtils.isEmpty(note) && isNote) {
            Toast.makeText(getActivity(), "Please enter something", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("original_text", content.getValue());
            if (isNote) {
                jsonObject.put("edited_text", note);
            } else {
                if (!TextUtils.isEmpty(content.getEdited())) {
                    jsonObject.put("edited_text", content.getEdited());
                }
                if (!TextUtils.isEmpty(feedbackNote)) {
                    jsonObject.put("note", feedbackNote);
                }
                if (!TextUtils.isEmpty(feedback)) {
                    jsonObject.put("feedback", feedback);
                }
            }

            jsonObject.put("content_index", content.getIndex());
            jsonObject.put("question_id", content.getQuestionId());
            BotApiClient.getInstance().getBotApiService().feedback(JsonBodies.toJsonBody(jsonObject)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Logger.log("Exception", t.getMessage());
                }
            });

            // A saved edit becomes the content's edited reply, and the next edit dialog starts
            // from it.
            if (isNote) {
                content.setEdited(noteInput.getText().toString());
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", content);
            intent.putExtras(bundle);
            // Requires the caller to have set a target fragment; it gets RESULT_OK with the
            // message under "data" before the request above has returned.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            dismiss();
        } catch (JSONException e) {
            Logger.log("Exception", e.getMessage());
        }
        return true;
    }

    /**
     * Adds the dialog with no container and commits the caller's transaction; the returned id is
     * negative unless the caller added it to the back stack.
     */
    public int showFragment(androidx.fragment.app.FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        backStackId = transaction.commit();
        return backStackId;
    }

    /**
     * The host context must implement FeedbackListener; any other host fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FeedbackListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement GetData");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Dispatches on the tapped view: the backdrop dismisses, like and dislike record a vote, edit
     * opens a prefilled editor and notes opens a remark alert.
     */
    @Override
    public void onClick(View v) {
        // Taps on parts of the layout with no click handler of their own reach rootView and close
        // the dialog.
        if (rootView == v) {
            dismiss();
        } else if (R.id.like_sm == v.getId()) {
            ImageView imageView = v.findViewById(R.id.thumbs_up);
            onThumbVoted(true, imageView);
        } else if (R.id.dislike_sm == v.getId()) {
            ImageView imageView = v.findViewById(R.id.thumbs_down);
            onThumbVoted(false, imageView);
        } else if (R.id.edit_message_sm == v.getId()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Recommendation");
            builder.setMessage("Suggest another response by Chatmate");

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.editor, null);
            noteInput = view.findViewById(R.id.message_sm);
            // The editor starts from the latest edit if there is one, otherwise from the original
            // text.
            if (TextUtils.isEmpty(content.getEdited())) {
                noteInput.setText(content.getValue());
            } else {
                noteInput.setText(content.getEdited());
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(noteInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            }, 100);
            noteInput.setSelection(noteInput.getText().length());


            builder.setView(view);

            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendFeedback(true, null, null);
                    hideKeyboard();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideKeyboard();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (R.id.notes_sm == v.getId()) {
            showNoteDialog(null, "Add any remark about this response", "Feedback");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requests no title and a transparent background before the view is built; requestFeature
        // has to precede setting the window's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Bundle bundle = getArguments();
        content = (Content) bundle.getSerializable("data");
        longPress = bundle.getBoolean("isLongpress");
        rootView = inflater.inflate(R.layout.special_menu, container, false);
        rootView.setOnClickListener(this);
        TextView itemText = rootView.findViewById(R.id.message);
        ImageView itemImage = rootView.findViewById(R.id.item_image);
        RelativeLayout itemImageContainer = rootView.findViewById(R.id.image_view_container);
        TextView imageTxt = rootView.findViewById(R.id.image_text);
        ImageView imageMessage = itemImageContainer.findViewById(R.id.message_image);
        Rect location = new Rect();
        if (anchorView != null) {
            anchorView.getGlobalVisibleRect(location);
        }
        View source = rootView.findViewById(R.id.item);
        View container1 = rootView.findViewById(R.id.bottom_sm);
        imageMessage.setVisibility(View.GONE);

        if (TextUtils.isEmpty(content.getEdited())) {
            itemText.setText(content.getValue());
        } else {
            itemText.setText(content.getEdited());
        }

        // Place the copied message over the original one on screen
        if (anchorView != null) {
            int[] position = new int[2];
            anchorView.getLocationOnScreen(position);
            source.setX(position[0]);
            source.setY(position[1] - AppHelper.dpToPxByDpi(25.0f, getContext()));
            container1.setX(source.getX());
            container1.setY(source.getY());
        }



        if (content.getValue().contains("http")) {
            Linkify.addLinks(itemText, Linkify.WEB_URLS);
        }
        rootView.findViewById(R.id.report_issue).setOnClickListener(v -> {
            try {
                showIssueDialog();
            } catch (JSONException e) {
                Logger.log("Exception", e.getMessage());
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Implemented by the hosting activity to receive a reported issue label together with the
     * message's question id.
     */
    public interface FeedbackListener {
        void onIssueSelected(String issue, String questionId);
    }

}
