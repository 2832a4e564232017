/*
 * Runs a chat screen against a bot server over the application's shared socket. connectSocket
 * registers listeners, and every connect sends a "get" handshake whose path carries first-launch,
 * question, notification and version details. Answers go out as "post" events that wrap a target
 * url and data, and the last one sent is kept for a resend after reconnecting. showQuestion adds
 * bot content to the contents list, which backs ChatAdapter2, and fills the answer area for the
 * question type: option buttons or chips, pickers, the smiley check-in, or free text. Typed lines
 * are held in pendingText and sent together after a pause. Voice mode adds text-to-speech and
 * speech recognition. Most UI steps are posted with delays and first check isChatActive.
 */
package bot.touchkin.ui.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.databinding.AppFlags;
import app.ui.adapters.ChatActionListener;
import app.ui.adapters.ChatAdapter2;
import app.ui.events.PaymentModeEvent;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;
import bot.touchkin.model.SosModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.services.AudioService;
import bot.touchkin.storage.ChatStorage;
import bot.touchkin.ui.ActivityWebView;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.YoutubeFullscreen;
import bot.touchkin.ui.YoutubeWebView;
import bot.touchkin.ui.account.LogoutHelper;
import bot.touchkin.ui.assessment.AssessmentActivity;
import bot.touchkin.ui.assessment.CheckInAssessmentActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.ui.dialogs.EnablePinDialog;
import bot.touchkin.ui.dialogs.RetryDialogFragment;
import bot.touchkin.ui.dialogs.ScienceDialogFragment;
import bot.touchkin.ui.journey.ListDetails;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.referral.CelebrationActivity;
import bot.touchkin.ui.referral.ReferralActivity;
import bot.touchkin.ui.smiley.SmileyView;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.ui.video.VideoActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.AutoResizeTextView;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.touchkin.utils.DelayedContentTask;
import bot.touchkin.utils.FeedbackDialog;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkUtils;
import bot.touchkin.utils.PlayStoreRater;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.ViewUtils;
import bot.touchkin.utils.chips.ChipCloud;
import bot.touchkin.utils.chips.ChipListener;
import bot.touchkin.utils.chips.FlowLayout;
import bot.touchkin.utils.layoututils.CustomEditTextView;
import bot.wysa.ascension.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import inapp.wysa.InAppManager;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URLEncoder;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatFragment extends Fragment implements ChatActionListener {
    final String logTag = ChatFragment.class.getSimpleName();
    /**
     * Used by submitCheckIn to turn the check-in response body into an AssessmentRoot.
     */
    final Gson gson = new Gson();
    /**
     * Media timer tasks are posted and removed on this handler. postTrigger, handleNewIntent,
     * onDestroy and the Exit choice of the media prompt each clear all of its pending callbacks.
     */
    final Handler mainHandler = new Handler();
    /**
     * Holds the answer-area task that showAnswerOptions posts for questions without options, and
     * the delayed handling of request 672. postTrigger, handleNewIntent and onDestroy clear it.
     */
    final Handler timerHandler = new Handler();
    /**
     * Keyed by message index. scheduleMediaTimer posts the entry at key 0, and cancelMediaTimer
     * removes the entry at selectedIndex + 1.
     */
    final Map<Integer, DelayedContentTask<Content>> mediaTimers = new HashMap<>();
    /**
     * Static, so its value is shared by every instance of this fragment. When true, startSession
     * restores stored history instead of starting fresh. For tool, card or sos launches,
     * startHandshake sets firstLaunch to its negation.
     */
    public static boolean sessionResumed;
    SmileyView smileyView;
    /**
     * Static default of 1000 ms, overwritten in onCreate from the remote config key "typing_time".
     * submitCheckIn waits two or four times this value, and request 672 waits once. With 1000 and
     * a second header line, the check-in screen opens after 4000 ms.
     */
    static int typingDelay = 1000;
    /**
     * Five labels that updateSmileyText picks in 20-point bands of the slider percentage: index 0
     * for 80 to 100, down to index 4 for 0 to under 20. Index 2 is the starting label set in
     * onCreate and finishSmileyIntro.
     */
    String[] smileyTexts = new String[]{"As good as it gets", "Pretty good", "Okay I guess…", "Not great…", "Don’t even ask…"};
    /**
     * A plan chosen while the socket was down. The handshake acknowledgement posts its first
     * button payload and then clears the field.
     */
    PlansModel.Item pendingPlan = null;
    /**
     * Lines the user has sent but that have not yet reached the server, joined by newlines.
     * autoSendTask sends the whole string as one message and then empties it.
     */
    String pendingText = "";
    /**
     * Schedules idleSendTask and autoSendTask. Text edits, focus changes and the send button
     * remove these callbacks, so the wait starts over.
     */
    Handler inputHandler = new Handler();
    /**
     * Set by the global layout listener in setupKeyboardListener. While it is true, emptying the
     * input field does not schedule an automatic send.
     */
    boolean keyboardOpen = false;
    CustomEditTextView messageInput;
    private ImageView sendButton;

    /**
     * Base index for cancelMediaTimer, which looks up the media timer at selectedIndex + 1.
     */
    int selectedIndex = 0;

    private ContentPreference preferences;
    /**
     * Sent as isFirstTime in the handshake path, and set to false as soon as a handshake path is
     * built. handleNewIntent and the chat deep link set it to true again, so the next handshake
     * can ask for a specific questionId.
     */
    private boolean firstLaunch = true;
    /**
     * Set by restartOrClose before reconnecting, so the handshake acknowledgement resends
     * lastPayload. Cleared after that resend.
     */
    private boolean reconnecting = false;
    /**
     * Cleared by disconnectListener and set back to true at the end of startHandshake.
     */
    private boolean connected = true;
    ChatStorage chatStorage;
    RecyclerView messagesView;
    private LinearLayoutManager layoutManager;
    private View rootView;
    LinearLayout answerContainer;
    private LinearLayout smileyContainer;
    LinearLayout freeTextContainer;
    ChatAdapter2 chatAdapter;
    private ProgressDialog progressDialog;
    /**
     * The last payload emitted whose acknowledgement has not yet reported statusCode "200". The
     * handshake acknowledgement resends it before anything else.
     */
    private JSONObject pendingPayload;
    private ChatModel currentModel;
    /**
     * Collects the pieces of a long_text answer, each with a leading space. It is sent as one text
     * when the end option is tapped, then set to null. startSpeechRecognition replaces it with an
     * empty builder.
     */
    private StringBuilder longTextBuffer;
    private Socket socket;
    /**
     * Shortcut text saved by sendShortcutText while disconnected. The handshake acknowledgement
     * sends it once and clears it.
     */
    private String pendingShortcut;
    /**
     * A performance trace started for each bot post by startBotMessageTrace. The connect error and
     * timeout listeners tag it and stop it.
     */
    Trace messageTrace;
    boolean textSubmitted;
    /**
     * Set by onSeekStart and cleared by seekTo. While it is set, audioConnection ignores a new
     * service binding.
     */
    boolean stopped;
    /**
     * While true, a mic tap only shows a toast. onPause clears it, and so does speakContent when a
     * user click finds nothing to say.
     */
    boolean speaking;
    private boolean ttsReady;
    private AudioService audioService;
    private Trace handshakeTrace;
    /**
     * The host activity cast to BaseBillingActivity in onCreate, and cast again in postTrigger.
     */
    BaseBillingActivity activity;
    JSONObject lastPayload = null;
    /**
     * Shared with ChatAdapter2. The media timer prompt resets the entry for its key to 0.
     */
    private final Map<String, Long> lastTimestamps = new HashMap<>();
    /**
     * The backing list of ChatAdapter2, shared by reference. Audio callbacks and dialog results
     * find items by their position in it.
     */
    private final ArrayList<Content> contents = new ArrayList<>();
    TextToSpeech textToSpeech;
    /**
     * Checkbox tags from the multi-choice dialog, kept in the order they were checked. Cleared
     * each time the dialog opens.
     */
    private final List<Object> selectedOptions = new ArrayList<>();
    RetryDialogFragment retryDialog = null;
    /**
     * Starts at 60 dp and is converted to pixels in onCreate. It is later replaced by the measured
     * height of freeTextContainer, and computeAnswerHeight uses it as the height of one row.
     */
    private int answerHeight = 60;
    /**
     * Counts the lines queued since the last automatic send. autoSendTask logs the count when it
     * is above 1, then resets it.
     */
    private int messageCount = 0;
    /**
     * Time of the last accepted option tap, from elapsedRealtime. Taps within 1000 ms of it are
     * ignored.
     */
    private long lastClickTime = 0L;
    private final Handler delayHandler = new Handler();
    /**
     * Fragment arguments saved in onCreate. resumeOrStartChat treats a "uri" entry as a deep link.
     */
    private Bundle arguments = null;
    /**
     * Set to true for tool, card or sos launches. startHandshake then adds it to the handshake
     * path.
     */
    private boolean suppressChat = false;
    private SpeechRecognizer speechRecognizer;
    private TextView speakLabel;
    /**
     * The key under which showAnswerOptions stores its task in pendingTimers, so onTimerStarted
     * and cancelMediaTimer can cancel it.
     */
    private final Integer mediaTimerKey = 9923;
    private final Map<Integer, DelayedContentTask<Content>> pendingTimers = new HashMap<>();
    View micContainer;
    /**
     * Set by initVoiceChat from the "enable_voice_chat" intent extra. When true, micContainer is
     * shown wherever the free-text field would otherwise appear.
     */
    boolean voiceChatEnabled;
    /**
     * The label shown under the smiley slider, updated by updateSmileyText.
     */
    private final Content smileyContent = new Content();
    /**
     * The first percentage callback from the smiley shows the feedback button and sets this flag.
     * Later callbacks only update the label.
     */
    boolean smileyShown;
    /**
     * Chooses what the finish and open_feed actions do: start NavigationActivity, or set a result
     * on the host activity.
     */
    boolean launchedFromHome = false;
    boolean finishRequested;
    String utteranceId;
    /**
     * Set when playAudio binds AudioService. onDestroy unbinds and stops the service only when it
     * is set.
     */
    boolean audioBound = false;

    /**
     * The attached context, cast in onAttach. notifyCoach, notifyToolkit and the journey methods
     * call showMessage on it with codes 1, 2 and 3.
     */
    private PlanDetailsCallback host;
    /**
     * Makes sure only the first result of a listening session is queued. launchSpeechIntent sets
     * it to true, and onResults clears it.
     */
    private boolean awaitingSpeech = true;

    /**
     * Handed to ChatAdapter2 in onAttach. The adapter calls it for the "why" link and for long
     * presses on a message.
     */
    ContentActionListener actionListener = new ContentActionListener() {
        @Override
        public void onWhyRequested(Content content) {
            // Request code 3221 lets a retry result from the dialog call restartOrClose in
            // onActivityResult.
            Fragment fragment = ScienceDialogFragment.newInstance(content.getQuestionId(), "why");
            fragment.setTargetFragment(ChatFragment.this, 3221);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragment, "scienceDialog");
            fragmentTransaction.commit();
        }

        @Override
        public void onContentLongPress(Content content, View view, boolean enableNonText) {
            // Debug builds copy the message value. Otherwise, only bot messages respond: their
            // question id is copied and a FeedbackDialog opens with request 3331, whose result
            // puts the edited content back into the list.
            if (AppFlags.isDebug) {
                copyContent(content, false);
            } else {
                if (!content.isCurrentUser()) {
                    copyContent(content, true);
                    FeedbackDialog dialog = FeedbackDialog.newInstance(content, view, enableNonText);
                    dialog.setCancelable(true);
                    dialog.setTargetFragment(ChatFragment.this, 3331);
                    dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "viewPass");
                }
            }
        }

        // With copyQuestion true the question id is copied and shown in a toast; otherwise the
        // message value is copied. Null content is ignored.
        public void copyContent(Content content, boolean copyQuestion) {
            if (content != null) {
                if (copyQuestion) {
                    ViewUtils.copyToClipboard(getActivity(), content.getQuestionId(), false);
                    Toast.makeText(getActivity().getApplicationContext(), content.getQuestionId(), Toast.LENGTH_SHORT).show();
                } else {
                    ViewUtils.copyToClipboard(getActivity(), content.getValue(), true);
                    Toast.makeText(getActivity().getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Passed to postAction when the acknowledgement result does not matter.
     */
    ResultCallback2<Boolean> noopCallback = result -> {
    };

    /**
     * Listens for "fetch_inapp_triggers". The failure event is logged only when the fetch callback
     * reports isEmpty as false, and its bundle goes with the event.
     */
    private final Emitter.Listener inappListener = args -> InAppManager.getInstance().fetchTriggers((bundle, isEmpty) -> {
        if (isEmpty) return;
        ChatApplication.logAnalyticsEvent(new AnalyticsEvent("IN_APP_FETCH_FAILED", bundle));
    });

    /**
     * Listens for "update_segments" and fetches the user property over REST, handing the response
     * to UserPropertyCallback.
     */
    private final Emitter.Listener userPropertyListener = args -> BotApiClient.getInstance().getBotApiService().getUserProperty().enqueue(new UserPropertyCallback(this));

    /**
     * Listens for "update_stages". The payload arrives off the UI thread, so the work is posted
     * with runOnUiThread. A payload with both page and newly_unlocked calls host.updateProgress(2,
     * 1). A true get_subscription_status fetches the subscription status with a restore listener.
     */
    private final Emitter.Listener stagesListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (args != null && args.length > 0) {
                    Object object = args[0];
                    if (object instanceof JSONObject) {
                        getActivity().runOnUiThread(() -> {
                            JSONObject jsonObject = (JSONObject) object;
                            if (jsonObject.has("page") && jsonObject.has("newly_unlocked")) {
                                host.updateProgress(2, 1);
                            }
                            try {
                                if (jsonObject.has("get_subscription_status") && jsonObject.getBoolean("get_subscription_status")) {
                                    SubscriptionManager billingManager = SubscriptionManager.createWithListener(new PurchaseRestoreListener(ChatFragment.this));
                                    billingManager.fetchStatus();
                                }
                            } catch (JSONException exception) {
                                Logger.log("Exception", exception.getMessage());
                            }

                        });

                    }
                }
            } catch (Exception exception) {
                Logger.log("Exception", exception.getMessage());
            }
        }
    };

    /**
     * Listens for "update_data". open_dass starts AssessmentActivity with request 946. rate_us is
     * stored inverted as STOP_RATE_US. The first rate_us also saves the whole body under RATE_US
     * with a date_time stamp. For example, {"rate_us":true} stores STOP_RATE_US false and the body
     * plus date_time "yyyy-MM-dd".
     */
    private final Emitter.Listener dataListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (args != null && args.length > 0) {
                    Object first = args[0];
                    if (first instanceof JSONObject) {
                        JSONObject body = (JSONObject) first;
                        if (body.has("open_dass")) {
                            Intent intent = new Intent(getActivity(), AssessmentActivity.class);
                            startActivityForResult(intent, 946);
                        }
                        if (body.has("rate_us")) {
                            preferences.putBoolean(PreferenceKey.STOP_RATE_US, !body.getBoolean("rate_us"));
                        }
                        if (body.has("rate_us") && !preferences.has(PreferenceKey.RATE_US)) {
                            DateTime dateTime = new DateTime();
                            String date = dateTime.toString("yyyy-MM-dd");
                            body.put("date_time", date);
                            preferences.putString(PreferenceKey.RATE_US, body.toString());
                        }
                    }
                }
            } catch (Exception exception) {
                exception.getStackTrace();
            }
        }
    };

    /**
     * Runs on every connect, reconnects included. It records the free-text height, dismisses the
     * reconnect dialog, and starts a handshake with the host intent's extras, so each new
     * connection announces itself again.
     */
    private final Emitter.Listener connectListener = args -> {
        Logger.log("Connected", "now");
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            answerHeight = freeTextContainer.getHeight();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (activity != null && activity.getIntent() != null)
                startHandshake(activity.getIntent().getExtras());

        });


    };

    /**
     * Acquired with a two-minute timeout when listening starts, and released by
     * stopSpeechListening if still held.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Shows a typing bubble 1500 ms after the field is left empty with text still queued, before
     * autoSendTask sends it at 4000 ms.
     */
    Runnable idleSendTask = () -> addTypingBubble(new Content(), true);

    /**
     * Sends everything in pendingText as one message. The send button schedules it after 4000 ms
     * and spoken text after 300 ms. fromTokenExpiry is true because each line already got its own
     * bubble when it was queued, so sendUserText must not add another.
     */
    Runnable autoSendTask = new Runnable() {
        @Override
        public void run() {
            if (isChatActive()) {
                messageInput.setEnabled(false);
                hideKeyboard();
                showViews(false, freeTextContainer, answerContainer);
                sendUserText(pendingText, true);
                logMessageEvent("MESSAGE_SENT", currentModel.getQuestionType(), pendingText.length());
                pendingText = "";
                if (messageCount > 1) logMessageCount(messageCount);
                messageCount = 0;
                scrollToEnd(false);
            }

        }
    };

    /**
     * Only marks the connection as lost. A new connect fires connectListener, which handshakes
     * again.
     */
    private final Emitter.Listener disconnectListener = args -> {
        Logger.log("Disconnected", "now");
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            connected = false;
            setConnecting(false);
        });
    };

    /**
     * Stops the message trace with an error tag and closes the reconnect dialog. The toast appears
     * only when a dialog was open.
     */
    private final Emitter.Listener connectTimeoutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (messageTrace != null) {
                    messageTrace.putAttribute("BM_ACK_ERROR", "onConnectErrorTimeOut");
                    messageTrace.stop();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    Toast.makeText(activity, "Please try after sometime...", Toast.LENGTH_SHORT).show();

                }
            });

        }
    };

    /**
     * Same handling as a connection timeout, but the trace tag reads onConnectError.
     */
    private final Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (messageTrace != null) {
                    messageTrace.putAttribute("BM_ACK_ERROR", "onConnectError");
                    messageTrace.stop();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    Toast.makeText(activity, "Please try after sometime...", Toast.LENGTH_SHORT).show();
                }
            });

        }
    };

    /**
     * The shared handler for option buttons, chips and server_down choices. The view must carry
     * the ChatModel under R.string.object and the Option under R.string.messageAction.
     */
    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Debounce: a second tap within 1000 ms of the last accepted one is dropped.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            ChatModel chatModel = (ChatModel) view.getTag(R.string.object);

            ChatModel.Option option = (ChatModel.Option) view.getTag(R.string.messageAction);

            logMessageEvent("MESSAGE_SENT", chatModel.getQuestionType(), option.getContent().length());

            Content newContent = new Content();
            String questionType = chatModel.getQuestionType();
            // Only these question types echo the option as a user bubble. For other types
            // newContent stays an empty Content.
            if (questionType.matches("text|image|combo|long_text|server_down")) {
                newContent.setType(option.getType());
                newContent.setValue(option.getContent());
            }

            // server_down choices are handled here and are not posted to the server. close_app
            // finishes the activity, and restart_socket or any other action reconnects.
            if (chatModel.getQuestionType().equalsIgnoreCase("server_down")) {
                String action = option.getAction();
                switch (action) {
                    case "close_app":
                        restartOrClose(true);
                        break;
                    case "restart_socket":
                    default:
                        restartOrClose(false);
                }
                return;
            }


            // With no network a toast appears and nothing is posted.
            if (NetworkUtils.isConnected(getActivity())) {

                try {
                    chatAdapter.notifyItemChanged(contents.size() - 1);

                    // Picker actions are not echoed now, because the picker's own result adds the
                    // bubble.
                    if (option.getAction() == null || !option.getAction().matches("time_picker|date_picker|date_time_picker"))
                        addMessage(newContent, true);
                    animateViews(false, false, answerContainer, freeTextContainer, micContainer);
                    // For long_text the send icon comes back. An option without a payload, such as
                    // the one from createEndOption, sends the whole buffer as one text and stops
                    // here. The buffer is set to null so the next long_text starts empty.
                    if (chatModel.getQuestionType().equalsIgnoreCase("long_text")) {
                        if (sendButton != null) {
                            sendButton.setImageResource(R.drawable.ic_send_24dp);
                        }
                        if (option == null || option.getPayload() == null) {

                            if (longTextBuffer != null) {
                                sendTextToBot(longTextBuffer.toString());
                            }
                            longTextBuffer = null;

                            return;
                        }
                    }


                    // These actions run at once without posting. Any other option posts its
                    // payload first, and handleOptionAction runs from the acknowledgement
                    // callback, whatever status that reports.
                    if (option.getAction() != null && option.getAction().matches("open_dass|sign_up|time_picker|date_picker|date_time_picker")) {
                        handleOptionAction(chatModel, newContent, option, view);
                    } else {
                        // The trace type comes from the option type, so a "text" option gives
                        // "BUTTON_TEXT".
                        startBotMessageTrace(chatModel.getTargetUrl(), "BUTTON_" + option.getType().toUpperCase());
                        postAction(chatModel.getTargetUrl(), new JSONObject(option.getPayload()), true, result -> handleOptionAction(chatModel, newContent, option, view));
                    }
                } catch (Exception exception) {
                    Logger.log("Exception", exception.getMessage());
                }
            } else {
                Toast.makeText(getActivity(), R.string.disconnect, Toast.LENGTH_SHORT).show();
            }
        }

    };

    private final Emitter.Listener messageListener = new ChatMessageListener(this);

    /**
     * Adds or removes a checkbox's tag in selectedOptions. The order of checking decides how the
     * tags are joined later.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = (button, isChecked) -> {
        if (isChecked) {
            selectedOptions.add(button.getTag());
        } else {
            selectedOptions.remove(button.getTag());
        }
    };

    /**
     * Joins the checked tags with no separator, so checking 3 and then 1 sends "31". The dialog is
     * kept in the Done button's tag, so it can be dismissed here.
     */
    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String selectedText = "";
            for (Object selected : selectedOptions) {
                selectedText = selectedText.concat((String) selected);
            }
            ((Dialog) view.getTag()).dismiss();
            // The joined text goes through the input field and is then sent with sendUserText,
            // which adds the user bubble.
            messageInput.setText(selectedText);
            String userInput = messageInput.getText().toString();
            sendUserText(userInput, false);
        }
    };

    /**
     * Ignored after onSeekStart until seekTo clears stopped. Progress callbacks index contents
     * by position, and the seek bar length is set only when both values are non-zero.
     */
    ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (stopped) {
                return;
            }
            // Once bound, later calls to playAudio go straight to this service.
            audioService = ((AudioService.LocalBinder) binder).getService();
            audioService.setPlaybackListener(new AudioService.PlaybackListener() {
                @Override
                public void onProgress(long progress, long duration, String state, String url, int position) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // The seek bar length is set only when both progress and duration are
                            // non-zero. The label and playing state update on every tick.
                            if (progress != 0L && duration != 0L) {
                                contents.get(position).setSeekbar((int) duration);
                            }
                            contents.get(position).setProgressSeek((int) progress);
                            contents.get(position).setSeekbarText(AppHelper.formatDuration(duration));
                            contents.get(position).setPlaying(state);
                            chatAdapter.notifyItemChanged(position);
                        });
                    }
                }

                @Override
                public void onCompleted(int position) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // Completion sets the item's state string to "Pause", and the row is
                            // redrawn.
                            contents.get(position).setPlaying("Pause");
                            chatAdapter.notifyItemChanged(position);
                        });
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Asks the host to show message code 1 with the given payload. Nothing happens without a host.
     */
    private void notifyCoach(String payload) {
        if (host != null) {
            host.showMessage(1, payload);
        }
    }

    /**
     * Puts an inline DatePicker in the answer area. The range runs from now to now plus count
     * units: one unit is a day, or a week when magnitude is "week". count defaults to 30. With
     * "week" and count 4, the last date is 28 days ahead.
     */
    private void showDatePicker(ChatModel chatModel, int timing) {
        answerContainer.removeAllViews();
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.date_picker, null);
        // Kept invisible until the delayed showViews below fades it in after 1000 ms.
        answerContainer.setVisibility(View.INVISIBLE);
        answerContainer.addView(parent);

        long time = System.currentTimeMillis();
        long dayInMillis = 86400000L;
        String magnitude = chatModel.getMagnitude();
        if (!TextUtils.isEmpty(magnitude)) {
            if (!magnitude.equalsIgnoreCase("day")) {
                if (magnitude.equalsIgnoreCase("week"))
                    dayInMillis = 604800000L;
            }
        }
        Integer integer = chatModel.getCount();
        int minimum = (integer == null) ? 30 : chatModel.getCount();
        DatePicker datePicker = parent.findViewById(R.id.datePicker);
        Button dateSelected = parent.findViewById(R.id.selected_date);
        datePicker.setMinDate(time);
        datePicker.setMaxDate(time + (dayInMillis * minimum));
        dateSelected.setTag(datePicker);
        dateSelected.setOnClickListener(view -> {
            // Both the socket and the network must be up. Otherwise a toast appears and nothing is
            // posted.
            if (socket.connected() && NetworkUtils.isConnected(getActivity())) {
                Logger.log("selected Date", "" + answerContainer.getHeight());
                DatePicker picker = (DatePicker) view.getTag();
                DateTime dateTime = new DateTime();
                // DatePicker months start at 0 and Joda months at 1, hence the +1. The time is set
                // to midnight.
                AbstractDateTime abstractDateTime = dateTime.withDate(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()).withTime(0, 0, 0, 0);
                Logger.log("selected Date", abstractDateTime.toString());
                // The user sees the date as "dd MMMM yy", but the server receives it as
                // "yyyy-MM-dd" in the trigger field.
                String selectedDate = abstractDateTime.toString("dd MMMM yy");
                chatAdapter.notifyItemChanged(contents.size() - 1);
                Content content = new Content();
                content.setType("text");
                content.setValue(selectedDate);
                addMessage(content, true);
                try {
                    JSONObject quesPayload = new JSONObject();
                    quesPayload.put("trigger", abstractDateTime.toString("yyyy-MM-dd"));
                    quesPayload.put("questionId", chatModel.getQuestionId());
                    postAction(chatModel.getTargetUrl(), quesPayload, true, noopCallback);
                } catch (Exception exception) {
                    Logger.log("Exception", exception.getMessage());
                }
                showViews(false, answerContainer, freeTextContainer);
            } else {
                Toast.makeText(getActivity(), R.string.disconnect, Toast.LENGTH_SHORT).show();
            }
        });
        // The date picker stays hidden for one second, then fades in, scrolls into view, and the
        // typing bubble is hidden.
        new Handler().postDelayed(() -> {
            showViews(true, answerContainer);
            scrollToEnd(false);
            notifyAdapterDelayed(0);
        }, 1000);
        chatAdapter.notifyItemChanged(contents.size() - 1);
    }

    private void notifyJourneyOpen(String code) {
        if (host != null) {
            host.showMessage(3, code);
        }
    }

    /**
     * Adds the smiley slider once: a view tagged smiley_view blocks a second one. The first
     * percentage change shows the feedback button, and later changes only relabel it.
     */
    private void showSmileyView() {
        if (smileyContainer == null) return;
        if (smileyContainer.findViewWithTag("smiley_view") != null) return;

        smileyView = new SmileyView(getActivity());
        smileyView.setPercentageListener(percentage -> {
            if (smileyShown) {
                updateSmileyText(percentage);
            } else {
                showSmileyFeedback(smileyView);
                smileyShown = true;
            }

        });
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);
        fadeIn.setStartOffset(500);
        smileyView.startAnimation(fadeIn);
        smileyView.setTag("smiley_view");
        // The view is attached after 500 ms, and the fade-in has its own 500 ms start offset.
        delayHandler.postDelayed(() -> {
            if (getActivity() == null) return;
            smileyContainer.removeAllViews();
            smileyContainer.addView(smileyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) smileyView.getLayoutParams();
            // The layout params come from smileyContainer after addView, so they are LinearLayout
            // params. The 120 is in pixels.
            layoutParams.setMargins(0, 120, 0, 0);
            smileyView.setLayoutParams(layoutParams);
            finishSmileyIntro(smileyView);
        }, 500);
    }

    /**
     * Request 3432 makes onActivityResult finish the host with a result that opens the coach tab.
     */
    private void openConversionPlans(String payMode, boolean fromDeepLink, String source) {
        Intent intent = new Intent(getActivity(), ConversionPlans.class);
        intent.putExtra("source", "coach");
        if (!TextUtils.isEmpty(payMode)) {
            intent.putExtra("coach_payment_mode", payMode);
        }
        intent.putExtra("is_from_uri", fromDeepLink);
        intent.putExtra("SRC_OPEN", source);
        startActivityForResult(intent, 3432);
    }


    /**
     * Fills a NumberPicker with count labels, each equal to i * magnitude + minimum followed by
     * units. With count 3, magnitude "5", minimum "10" and units "min", the labels are "10 min",
     * "15 min" and "20 min". The defaults are count 20, step 1 and minimum 1.
     */
    private void showNumberPicker(ChatModel chatModel, int delay) {
        answerContainer.removeAllViews();
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.number_picker, null);
        answerContainer.addView(parent);
        TextView button = parent.findViewById(R.id.button1);
        NumberPicker numberPicker = parent.findViewById(R.id.numberPicker1);
        int count = 20;
        if (chatModel.getCount() != null) count = chatModel.getCount();
        // Magnitude and minimum are parsed as doubles and truncated, so "2.5" becomes a step of 2.
        int divider = TextUtils.isEmpty(chatModel.getMagnitude()) ? 1 : Double.valueOf(chatModel.getMagnitude()).intValue();
        String units = chatModel.getUnits();
        int minimum = TextUtils.isEmpty(chatModel.getMinimum()) ? 1 : Double.valueOf(chatModel.getMinimum()).intValue();
        String[] displayedValues = new String[count];
        for (int i = 0; i < count; i++) {
            displayedValues[i] = i * divider + minimum + " " + units;
        }
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(count - 1);
        // The wheel starts on the second label, index 1, and does not wrap past either end.
        numberPicker.setValue(1);
        numberPicker.setDisplayedValues(displayedValues);
        numberPicker.setWrapSelectorWheel(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatAdapter.notifyItemChanged(contents.size() - 1);
                // The trigger is the part of the label before its first space: "15 min" sends
                // "15". The question id and target come from currentModel.
                String numberOfDays = displayedValues[numberPicker.getValue()];
                Content content = new Content();
                content.setType("text");
                content.setValue(numberOfDays);
                addMessage(content, true);
                String[] numbers = numberOfDays.split(" ");
                String date = numbers[0];
                try {
                    JSONObject quesPayload = new JSONObject();
                    quesPayload.put("trigger", date);
                    quesPayload.put("questionId", currentModel.getQuestionId());
                    postAction(currentModel.getTargetUrl(), quesPayload, true, noopCallback);

                } catch (Exception exception) {
                    Logger.log("Exception", exception.getMessage());
                }
                showViews(false, answerContainer, freeTextContainer);
            }
        });
        delayHandler.postDelayed(() -> {

            scrollToEnd(false);
            showViews(true, answerContainer);
            notifyAdapterDelayed(0);

        }, 700);
    }

    private void notifyJourney(String payload) {
        if (host != null) {
            host.showMessage(3, payload);
        }
    }

    /**
     * Asks the host to show message code 2. It calls the host without the null check the other
     * notify methods make.
     */
    private void notifyToolkit(String payload) {
        host.showMessage(2, payload);
    }

    /**
     * Options are shown after 200 ms. A question with no options gets a delayed task that lays out
     * the answer area. It is stored under mediaTimerKey so onTimerStarted and cancelMediaTimer can
     * cancel it.
     */
    private void showAnswerOptions(ChatModel chatModel, int delay, boolean showInput) {
        if (!isChatActive()) return;
        // With options, the chips appear through showOptionsDelayed after 200 ms, whatever delay
        // was given.
        if (chatModel.getOptions().size() > 0) {
            new Handler().postDelayed(() -> showOptionsDelayed(chatModel, delay, showInput), 200);
        } else {
            DelayedContentTask<Content> task = new DelayedContentTask<Content>(null, true, 2) {
                @Override
                public void execute(Content key, boolean accepted, int type) {
                    new Handler().postDelayed(() -> {
                        if (!isChatActive()) return;
                        List<View> optionViews = null;
                        try {

                            answerContainer.removeAllViews();
                            // For a question without options, the main effect of this task is to
                            // show the input: free text or the mic when showInput is true, and
                            // only the answer area, with free text hidden, when it is false.
                            if (chatModel.getQuestionType().matches("combo|text|long_text|server_down")) {
                                optionViews = createOptionViews(chatModel, optionClickListener, MessageType.TextOption);

                            } else if (chatModel.getQuestionType().equals("image")) {
                                optionViews = createOptionViews(chatModel, optionClickListener, MessageType.ImageOption);
                            }
                            if (optionViews != null && !optionViews.isEmpty()) {
                                for (View child : optionViews) {
                                    answerContainer.addView(child);
                                }
                            }
                            if (showInput) {
                                if (voiceChatEnabled) {
                                    showViews(true, answerContainer, micContainer);
                                } else {
                                    showViews(true, answerContainer, freeTextContainer);
                                }

                            } else {
                                if (voiceChatEnabled) {
                                    showViews(true, answerContainer, micContainer);
                                } else {
                                    showViews(true, answerContainer);
                                }
                                freeTextContainer.setVisibility(View.GONE);
                            }
                            scrollToEnd(false);
                        } catch (
                                NullPointerException exception) {
                            Logger.log("Exception", exception.getMessage());
                        }

                    }, 100);

                }
            };
            // Delays of 4000 ms or less become 1000 ms, and longer ones are kept: 3000 gives 1000,
            // and 6000 gives 6000.
            timerHandler.postDelayed(task, delay > 4000 ? delay : 1000);
            pendingTimers.put(mediaTimerKey, task);
        }
    }

    /**
     * onReady starts the chat. It runs at once when voice is off or the extra is missing. When
     * voice is on, it runs from the text-to-speech init callback, so the chat does not start until
     * the engine answers.
     */
    private void initVoiceChat(Runnable onReady) {
        speakLabel = rootView.findViewById(R.id.speak);
        micContainer = rootView.findViewById(R.id.mic_container);
        if (activity != null && activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey("enable_voice_chat")) {
            if (activity.getIntent().getExtras().getBoolean("enable_voice_chat")) {
                voiceChatEnabled = true;
                initTextToSpeech(onReady);
                chatAdapter.setUseFullHeight(true);
                // While the bot is speaking, a tap only shows a toast. Otherwise the recognizer is
                // rebuilt, and when it exists the tap either starts or stops listening.
                micContainer.setOnClickListener(v -> {
                    if (speaking) {
                        Toast.makeText(activity, "Sorry! Please speak once I finish", Toast.LENGTH_SHORT).show();
                    } else {
                        startSpeechRecognition();
                        if (speechRecognizer != null) {
                            // The label text doubles as the state: "Listening..." means a second
                            // tap stops listening.
                            if (!speakLabel.getText().equals("Listening...")) {
                                speakLabel.setText("Listening...");
                                rootView.findViewById(R.id.mic_background).setVisibility(View.VISIBLE);
                                launchSpeechIntent();
                                acquireWakeLock();
                            } else {
                                stopSpeechListening();
                            }
                        }
                    }
                });
            } else {
                onReady.run();
                micContainer.setVisibility(View.GONE);
            }

        } else {
            micContainer.setVisibility(View.GONE);
            onReady.run();
        }
    }

    /**
     * Builds chip options for questions that have them. It returns early when the question type
     * gives no option views. What appears in the answer area is the chip cloud from
     * showChipOptions.
     */
    private void showOptionsDelayed(ChatModel chatModel, int delay, boolean enableInput) {
        List<View> optionViews = null;
        if (getActivity() == null) return;
        answerContainer.removeAllViews();
        if (chatModel.getQuestionType().matches("combo|text|long_text|server_down")) {
            optionViews = createOptionViews(chatModel, optionClickListener, MessageType.TextOption);
        } else if (chatModel.getQuestionType().equals("image")) {
            optionViews = createOptionViews(chatModel, optionClickListener, MessageType.ImageOption);
        }
        if (optionViews == null || optionViews.isEmpty()) return;
        // Chips are used for text and image questions alike, and each chip shows the option's
        // content string.
        showChipOptions(chatModel);

        // enableInput chooses whether the free-text field, or the mic in voice mode, appears under
        // the chips.
        new Handler().postDelayed(() -> {
            if (enableInput) {
                if (voiceChatEnabled) {
                    showViews(true, answerContainer, micContainer);
                } else {
                    showViews(true, answerContainer, freeTextContainer);
                }

            } else {
                if (voiceChatEnabled) {
                    showViews(true, answerContainer, micContainer);
                } else {
                    showViews(true, answerContainer);
                }
            }


        }, 200);
    }


    /**
     * Mirror of connectSocket. It runs from onDestroy and before every manual reconnect, so listeners are
     * never registered twice.
     */
    private void detachSocketListeners() {
        if (socket != null) {
            socket.disconnect();
            socket.off("connect", connectListener);
            socket.off("disconnect", disconnectListener);
            socket.off("connect_error", connectErrorListener);
            socket.off("connect_timeout", connectTimeoutListener);
            socket.off("chat_message", messageListener);
            socket.off("update_data", dataListener);
            socket.off("update_stages", stagesListener);
            socket.off("update_segments", userPropertyListener);
            socket.off("fetch_inapp_triggers", inappListener);
            // off() with no arguments removes every listener still on the socket, including any
            // added outside this fragment.
            socket.off();
        }
    }

    //the messageIndex of media timer should be current index plus one.
    private void cancelMediaTimer(final String key, boolean completed) {
        // The media timer for a message sits one index past selectedIndex.
        int medTimer = selectedIndex + 1;
        // The lookup runs only when the map has at least index + 2 entries. With selectedIndex 0
        // the index is 1, so three or more entries are needed.
        if (mediaTimers.size() - 1 > medTimer) {
            DelayedContentTask<Content> delayedContentTask = mediaTimers.get(medTimer);
            mainHandler.removeCallbacks(delayedContentTask);
            delayedContentTask.cancel();
        }
        // When completed, the answer-area task from showAnswerOptions is also cancelled, so it
        // cannot pop up after the prompt.
        if (completed) {
            DelayedContentTask<Content> delayedContentTask = pendingTimers.get(mediaTimerKey);
            timerHandler.removeCallbacks(delayedContentTask);
            delayedContentTask.cancel();
        }

    }

    /**
     * Reads a message aloud once text-to-speech is ready. Text containing "http", null text, or a
     * paused screen is skipped. QUEUE_ADD keeps messages in the order they were spoken.
     */
    final void speakContent(Content content, boolean fromUserClick) {
        if (ttsReady) {
            String value = content.getVoiceContent();
            if (value != null && !value.contains("http") && !speechCancelled) {
                // The utterance id is the absolute hash of the text, and a hash of 0 uses 1234
                // instead. The same text always gets the same id.
                utteranceId = String.valueOf(Math.abs(value.hashCode() != 0 ? value.hashCode() : 1234));
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                // Lollipop and later take the utterance id as an argument. Older versions take it
                // through the params map.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(value, TextToSpeech.QUEUE_ADD, null, utteranceId);
                } else textToSpeech.speak(value, TextToSpeech.QUEUE_ADD, params);

            } else {
                // A user click with nothing to say clears speaking, so the mic works again.
                if (fromUserClick) {
                    speaking = false;
                }
            }
        }
    }

    /**
     * Set by onPause and cleared by onResume. While it is set, speakContent queues nothing.
     */
    private boolean speechCancelled;


    /**
     * Opens a modal date dialog for the date_picker and date_time_picker actions. The minimum date
     * is now minus one second, so today can be chosen.
     */
    private void showDatePickerDialog(ChatModel chatModel, ChatModel.Option option) {
        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DATE);

        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year1, month1, dayOfMonth) -> {
            String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
            // The label is the day and the month name: 5 and month index 2 give "5 March".
            String selectedDate = dayOfMonth + " " + monthNames[month1];
            // date_picker sends the label as text at once. date_time_picker opens the time dialog
            // next and passes the label along.
            if (!option.getAction().equals("date_time_picker")) {

                Content content = new Content();
                content.setValue(selectedDate);
                content.setType("text");
                addMessage(content, true);
                sendTextToBot(content.getValue());
                chatAdapter.updateAnswerContainer(answerHeight);
                hideKeyboard();
            } else {
                showTimePickerDialog(selectedDate, chatModel, option);
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.CustomTimePicker, onDateSetListener, year, month, day);
        datePickerDialog.setCancelable(false);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // If the dialog is cancelled, the option chips return with input enabled, so the user can
        // choose again.
        datePickerDialog.setOnCancelListener(dialogInterface -> {
            showOptionsDelayed(chatModel, 0, true);
        });
        datePickerDialog.show();
    }

    /**
     * Opens a time dialog. The chosen time is sent alone, or joined to a date label when one is
     * passed in.
     */
    private void showTimePickerDialog(String finalSelectedDate, ChatModel chatModel, ChatModel.Option option) {

        final Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute1) -> {
            String pattern = "h:mm a";
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            // Builds a time of day from the hour and minute so SimpleDateFormat can format it.
            Time time = new Time(hourOfDay, minute1, 0);
            // "h:mm a" lowercased: 14:05 gives "2:05 pm".
            String selectedTime = dateFormat.format(time).toLowerCase();
            // An empty date means a plain time_picker. Otherwise the text reads like "2:05 pm on 5
            // March".
            if (TextUtils.isEmpty(finalSelectedDate)) {

                Content content = new Content();
                content.setValue(selectedTime);
                content.setType("text");
                addMessage(content, true);
                sendTextToBot(content.getValue());
                chatAdapter.updateAnswerContainer(answerHeight);
                hideKeyboard();
            } else {
                selectedTime = selectedTime + " on " + finalSelectedDate;
                Content content = new Content();
                content.setValue(selectedTime);
                content.setType("text");
                addMessage(content, true);
                sendTextToBot(content.getValue());
                chatAdapter.updateAnswerContainer(answerHeight);
                hideKeyboard();
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.CustomTimePicker, onTimeSetListener, hour, minute, false);
        timePickerDialog.setCancelable(false);
        timePickerDialog.setOnCancelListener(dialogInterface -> {
            showOptionsDelayed(chatModel, 0, true);
        });
        timePickerDialog.show();

    }


    /**
     * Asks the platform for the com.google.android.tts engine. onReady runs whatever the init
     * status, so the chat starts even when speech setup fails.
     */
    private void initTextToSpeech(Runnable onReady) {
        textToSpeech = new TextToSpeech(activity, status -> {
            // onReady runs before the engine is configured, so the first messages may arrive
            // before ttsReady is set.
            onReady.run();
            if (status == TextToSpeech.SUCCESS) {
                onTtsReady();
                if (ttsReady) {
                    textToSpeech.setOnUtteranceProgressListener(new TtsProgressListener(this));
                }

            } else {
                Toast.makeText(getActivity().getApplicationContext(), "Init failed", Toast.LENGTH_SHORT).show();
            }
        }, "com.google.android.tts");
    }


    /**
     * Runs an option's local action, logs CHAT_ACTION_TRIGGERED, and then removes the view's click
     * listener so the same option cannot fire again.
     */
    private void handleOptionAction(final ChatModel chatModel, final Content newContent, ChatModel.Option option, final View optionView) {
        if (!TextUtils.isEmpty(option.getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", option.getAction());
            ChatApplication.logAnalyticsEvent(new AnalyticsEvent("CHAT_ACTION_TRIGGERED", bundle));
            String[] subAction = new String[1];
            // "subscribe#topic" and "unsubscribe#topic" both contain "subscribe#". Splitting on
            // '#' gives the action and the topic: "unsubscribe#news" becomes "unsubscribe" and
            // "news". The option's action is overwritten with the first part.
            if (option.getAction().contains("subscribe#")) {
                subAction = option.getAction().split("#");
                option.setAction(subAction[0]);
            }
            switch (option.getAction()) {
                case "open_feedback":
                    // When the remote flag is on, the native in-app review flow is used; otherwise
                    // the store page opens.
                    if (FirebaseRemoteConfig.getInstance().getBoolean("enable_native_reviewer")) {
                        activity.requestInAppRating();
                        break;
                    }
                    ChatApplication.logNamedEvent("ASKED_RATING");
                    PlayStoreRater.openStore(getActivity());
                    break;
                case "open_drawer":
                case "toolkit_pops_up":
                case "toolkit_popup":
                case "show_toolkit":
                case "open_toolkit":
                case "show_plan":
                case "show_track":
                case "track_guide":
                case "plan_guide":
                    notifyToolkit("CHAT_ACTION");
                    break;
                case "start_energy_checkin":
                    ContentPreference.getInstance().putBoolean(PreferenceKey.DAY0DONE, true);
                    break;
                case "open_referral":
                    Intent referralIntent = new Intent(getActivity(), ReferralActivity.class);
                    referralIntent.putExtra("SOURCE", "chat");
                    startActivity(referralIntent);
                    break;
                case "open_rewards":
                    Intent rewards = new Intent(getActivity(), CelebrationActivity.class);
                    startActivity(rewards);
                    break;
                case "ask_payment":
                    openPurchase();
                    break;
                case "open_dass":
                    // The assessment type comes from the option payload and is sent to
                    // AssessmentActivity as "path". Request 946 brings the result back.
                    String path = (String) option.getPayload().get("assessment_type");
                    Intent callAssessment = new Intent(getActivity(), AssessmentActivity.class);
                    callAssessment.putExtra("path", path);
                    startActivityForResult(callAssessment, 946);
                    break;
                case "share_report":
                    sendReportEmail((String) option.getPayload().get("report_type"));
                    break;
                case "phone_number":
                    callNumber(option.getNumber());
                    break;
                case "sms":
                    sendSms(option.getValue(), option.getBody());
                    break;
                case "web_url":
                    openUrl(option.getUrl());
                    break;
                case "journey":
                    notifyJourney("CHAT_ACTION");
                    break;
                case "apollo_hc":
                case "coach":
                    notifyCoach("CHAT_ACTION");
                    break;
                case "open_pin_screen":
                    openPinScreen(true);
                    break;
                case "update_config":
                    SubscriptionManager.createEmpty().refreshLater(2000);
                    break;
                case "update_application":
                    PlayStoreRater.openStore(getActivity());
                    break;
                case "email_feedback":
                    AppHelper.sendFeedbackEmail(activity);
                    break;
                case "open_instangram":
                case "open_instagram":
                    try {
                        if (getActivity() != null)
                            startActivity(AppHelper.instagramFollowIntent(getActivity().getPackageManager(), "sample_account"));
                    } catch (Exception exception) {
                        Logger.log("Exception", exception.getMessage());
                    }
                    break;
                case "open_twitter":
                    try {
                        if (getActivity() != null)
                            startActivity(AppHelper.twitterFollowIntent(getActivity().getPackageManager(), "sampleaccount"));
                    } catch (Exception exception) {
                        Logger.log("Exception", exception.getMessage());
                    }
                    break;
                case "open_facebook":
                    try {
                        if (getActivity() != null)
                            startActivity(AppHelper.facebookPageIntent(getActivity().getPackageManager()));
                    } catch (Exception exception) {
                        Logger.log("Exception", exception.getMessage());
                    }
                    break;
                case "open_facebook_group":
                    try {
                        if (getActivity() != null)
                            startActivity(AppHelper.facebookGroupIntent(getActivity().getPackageManager()));
                    } catch (Exception exception) {
                        Logger.log("Exception", exception.getMessage());
                    }
                    break;
                case "open_youtube":
                    try {
                        if (getActivity() != null)
                            startActivity(AppHelper.youtubeChannelIntent(getActivity().getPackageManager()));
                    } catch (Exception exception) {
                        Logger.log("Exception", exception.getMessage());
                    }
                    break;
                case "external_uri":
                case "open_uri":
                    String url = option.getUri();
                    if (getActivity() != null)
                        AppHelper.openDeepLink(getActivity(), url);
                    break;
                case "time_picker":
                    showTimePickerDialog("", chatModel, option);
                    break;
                case "date_picker":
                case "date_time_picker":
                    showDatePickerDialog(chatModel, option);
                    break;
                // Updates the messaging topic subscription, echoes the option, and posts its
                // payload. saveTopicSubscription records the outcome.
                case "subscribe":
                    subscribeTopic(subAction[1]);
                    addMessage(newContent, true);
                    postAction(chatModel.getTargetUrl(), new JSONObject(option.getPayload()), true, noopCallback);
                    break;
                case "unsubscribe":
                    unsubscribeTopic(subAction[1]);
                    addMessage(newContent, true);
                    postAction(chatModel.getTargetUrl(), new JSONObject(option.getPayload()), true, noopCallback);
                    break;
                case "open_notifications":
                    Bundle notificationsBundle = new Bundle();
                    notificationsBundle.putString("source", "content");
                    ChatApplication.logAnalyticsEvent(new AnalyticsEvent("NOTIFICATION_SCREEN_OPENED", notificationsBundle));
                    Intent openNotification = new Intent(getContext(), NotificationActivity.class);
                    startActivity(openNotification);
                    break;
                // Clears TOUR_FINISHED. A chat opened from home starts NavigationActivity with a
                // shared-element transition on the chat icon. Otherwise the host gets RESULT_OK
                // with showTour.
                case "finish":
                    ContentPreference.getInstance().remove(PreferenceKey.TOUR_FINISHED);
                    if (launchedFromHome) {
                        Intent splashIntent = new Intent(activity, NavigationActivity.class);
                        String inText = getString(R.string.splash_icon);
                        View sharedView = activity.findViewById(R.id.wysa_icon_chat);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedView, inText);
                        ContextCompat.startActivity(activity, splashIntent, options.toBundle());
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("showTour", true);
                        activity.setResult(Activity.RESULT_OK, returnIntent);

                    }
                    finishRequested = true;
                    break;
                // From home, NavigationActivity starts on tab 0 and clears the task. Otherwise the
                // host only receives RESULT_OK.
                case "open_feed":
                    if (launchedFromHome) {
                        Intent intentHome = new Intent(activity, NavigationActivity.class);
                        intentHome.putExtra("tab_index", 0);
                        intentHome.putExtra("CHANNEL", "CHAT_ACTION");
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentHome);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Intent returnIntent = new Intent();
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                    }
                    finishRequested = true;
                    break;
                case "open_faq":
                    Intent faqIntent = new Intent(activity, PrivacyAndTermsActivity.class);
                    String openType = option.getUri();
                    // An empty uri returns before the click listener is removed, so this option
                    // stays tappable.
                    if (TextUtils.isEmpty(openType)) return;
                    faqIntent.putExtra("QUERY", openType);
                    startActivity(faqIntent);
                    break;
                case "gratitudelist":
                    final Intent launchIntent = new Intent(activity, ListDetails.class);
                    launchIntent.putExtra("list", "gratitudelist");
                    startActivity(launchIntent);
                    break;
                case "reframelist":
                    final Intent reframeIntent = new Intent(activity, ListDetails.class);
                    reframeIntent.putExtra("list", "reframelist");
                    startActivity(reframeIntent);
                    break;
                case "open_list_cards":
                    Intent intent = new Intent(activity, ListDetails.class);
                    intent.putExtra("list", option.getListType());
                    startActivity(intent);
                    break;
                case "open_journey":
                    notifyJourneyOpen("CHAT_ACTION");
                    break;
                case "highlight_coach":
                    ContentPreference.getInstance().putBoolean(PreferenceKey.HIGHLIGHT_COACH, true);
                    break;
                case "open_secure_webview":
                    String uri = AppHelper.buildDarkModeUrl(option.getHostType(), option.getUri());
                    AppHelper.showWebView(uri, getChildFragmentManager(), option.getTokenType(), true);
                    break;
                // The option's uri is preferred over its url for the web page. The background is
                // copied only when present.
                case "open_silver_line":
                    Intent silverLineIntent = new Intent(getActivity(), ActivityWebView.class);
                    PlansModel.Item item = new PlansModel.Item();
                    if (option.getBackground() != null) {
                        item.setBackgroundDetails(option.getBackground());
                    }
                    if (!TextUtils.isEmpty(option.getUri())) {
                        item.setWebUrl(option.getUri());
                    } else if (!TextUtils.isEmpty(option.getUrl())) {
                        item.setWebUrl(option.getUrl());
                    }
                    Bundle silverLineBundle = new Bundle();
                    silverLineBundle.putSerializable("ITEM", item);
                    silverLineIntent.putExtras(silverLineBundle);
                    startActivity(silverLineIntent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case "coach_inbox":
                case "open_coach_chat":
                    openCoachChat();
                    break;
                default:
                    break;
            }
        }
        optionView.setOnClickListener(null);
    }


    /**
     * true finishes the host activity. false shows a non-cancellable dialog, detaches the socket
     * listeners, and reconnects after 400 ms, when connectListener closes the dialog.
     */
    private void restartOrClose(boolean closeApp) {

        if (closeApp) {
            activity.finish();
        } else {
            progressDialog = new ProgressDialog(activity, R.style.dialog);
            progressDialog.setMessage("Reconnecting...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Detaching first keeps connectSocket from adding a second set of listeners.
            detachSocketListeners();
            // reconnecting makes the next handshake acknowledgement resend lastPayload. Without
            // network the dialog closes and a toast asks for connectivity.
            mainHandler.postDelayed(() -> {
                if (NetworkUtils.isConnected(activity)) {
                    reconnecting = true;
                    connectSocket();
                } else {
                    Toast.makeText(activity, "Please check internet connectivity.", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }, 400);
        }
    }

    /**
     * Maps a deep-link action name to its screen. It returns false for names it does not know, so
     * handleDeepLink can try "chat". Toolkit, coach and journey pass the full uri to the host,
     * prefixed with "URI-".
     */
    private boolean handleUriAction(String action, Uri uri) {
        switch (action) {
            case "open_instagram":
            case "instagram":
                startActivity(AppHelper.instagramFollowIntent(activity.getPackageManager(), "sample_account"));
                return true;
            case "open_facebook":
            case "facebook":
                startActivity(AppHelper.facebookPageIntent(activity.getPackageManager()));
                return true;
            case "facebook_group":
                startActivity(AppHelper.facebookGroupIntent(activity.getPackageManager()));
                return true;
            case "open_twitter":
            case "twitter":
                startActivity(AppHelper.twitterFollowIntent(activity.getPackageManager(), "sampleaccount"));
                return true;
            case "open_youtube":
            case "youtube":
                startActivity(AppHelper.youtubeChannelIntent(activity.getPackageManager()));
                return true;
            case "toolkit_popup":
            case "toolkit":
                notifyToolkit("URI-".concat(uri.toString()));
                return true;
            case "apollo_hc":
            case "coach":
                // A coach link with coach_payment_mode posts that value on EventBus before the
                // host is notified.
                if (uri != null && uri.getQuery() != null && uri.getQuery().contains("coach_payment_mode")) {
                    Logger.log("SessionMemory", "query is " + uri.getQuery());
                    Map<String, String> query = new HashMap<>();
                    query.put("coach_payment_mode", uri.getQueryParameter("coach_payment_mode"));
                    PaymentModeEvent event = new PaymentModeEvent<>(query);
                    EventBus.getDefault().post(event);
                }
                if (uri != null) {
                    notifyCoach("URI-".concat(uri.toString()));
                }
                return true;
            case "journey":
                notifyJourney("URI-".concat(uri.toString()));
                return true;
            // The tool_purchase_variant query parameter is passed on only when the query mentions
            // it.
            case "premium_screen":
                openToolPremium(uri.getQuery() != null && uri.getQuery().contains("tool_purchase_variant")
                        ? uri.getQueryParameter("tool_purchase_variant") : null);
                return true;
            case "coach_inbox":
            case "open_coach_chat":
                openCoachChat();
                return true;
            default:
                return false;
        }
    }

    /**
     * A content URL is loaded when present. Otherwise a ready bitmap is used, and with neither the
     * image stays empty.
     */
    private View createImageOption(ChatModel.Option option) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.option_image, null);
        ImageView imageView = layout.findViewById(R.id.image_view);
        if (!TextUtils.isEmpty(option.getContent())) {
            AppHelper.loadImage(imageView, option.getContent(), false);
        } else if (option.getBitmap() != null) {
            imageView.setImageBitmap(option.getBitmap());
        }
        return layout;
    }


    /**
     * saveTopicSubscription records the topic only when the subscription succeeds.
     */
    private void subscribeTopic(String trigger) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.subscribeToTopic(trigger).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                saveTopicSubscription(trigger, true);
            }

        });
    }

    /**
     * Replaces messageTrace with a new BOT_MESSAGE_TRACE trace, tagged PATH and TYPE.
     */
    private void startBotMessageTrace(String path, String type) {
        messageTrace = FirebasePerformance.getInstance().newTrace("BOT_MESSAGE_TRACE");
        messageTrace.putAttribute("PATH", path);
        messageTrace.putAttribute("type".toUpperCase(), type);
        messageTrace.start();
    }

    /**
     * The topic is recorded as false only when unsubscribing succeeds.
     */
    private void unsubscribeTopic(String topic) {
        FirebaseMessaging messages = FirebaseMessaging.getInstance();
        messages.unsubscribeFromTopic(topic).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                saveTopicSubscription(topic, false);
            }

        });

    }

    /**
     * Asks SubscriptionManager for the current status with no listener. handleAssessmentResult
     * calls it after an assessment post is acknowledged.
     */
    private void refreshPurchaseStatus() {
        SubscriptionManager.createEmpty().fetchStatus();
    }

    private void onTtsReady() {
        ttsReady = true;
        textToSpeech.setSpeechRate(0.9f);

    }


    /**
     * TTS_STT_ENABLED is set whenever the enable_voice_chat extra is present, whatever its value.
     */
    private void logChatOpened() {
        Bundle bundle = AnalyticsEvent.sourceBundle("DEFAULT");
        if (getActivity() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("enable_voice_chat")) {
            bundle.putString("TTS_STT_ENABLED", "true");
            ChatApplication.logNamedEvent("WYSA_VOICE_CHAT_OPENED");
        }
        ChatApplication.logAnalyticsEvent(new AnalyticsEvent("WYSA_CHAT", bundle));

    }


    /**
     * Logged from autoSendTask only when more than one line went out in the same send.
     */
    private void logMessageCount(int count) {

        Bundle messageCount = new Bundle();
        messageCount.putInt("count", count);
        ChatApplication.logAnalyticsEvent(new AnalyticsEvent("NUMBER_OF_MESSAGES", messageCount));


    }

    /**
     * Builds five checkboxes labelled and tagged "0" to "4". The dialog cannot be cancelled, so
     * Done is the only way out, and it sends the joined tags.
     */
    @SuppressLint("RestrictedApi")
    private void showMultiChoiceDialog() {
        selectedOptions.clear();
        final Dialog numberPickerDialog = new Dialog(getActivity());
        numberPickerDialog.setTitle("NumberPicker");
        numberPickerDialog.setContentView(R.layout.multi_choice);
        View buttonSubmit = numberPickerDialog.findViewById(R.id.done);
        buttonSubmit.setOnClickListener(doneClickListener);
        buttonSubmit.setTag(numberPickerDialog);
        LinearLayout container = numberPickerDialog.findViewById(R.id.checkbox_container);
        for (int i = 0; i < 5; i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(getActivity());
            checkBox.setSupportButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.colorPrimary));
            checkBox.setText(Integer.toString(i));
            checkBox.setTag(Integer.toString(i));
            checkBox.setOnCheckedChangeListener(checkedListener);
            container.addView(checkBox);
        }

        numberPickerDialog.setCancelable(false);
        numberPickerDialog.show();
    }

    /**
     * Decides how the chat opens. In order: start-new-chat clears storage and starts fresh; a uri
     * argument is handled as a deep link; stored history with no questionId is resumed when
     * sessionResumed is set; anything else starts a new session.
     */
    private void resumeOrStartChat() {
        answerHeight = freeTextContainer.getHeight();
        Bundle bundle = null;
        if (getActivity() != null && getActivity().getIntent() != null)
            bundle = getActivity().getIntent().getExtras();
        // An empty bundle lets the containsKey checks below run without null checks.
        if (bundle == null) bundle = new Bundle();
        if (bundle.containsKey("start-new-chat") && bundle.getBoolean("start-new-chat")) {
            chatStorage.clear();
            startSession(false);
        } else if (arguments != null && arguments.containsKey("uri")) {
            handleDeepLink(Uri.parse(arguments.getString("uri")));
        } else if (chatStorage.getLastModel() != null && !bundle.containsKey("questionId")) {
            // Tool, card and sos launches drop stored history unless a session is being resumed.
            if (bundle.containsKey("trigger_tools") || bundle.containsKey("cardItem") || bundle.containsKey("sosItem")) {
                if (!sessionResumed) chatStorage.clear();
                startSession(sessionResumed);
            } else {
                if (sessionResumed) {
                    startSession(sessionResumed);
                } else {
                    startSession(false);
                }
            }
        } else {
            startSession(false);
        }
    }

    /**
     * When setUserVisibleHint reports the fragment as no longer visible, any queued text is sent at once instead
     * of waiting for the timer, but only if the field holds nothing unsent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && !TextUtils.isEmpty(pendingText)) {
            if (messageInput != null && TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                // Runs on the calling thread, not through inputHandler, so the text goes out
                // before the screen leaves view.
                autoSendTask.run();
            }
        }
    }

    /**
     * A new intent with questionId starts over on that question. Pending handler tasks are dropped
     * so older delayed bubbles do not land. Without questionId, the intent data is treated as a
     * deep link.
     */
    public void handleNewIntent(Intent intent) {
        removeSmileyView();
        Bundle bundle = intent.getExtras();
        // firstLaunch makes the handshake path include the questionId from this bundle.
        if (bundle != null && bundle.containsKey("questionId")) {
            firstLaunch = true;
            timerHandler.removeCallbacksAndMessages(null);
            mainHandler.removeCallbacksAndMessages(null);
            // If connected, the handshake runs now. Otherwise startSession connects, and
            // connectListener handshakes with the activity's extras.
            if (socket != null && socket.connected()) {
                startHandshake(bundle);
            } else {
                startSession(false);
            }
            showViews(false, answerContainer, freeTextContainer);
        } else {
            Uri uri = intent.getData();
            handleDeepLink(uri);
        }

    }


    /**
     * YouTube links go to openMedia, except thumbnail links on img.youtube.com. Other links
     * without an image extension open in VideoActivity. Links ending in .jpg, .jpeg, .png or .gif
     * open in an image dialog.
     */
    @Override
    public void openContent(Content data) {
        String value = data.getValue();
        if (!TextUtils.isEmpty(value)) {
            if (value.contains("youtube") && !value.contains("img.youtube.com")) {
                openMedia(value, false);
            } else if (!value.contains(".jpg") && !value.contains(".jpeg") && !value.contains(".png") && !value.contains(".gif")) {
                openVideo(value);
            } else {
                AppHelper.showImageDialog(getChildFragmentManager(), value, data.getSrc(), data.getSrcUrl());
            }
        }
    }

    /**
     * Opens the url in a web view dialog on the child fragment manager.
     */
    @Override
    public void openUrl(String url) {
        AppHelper.showWebViewSimple(url, getChildFragmentManager(), true);
    }

    /**
     * Stops speech both ways and sets speechCancelled, so speakContent queues nothing until onResume
     * clears it.
     */
    @Override
    public void onPause() {
        super.onPause();
        speaking = false;
        if (voiceChatEnabled) {
            speechCancelled = true;
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
            if (speechRecognizer != null) {
                speechRecognizer.cancel();
            }
        }

    }

    /**
     * Forwards to setConnectionStatus with no message.
     */
    void setConnecting(boolean status) {
        setConnectionStatus(status, null);
    }

    /**
     * Started through the activity, so the result for request 431 goes to the activity and not to
     * this fragment.
     */
    void openCoachChat() {
        Intent intent = new Intent(getActivity(), CoachChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivityForResult(intent, 431);
    }

    /**
     * Pairs with seekTo. While stopped is set, a new audio service binding is ignored.
     */
    @Override
    public void onSeekStart() {
        stopped = true;
    }

    /**
     * Handles request 4323 from startSpeechRecognition. On grant the recognizer is set up again.
     * When shouldShowRequestPermissionRationale returns false for a denied permission, the user is sent to the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, is ignored.
        if (requestCode == 4323 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ChatApplication.logNamedEvent("GRANTED_MIC_PERMISSION");
                startSpeechRecognition();
            } else if (permissions.length > 0) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    ChatApplication.logNamedEvent("REQUEST_MIC_PERMISSION_RATIONAL");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Please allow microphone permission to use this feature.").setCancelable(true).setPositiveButton("OK", (dialog, id) -> {
                        ChatApplication.logNamedEvent("REQUEST_MIC_PERMISSION_SETTINGS");
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                        startActivity(intent);
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Android can still show a rationale here, so the user can be asked again
                    // later. This case is only logged.
                    ChatApplication.logNamedEvent("DENIED_MIC_PERMISSION");
                }
            } else {
                ChatApplication.logNamedEvent("DENIED_MIC_PERMISSION");
            }
        }
    }


    /**
     * speechCancelled is cleared before super.onResume. The keyboard is hidden 100 ms later, once
     * the window has focus again.
     */
    @Override
    public void onResume() {
        speechCancelled = false;
        super.onResume();
        new Handler().postDelayed(() -> {
            if (activity != null) hideKeyboard();
        }, 100);
    }

    /**
     * Stores the model as currentModel and adds newContent as a bot message. Only when lastItem is
     * set does it lay out the answer area for the question type. A NullPointerException is logged
     * instead of crashing the chat.
     */
    protected void showQuestion(int time, boolean lastItem, Content newContent, ChatModel chatModel) {
        if (!isChatActive()) return;
        try {
            currentModel = chatModel;

            if (newContent != null) {
                newContent.setIsLast(lastItem);
                addMessage(newContent, false);
            }

            // combo shows options with free text, text and image show options only, and free shows
            // free text after the given delay. Unknown types hide both areas.
            if (lastItem && !TextUtils.isEmpty(chatModel.getQuestionType())) {
                switch (chatModel.getQuestionType()) {
                    case "combo": {
                        showAnswerOptions(chatModel, time, true);
                        break;
                    }
                    case "image":
                    case "text": {
                        showAnswerOptions(chatModel, time, false);
                        break;
                    }
                    case "free": {
                        new Handler().postDelayed(() -> {
                            showViews(true, freeTextContainer);
                        }, time);
                        break;
                    }
                    // An energy question hides the normal answer area and shows the smiley slider.
                    case "energy": {
                        showViews(false, answerContainer, freeTextContainer);
                        showSmileyView();
                        break;
                    }
                    // long_text turns the send icon into a return icon and shows the options,
                    // which sendUserText replaces with the end option.
                    case "long_text": {
                        if (sendButton != null) {
                            sendButton.setImageResource(R.drawable.ic_keyboard_return_24dp);
                        }
                        showViews(false, answerContainer, freeTextContainer);
                        showAnswerOptions(chatModel, time, true);
                        break;
                    }
                    case "server_down": {
                        showViews(false, answerContainer, freeTextContainer);
                        showAnswerOptions(chatModel, time, false);
                        break;
                    }
                    // Date and number pickers need a taller spacer, so the adapter's answer spacer
                    // is set to 600 first.
                    case "date": {
                        ChatAdapter2.spaceContent.setAnswerContainerSize(600);
                        showDatePicker(chatModel, time);
                        break;
                    }
                    case "number": {
                        ChatAdapter2.spaceContent.setAnswerContainerSize(600);
                        showNumberPicker(chatModel, time);
                        break;
                    }
                    // multiChoice opens a modal dialog instead of filling the answer area.
                    case "multiChoice": {
                        showMultiChoiceDialog();
                        break;
                    }
                    default:
                        showViews(false, answerContainer, freeTextContainer);
                        break;
                }
            }
        } catch (NullPointerException exception) {
            Logger.log("Exception", exception.getMessage());
        }
    }

    /**
     * Lollipop and later show EnablePinDialog. Older versions open ApplicationPinScreen with
     * request 1302, and only when showNotification is true.
     */
    void openPinScreen(boolean showNotification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EnablePinDialog enablePinDialog = new EnablePinDialog();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            enablePinDialog.setArguments(new Bundle());
            enablePinDialog.showDialog(transaction, "enable_pin");
        } else if (showNotification && getActivity() != null) {
            getActivity().startActivityForResult(new Intent(getActivity(), ApplicationPinScreen.class), 1302);

        }
    }

    /**
     * Adds content to the shared list and marks who sent it. Only user messages are saved here.
     * Only a bot message removes the typing bubble and refreshes the whole list.
     */
    protected void addMessage(Content newContent, boolean currentUser) {
        newContent.setCurrentUser(currentUser);
        contents.add(newContent);
        if (newContent.isCurrentUser())
            chatStorage.saveContent(newContent);

        if (!currentUser) {
            chatAdapter.removeTypingSilently(true);
            chatAdapter.notifyDataSetChanged();
        }
        scrollToEnd(false);
    }

    /**
     * Acts five seconds after a media timer event. A false status shows the Continue/Exit prompt.
     * A true status cancels the pending answer-area task from showAnswerOptions.
     */
    @Override
    public void onTimerStarted(final String key, final boolean status) {
        new Handler().postDelayed(() -> {
            if (!status) {
                showMediaTimerPrompt(key, status);
            } else {
                if (pendingTimers.containsKey(mediaTimerKey)) {
                    DelayedContentTask<Content> delayedContentTask = pendingTimers.get(mediaTimerKey);
                    timerHandler.removeCallbacks(delayedContentTask);
                    delayedContentTask.cancel();
                }
            }
        }, 5000);
    }


    /**
     * Saves the time the screen stopped, as a Joda DateTime string.
     */
    @Override
    public void onStop() {
        super.onStop();
        preferences.putString(PreferenceKey.ON_STOP_TIME, new DateTime().toString());
    }


    /**
     * Replaces any typing bubble and always tries to scroll, but the scroll only moves when the
     * user is already near the bottom.
     */
    protected void showTypingBubble(Content typingBubble) {
        if (!isChatActive()) return;
        Logger.log("TAG_XP", "addTyping");
        chatAdapter.hideTyping();
        chatAdapter.showTyping(typingBubble);
        try {
            if (contents.size() > 0) {
                chatAdapter.notifyItemInserted(contents.size() - 1);
                scrollToEnd(false);
            }
        } catch (Exception exception) {
            Logger.log("Exception", exception.getMessage());
        }
    }

    /**
     * Without CALL_PHONE the number opens in the dialer with ACTION_VIEW. With the permission,
     * ACTION_CALL dials at once.
     */
    @Override
    public void callNumber(String number) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Uri uri = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception exception) {
                Logger.log("Exception", exception.getMessage());
            }

        } else {
            Uri uri = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);
        }
    }


    /**
     * Views are set up before the keyboard listener and voice chat, since both look them up. The
     * chat starts only when a CHAT_TOKEN is stored.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view; // Save reference to fragment view
        initChatViews(view);
        setupKeyboardListener();
        initVoiceChat(() -> {
            if (preferences.has(PreferenceKey.CHAT_TOKEN)) {
                resumeOrStartChat();
                if (getActivity() != null) {
                    getActivity().findViewById(R.id.close_button).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.coach_shortcut).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Like showTypingBubble, but it scrolls only when typingBubbleOnly is true, and then forces
     * the scroll to the end.
     */
    protected void addTypingBubble(Content typingBubble, boolean typingBubbleOnly) {
        if (!isChatActive()) return;
        chatAdapter.hideTyping();
        chatAdapter.showTyping(typingBubble);
        try {
            if (contents.size() > 0) {
                chatAdapter.notifyItemInserted(contents.size() - 1);
                if (typingBubbleOnly)
                    scrollToEnd(typingBubbleOnly);
            }
        } catch (Exception exception) {
            Logger.log("Exception", exception.getMessage());
        }
    }


    /**
     * Sends user text now. On a long_text question it only adds the text to longTextBuffer and
     * shows the end option. fromTokenExpiry true skips the user bubble, for text that already has
     * one or that the user did not type.
     */
    public void sendUserText(String userInput, boolean fromTokenExpiry) {
        textSubmitted = true;
        removeSmileyView();
        // A run of whitespace that is followed by a blank line becomes one space: "hi\n\nthere"
        // becomes "hi there". A single newline in "a\nb" is kept.
        userInput = userInput.replaceAll("\\s+(?m)^[ \\t]*\\r?\\n", " ");
        // Without a connected socket, a toast appears and the text is dropped.
        if (socket != null && socket.connected()) {

            if (!isChatActive()) return;
            if (TextUtils.isEmpty(userInput.trim())) {
                messageInput.requestFocus();
                return;
            }
            if (currentModel != null && !TextUtils.isEmpty(currentModel.getQuestionType()) && currentModel.getQuestionType().equalsIgnoreCase("long_text")) {
                if (longTextBuffer == null) longTextBuffer = new StringBuilder();
                // The options are replaced by the single end option, and showQuestion redraws the
                // answer area with it.
                currentModel.getOptions().clear();

                currentModel.getOptions().add(createEndOption(currentModel.getQuestionId()));
                showQuestion(0, true, null, currentModel);
                longTextBuffer.append(" ").append(userInput.replaceAll("^\\s+|\\s+$", ""));
                if (!fromTokenExpiry) {
                    Content content = new Content();
                    content.setValue(userInput);
                    content.setType("text");
                    addMessage(content, true);
                }
                messageInput.setText("");
                hideKeyboard();
            } else {
                if (!fromTokenExpiry) {
                    Content content = new Content();
                    content.setValue(userInput);
                    content.setType("text");
                    addMessage(content, true);
                }
                messageInput.setText("");
                sendTextToBot(userInput);
            }
            return;
        }
        if (activity != null) {
            Toast.makeText(getActivity(), R.string.disconnect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Emits a "post" event. The payload stays in pendingPayload until the acknowledgement reports
     * statusCode "200", and lastPayload keeps it for resending after a reconnect. Any extra Ack
     * runs before the status check.
     */
    void emitPayload(JSONObject payload, Ack ackCallback, final ResultCallback2<Boolean> callback) {
        pendingPayload = payload;
        lastPayload = payload; // kept for resending after a reconnect
        socket.emit("post", payload, (Ack) args -> {
                    if (ackCallback != null) {
                        ackCallback.call(args);
                    }
                    // The first acknowledgement argument is read as a JSONObject. Any status other
                    // than "200" reports false to the callback.
                    JSONObject response = (JSONObject) (args[0]);
                    String code = response.optString("statusCode");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        callback.onResult(true);
                        Logger.log("Sent", code);
                        pendingPayload = null;
                    } else {
                        callback.onResult(false);
                    }
                }
        );
    }


    /**
     * isFromChat tells VideoActivity it was opened from this chat.
     */
    void openVideo(String url) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("video_url", url);
        intent.putExtra("isFromChat", true);
        startActivity(intent);
    }

    /**
     * Picks the label for the slider percentage in 20-point bands; 80 itself is in the top band.
     * 72.5 gives "Pretty good". The label is set only when it changes.
     */
    void updateSmileyText(float percentage) {
        if (percentage <= 100 && percentage >= 80 && !smileyContent.getValue().equals(smileyTexts[0])) {
            smileyContent.setValue(smileyTexts[0]);
        } else if (percentage < 80 && percentage >= 60 && !smileyContent.getValue().equals(smileyTexts[1])) {
            smileyContent.setValue(smileyTexts[1]);
        } else if (percentage < 60 && percentage >= 40 && !smileyContent.getValue().equals(smileyTexts[2])) {
            smileyContent.setValue(smileyTexts[2]);
        } else if (percentage < 40 && percentage >= 20 && !smileyContent.getValue().equals(smileyTexts[3])) {
            smileyContent.setValue(smileyTexts[3]);
        } else if (percentage < 20 && percentage >= 0 && !smileyContent.getValue().equals(smileyTexts[4])) {
            smileyContent.setValue(smileyTexts[4]);
        }

        // The label lives in the first child of a nested HorizontalScrollView and LinearLayout in
        // the answer area. Any other layout is left alone.
        View view = answerContainer.getChildAt(0);
        if (view instanceof HorizontalScrollView) {
            HorizontalScrollView scrollView = (HorizontalScrollView) view;
            View view1 = scrollView.getChildAt(0);
            if (view1 instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view1;
                View view2 = layout.getChildAt(0);
                if (view2 instanceof AutoResizeTextView) {
                    AutoResizeTextView textView = (AutoResizeTextView) view2;
                    textView.setText(smileyContent.getValue());
                }
            }
        }
    }

    /**
     * Only the open_image button type has an action here: the image dialog, using the item url for
     * both links.
     */
    @Override
    public void onOptionSelected(SliderModel.ActionButtons item) {
        if (TextUtils.isEmpty(item.getType())) return;
        String btnType = item.getType();
        switch (btnType) {
            case "open_image":
                AppHelper.showImageDialog(getChildFragmentManager(), item.getUrl(), "", item.getUrl());
                break;

        }
    }


    /**
     * The entry at key 0 is posted, with timerId used as the delay in milliseconds.
     */
    public synchronized void scheduleMediaTimer(int timerId) {
        DelayedContentTask<Content> delayedContentTask = mediaTimers.get(0);
        mainHandler.postDelayed(delayedContentTask, timerId);
    }


    /**
     * Posts an assessment result to path, but only when the result intent has checkpoints. The
     * body is {data, type, checkpoints}, built from the intent extras.
     */
    void handleAssessmentResult(Intent data, String path) {
        startBotMessageTrace(path, "ASSESSMENT_RESULT");
        if (data != null && data.hasExtra("checkpoints")) {
            try {
                // The data extra must be a JSON array string, or a JSONException is logged and
                // nothing is posted.
                JSONObject jsonObject = new JSONObject().put("data", new JSONArray(data.getStringExtra("data")));
                jsonObject.put("type", data.getStringExtra("type"));
                jsonObject.put("checkpoints", new JSONArray(data.getStringArrayListExtra("checkpoints")));
                // Once the post is acknowledged, the purchase status is refreshed on the UI
                // thread.
                postActionDelayed(path, jsonObject, false, result -> {
                    activity.runOnUiThread(() -> {
                        refreshPurchaseStatus();
                    });
                }, noopCallback);
            } catch (JSONException exception) {
                Logger.log("Exception", exception.getMessage());
            }
        }
    }

    /**
     * Posts the smiley level as an int, so 67.9 sends 67. When the response carries a body, it
     * shows the header lines and then opens the check-in assessment screen.
     */
    void submitCheckIn(float percentage) {
        try {
            JSONObject quesPayload = new JSONObject();
            quesPayload.put("level", (int) percentage);
            quesPayload.put("questionId", currentModel.getQuestionId());
            showTypingBubble(new Content());
            postActionDelayed(currentModel.getTargetUrl(), quesPayload, false, result -> {
                activity.runOnUiThread(() -> {
                    JSONObject response = ((JSONObject) result[0]);
                    // Only a 200 response with a body continues. Otherwise the typing bubble shown
                    // before the post stays up.
                    if (response.has("statusCode") && response.optInt("statusCode") == 200 && response.has("body")) {
                        final Intent intent = new Intent(activity, CheckInAssessmentActivity.class);
                        final AssessmentRoot assessmentRoot = (AssessmentRoot) gson.fromJson(response.optJSONObject("body").toString(), new AssessmentRootTypeToken(this).getType());
                        if (assessmentRoot != null) {
                            // The first header appears at 1 s and the second, when present, at 3
                            // s. The screen opens at four typing delays with a second header and
                            // two without, so it follows the headers.
                            delayHandler.postDelayed(() -> {
                                notifyAdapterDelayed(0);
                                Content headerZero = new Content();
                                headerZero.setValue(assessmentRoot.getheaderZero());
                                headerZero.setType("text");
                                headerZero.setFirst(true);
                                addMessage(headerZero, false);
                            }, 1000);
                            boolean hasLineTwo = !TextUtils.isEmpty(assessmentRoot.getheaderOne());
                            if (hasLineTwo)
                                delayHandler.postDelayed(() -> {
                                    notifyAdapterDelayed(0);
                                    Content headerOne = new Content();
                                    headerOne.setIsLast(true);
                                    headerOne.setValue(assessmentRoot.getheaderOne());
                                    headerOne.setType("text");
                                    addMessage(headerOne, false);
                                }, 3000);

                            delayHandler.postDelayed(() -> {
                                if (getActivity() == null) return;
                                Bundle bundle1 = new Bundle();
                                bundle1.putSerializable("AssessmentData", assessmentRoot);
                                // The whole contents list goes along as ExtraData. The result
                                // comes back as request 672.
                                bundle1.putSerializable("ExtraData", contents);
                                intent.putExtras(bundle1);
                                String inText = getString(R.string.splash_icon);
                                View sharedView = getActivity().findViewById(R.id.wysa_icon_chat);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedView, inText);
                                ActivityCompat.startActivityForResult(getActivity(), intent, 672, options.toBundle());
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }, hasLineTwo ? typingDelay * 4 : typingDelay * 2);
                        }
                        showTypingBubble(new Content());
                    }
                });
            }, noopCallback);
        } catch (
                JSONException exception) {
            Logger.log("Exception", exception.getMessage());
        }

    }

    /**
     * Shorthand for postActionDelayed without an extra Ack.
     */
    void postAction(String targetUrl, JSONObject quesPayload, boolean addDelay, ResultCallback2<Boolean> callback) {
        postActionDelayed(targetUrl, quesPayload, addDelay, null, callback);
    }

    /**
     * Returns early before the input view exists. Otherwise it clears the input now and again when
     * it emits, 500 ms later, wrapping the payload as {url, data}.
     */
    void postActionDelayed(final String targetUrl, final JSONObject quesPayload, boolean addDelay, final Ack ackCallback, final ResultCallback2<Boolean> callback) {
        if (messageInput == null) return;
        messageInput.setText("");

        new Handler().postDelayed(() -> {
            try {
                messageInput.setText("");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", targetUrl);
                jsonObject.put("data", quesPayload);
                emitPayload(jsonObject, ackCallback, callback);
            } catch (Exception exception) {
                exception.getStackTrace();
            }
        }, 500);

    }

    /**
     * Hides the typing bubble after newItem milliseconds.
     */
    protected void notifyAdapterDelayed(int newItem) {
        try {
            delayHandler.postDelayed(() -> {
                chatAdapter.hideTyping();
            }, newItem);
        } catch (IllegalArgumentException exception) {
            // a negative delay is ignored
        }


    }

    /**
     * Request 3221 lets a retry result from the dialog trigger a reconnect.
     */
    @Override
    public void showSciencePopup(String questionId) {
        Fragment fragment = ScienceDialogFragment.newInstance(questionId, "question_mark");
        fragment.setTargetFragment(this, 3221);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(fragment, "scienceDialog");
        fragmentTransaction.commit();
    }


    /**
     * Estimates the answer-area height from the option count. Up to four options take one row
     * each; more than four are laid out two per row. combo adds a row for free text, and 80 pixels
     * go on top.
     */
    int computeAnswerHeight(ChatModel chatModel) {
        boolean isCombo = chatModel.getQuestionType().equals("combo");
        int contentHeight = answerHeight;
        List<ChatModel.Option> options = chatModel.getOptions();
        if (options != null && options.size() > 0) {
            int optionsSize = options.size();
            // Six options give (6 + 1) / 2 = 3 rows. With rows of 100, a combo gives 3 * 100 + 100
            // + 80 = 480.
            if (optionsSize > 4) {
                optionsSize = (optionsSize + 1) / 2;
            }
            int computedHeight = answerHeight * optionsSize;
            if (isCombo) computedHeight += answerHeight;
            return computedHeight + 80;
        } else {
            // With no options, the area is one row plus 30 pixels.
            return contentHeight + 30;
        }
    }

    /**
     * Adds a single-select chip cloud with one chip per option content.
     */
    protected View showChipOptions(ChatModel chatModel) {
        List<ChatModel.Option> options = chatModel.getOptions();
        final ChipCloud chipCloud = new ChipCloud(getActivity());
        chipCloud.setUnselectedFontColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        chipCloud.setVerticalSpacing(12);
        chipCloud.setMinimumHorizontalSpacing(12);
        chipCloud.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        chipCloud.setTextSize(16);
        chipCloud.setMode(ChipCloud.Mode.SINGLE);
        chipCloud.setChipListener(new ChipListener() {
            @Override
            public void chipDeselected(int index) {

            }

            @Override
            public void chipSelected(int index) {

                ChatModel.Option option = options.get(index);
                View view = new View(activity);
                view.setTag(R.string.messageAction, option);
                view.setTag(R.string.object, chatModel);
                optionClickListener.onClick(view);
            }
        });
        chipCloud.setGravity(FlowLayout.Gravity.CENTER);

        for (ChatModel.Option option : options) {
            chipCloud.addChip(option.getContent(), R.drawable.selector_style, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }

        answerContainer.addView(chipCloud);
        return chipCloud;
    }

    /**
     * Without forceEnd the list only follows new items when the last visible item is at or past the item count
     * minus 2. A user reading older messages is not pulled down.
     */
    protected void scrollToEnd(boolean forceEnd) {
        if (!isChatActive() || getActivity() == null)
            return;
        // Callers may run off the main thread, so the scroll is posted to the UI thread.
        getActivity().runOnUiThread(() -> {
            if (layoutManager != null && chatAdapter != null && (layoutManager.findLastVisibleItemPosition() >= (chatAdapter.getItemCount() - 2) || forceEnd))
                layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);

        });

    }

    /**
     * Passes the message type and payload straight to the host.
     */
    @Override
    public void openInfoPage(int messageType, String payload) {
        host.showMessage(messageType, payload);
    }

    private enum MessageType {ImageOption, TextOption, FreeText, Nothing}

    /**
     * Tags each option view with its Option and ChatModel for the click listener. Views that fail
     * to build are skipped. ImageOption uses the image layout and every other type uses the text
     * layout.
     */
    protected List<View> createOptionViews(ChatModel chatModel, final View.OnClickListener clickListener, MessageType messageType) {
        List<View> optionViews = new ArrayList<>();
        View optionView;
        List<ChatModel.Option> options = chatModel.getOptions();
        if (options != null) {
            for (final ChatModel.Option option : options) {
                switch (messageType) {
                    case ImageOption:
                        optionView = createImageOption(option);
                        break;
                    case TextOption:
                    default:
                        optionView = createTextOption(option);

                }
                if (optionView != null) {
                    optionView.setTag(R.string.messageAction, option);
                    optionView.setTag(R.string.object, chatModel);
                    optionView.setOnClickListener(clickListener);
                    optionViews.add(optionView);
                }
            }
        }
        return optionViews;
    }


    /**
     * .mp4 links, and .m3u8 links not on YouTube, open in VideoActivity. Other links open
     * fullscreen when the YouTube app is installed and launchYouTubePlayer is false. Otherwise
     * they open in YoutubeWebView.
     */
    @Override
    public void openMedia(String url, boolean launchYouTubePlayer) {
        if (url.contains(".mp4") || (url.contains(".m3u8") && !url.contains("youtube"))) {
            openVideo(url);
            return;
        }
        ChatApplication.logNamedEvent("VIDEO_OPENED");

        if (AppHelper.isPackageInstalled("com.google.android.youtube", activity.getPackageManager()) && !launchYouTubePlayer) {
            // The video id is whatever follows "watch?v=", "/videos/" or "embed/", up to the first
            // #, & or ?: a link ending "watch?v=abc123&t=10" gives "abc123". With no match nothing
            // opens.
            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
            Matcher matcher = compiledPattern.matcher(url);
            if (matcher.find()) {
                String videoId = matcher.group();
                try {
                    Intent intent = new Intent(getActivity(), YoutubeFullscreen.class);
                    intent.putExtra("VIDEO_ID", videoId);
                    getActivity().startActivity(intent);
                } catch (NullPointerException exception) {
                    // If starting the fullscreen player throws, the web player is used instead.
                    YoutubeWebView.launch(getActivity(), url);
                } catch (Exception exception) {
                    YoutubeWebView.launch(getActivity(), url);
                    Logger.log("Exception", exception.getMessage());
                }
            }
        } else {
            YoutubeWebView.launch(getActivity(), url);
        }
    }

    /**
     * Uses the activity's fragment manager, while the open_secure_webview option uses the child
     * fragment manager.
     */
    @Override
    public void openSecureWebView(String url, String hostType, String tokenType) {
        if (getActivity() != null) {
            String uri = AppHelper.buildDarkModeUrl(hostType, url);
            AppHelper.showWebView(uri, getActivity().getSupportFragmentManager(), tokenType, true);
        }

    }


    /**
     * Handles results for requests started here or aimed at this fragment. The switch needs
     * RESULT_OK and data. The PIN and reset codes after it need only RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Request 112 sends "#consent" without a user bubble.
                case 112:
                    sendUserText("#consent", true);
                    break;
                // After one typing delay, an optional message_text is shown as a user bubble, and
                // the result is posted to the energy check-in path.
                case 672:
                    timerHandler.postDelayed(() -> {
                        String extraMessage = data.getStringExtra("message_text");
                        if (!TextUtils.isEmpty(extraMessage)) {
                            Content content = new Content();
                            content.setValue(extraMessage);
                            content.setType("text");
                            content.setCurrentUser(true);
                            addMessage(content, true);
                        }

                        handleAssessmentResult(data, "/v2/energy/checkin");
                    }, typingDelay);
                    break;
                case 946:
                    handleAssessmentResult(data, "/assessment");
                    break;
                // A retry extra from the science or retry dialog triggers a reconnect.
                case 3221:
                    boolean retry = data.getBooleanExtra("retry", false);
                    if (retry) restartOrClose(false);
                    break;
                // The edited content replaces its match in the list. contains and indexOf use
                // Content.equals, so only an equal object is replaced.
                case 3331:
                    Content content = (Content) data.getSerializableExtra("data");

                    if (contents.contains(content)) {
                        int index = contents.indexOf(content);
                        contents.set(index, content);
                        chatAdapter.notifyDataSetChanged();
                    }
                    break;
                // After the plans screen, the host finishes with a result asking for the coach
                // tab, index 1.
                case 3432:
                    Intent resultCoachIntent = new Intent();
                    resultCoachIntent.putExtra("coach", "open");
                    resultCoachIntent.putExtra("tab_index", 1);
                    getActivity().setResult(Activity.RESULT_OK, resultCoachIntent);
                    getActivity().finish();
                    break;
                // The plan's first button payload is posted after a second, once the smiley is
                // removed.
                case 6600:
                    removeSmileyView();
                    new Handler().postDelayed(() -> {
                        PlansModel.Item planItem = (PlansModel.Item) data.getSerializableExtra("data");
                        if (planItem.getButtons().size() > 0) {
                            SliderModel.ActionButtons actionButtons = (SliderModel.ActionButtons) planItem.getButtons().get(0);
                            postTrigger(planItem.getTargetUrl(), actionButtons.getPayload());
                        }
                    }, 1000);
                    break;
            }
        }
        if (requestCode == 2105 && resultCode == Activity.RESULT_OK) {
            ChatApplication.logNamedEvent("PIN_REMOVED");
            AppHelper.setLockPin("");
            Toast.makeText(activity, "PIN successfully removed. You can now set a new PIN.", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1302 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(activity, "You have successfully set a PIN", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 9912 && resultCode == Activity.RESULT_OK) {
            LogoutHelper.showResetConfirmation(activity);
        }
    }


    /**
     * Finds the smiley by its tag and removes it. It does nothing before the views exist.
     */
    void removeSmileyView() {
        if (smileyContainer == null) return;

        View smiley = smileyContainer.findViewWithTag("smiley_view");
        if (smiley != null) {
            smiley.setVisibility(View.GONE);
            smileyContainer.removeView(smiley);
        }
    }

    @Override
    public void sendSms(String number, String body) {
        try {
            Uri uri = Uri.parse("sms:" + number);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("sms_body", body); //optional text for the SMS
            // Request code 1 has no branch in onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception exception) {
            Logger.log("Exception", exception.getMessage());
        }

    }

    /**
     * The adapter is built here, before any view exists, on the same contents list. On a first
     * attach voiceChatEnabled is still false, so initVoiceChat and startSession set the
     * full-height mode again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (PlanDetailsCallback) context;
        // The adapter shares contents and lastTimestamps, so changes here show up in it.
        chatAdapter = new ChatAdapter2(contents, this, lastTimestamps, actionListener);
        chatAdapter.setUseFullHeight(voiceChatEnabled);
    }

    /**
     * On a first launch a typing bubble appears while connecting. The connect starts 200 ms later
     * on the main looper, and only if still attached.
     */
    public void connectSocket2() {
        setConnectionStatus(false, "Connecting...");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (getActivity() != null) {
                if (firstLaunch) {
                    chatAdapter.showTyping(new Content());
                    chatAdapter.notifyDataSetChanged();
                }
                connectSocket();
            }
        }, 200);

    }

    /**
     * Stops the service at the given position, then clears stopped so a new binding is accepted
     * again.
     */
    @Override
    public void seekTo(int position) {
        AudioService service = audioService;
        if (service != null) service.stop(position);
        stopped = false;
    }

    /**
     * Every delayed UI step checks this, so posted runnables do nothing once getActivity() is null or the
     * isVisible(), isAdded(), isDetached() checks fail.
     */
    boolean isChatActive() {
        if (getActivity() == null) return false;
        return isVisible() && isAdded() && !isDetached();
    }

    /**
     * Asks the application to connect its socket early, so connectSocket finds it started.
     * answerHeight is converted from dp to pixels once here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishRequested = false;
        arguments = getArguments();
        // Overwrites the static typingDelay from remote config, for every instance of this
        // fragment.
        typingDelay = (int) FirebaseRemoteConfig.getInstance().getLong("typing_time");
        smileyContent.setValue(smileyTexts[2]);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ChatApplication.fromActivity(getActivity()).connectSocket();
        logChatOpened();
        answerHeight = AppHelper.dpToPx(answerHeight, getContext());
        chatStorage = ChatStorage.getInstance();
        preferences = ContentPreference.getInstance();
        activity = (BaseBillingActivity) getActivity();
        firstLaunch = true;
    }


    /**
     * When connected and the plan has buttons, it adds a saved separator with the plan details and
     * posts the first button's payload. When disconnected, the plan waits in pendingPlan and a
     * session starts, whose handshake acknowledgement posts it.
     */
    @Override
    public void updatePlan(final PlansModel.Item selectedPlanDetail, boolean updatePlanEnabled, boolean isFromChat) {
        removeSmileyView();
        if (socket != null && socket.connected()) {
            if (selectedPlanDetail.getButtons().size() > 0) {
                Content sepNewContent = new Content();
                sepNewContent.setTitle(selectedPlanDetail.getTitle());
                sepNewContent.setType("separator");
                sepNewContent.setDescription(selectedPlanDetail.getSubtitle());
                sepNewContent.setImageUrl(selectedPlanDetail.getImageUrl());
                contents.add(sepNewContent);
                chatStorage.saveContent(sepNewContent);
                SliderModel.ActionButtons actionButtons = (SliderModel.ActionButtons) selectedPlanDetail.getButtons().get(0);
                postTrigger(selectedPlanDetail.getTargetUrl(), actionButtons.getPayload());
            }
        } else {
            pendingPlan = selectedPlanDetail;
            startSession(sessionResumed);
        }
    }

    /**
     * Removes the media timer prompt, found by the "Continue" tag on the answer area's first
     * child.
     */
    @Override
    public void onTimerFinished() {
        if (answerContainer.getChildCount() > 0) {
            Object view = answerContainer.getChildAt(0).getTag();
            if (view instanceof String) {
                if (view.equals("Continue")) {
                    answerContainer.removeAllViews();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.chat_fragment, container, false);
    }


    /**
     * Showing fades in only views that are GONE or INVISIBLE, over 250 ms. Hiding fades out and,
     * 250 ms later, sets GONE when setInvisible is true and INVISIBLE when it is false. A null
     * view stops the rest of the list.
     */
    protected void animateViews(boolean showAnim, boolean setInvisible, final View... views) {
        if (!isChatActive()) return;
        getActivity().runOnUiThread(() -> {
            if (views != null) {
                for (final View view : views) {
                    if (view == null) return;
                    if (showAnim) {
                        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                            view.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeInUp).duration(250).interpolate(new DecelerateInterpolator()).playOn(view);
                        }
                    } else {
                        AppHelper.fadeOut(view, 250);
                        delayHandler.postDelayed(() -> {
                            if (getContext() == null) {
                                return;
                            }
                            view.setVisibility((setInvisible) ? View.GONE : View.INVISIBLE);
                        }, 250);
                    }
                }
            }
        });
    }

    /**
     * Logs how the chat closed, drops pending timer and media tasks, releases speech, unbinds
     * audio when bound, and detaches the socket listeners before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (currentModel == null) ChatApplication.logNamedEvent("CLOSE_APP_WITHOUT_MESSAGES");
        if (voiceChatEnabled) ChatApplication.logNamedEvent("WYSA_VOICE_CHAT_CLOSED");
        timerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (audioBound && getActivity() != null) {
            getActivity().unbindService(audioConnection);
            Intent intent = new Intent(getActivity(), AudioService.class);
            getActivity().stopService(intent);
        }
        detachSocketListeners();
        super.onDestroy();
    }

    /**
     * Always passes true, so hidden views end up GONE.
     */
    void showViews(boolean showAnim, final View... views) {
        animateViews(showAnim, true, views);
    }

    /**
     * The first play binds and starts the service with the URL. Later plays go through the bound
     * service. audioBound tells onDestroy to unbind.
     */
    @Override
    public void playAudio(String dayName, String playAudioURL, Content content, int itemPosition) {
        if (!TextUtils.isEmpty(playAudioURL)) {
            if (audioService != null) {
                audioService.play(playAudioURL, itemPosition);
            } else {
                Intent intent = new Intent(getActivity(), AudioService.class);
                intent.setAction("Play");
                intent.putExtra("URL_BUNDLE_KEY", playAudioURL);
                intent.putExtra(getString(R.string.position), itemPosition);
                if (getActivity() != null) {
                    getActivity().bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
                }
                audioBound = true;
                // The service is started as well as bound, with the URL and position in the
                // intent.
                getActivity().startService(intent);
            }
        }
    }

    /**
     * When connected, the shortcut goes out without a user bubble. Otherwise a resumed session
     * starts, and the handshake acknowledgement sends the saved shortcut.
     */
    public void sendShortcutText(String text) {
        removeSmileyView();
        if (socket != null && socket.connected()) {
            sendUserText(text, true);
        } else {
            startSession(true);
            pendingShortcut = text;
        }
    }

    /**
     * Loads the last model and its stored messages into the list. A trailing user image_icon, the
     * smiley screenshot, is dropped from both the list and storage. Returns true when there was
     * history, so startSession sets firstLaunch to false.
     */
    boolean restoreHistory() {
        List<Content> contentList;
        currentModel = chatStorage.getLastModel();
        if (currentModel == null)
            return false;
        contentList = chatStorage.getContents();
        if (contentList.size() > 0) {
            Content content = contentList.get(contentList.size() - 1);
            if (content.isCurrentUser() && content.getType().equals("image_icon")) {
                contentList.remove(contentList.size() - 1);
                chatStorage.removeContent(content);
            }
        }
        contents.addAll(contentList);
        chatAdapter.notifyItemInserted(contents.size() - 1);
        // The last question is shown again unless the launch is for a tool, card or sos item, or
        // the intent has no extras.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null && !bundle.containsKey("trigger_tools") && !bundle.containsKey("cardItem") && !bundle.containsKey("sosItem"))
                showQuestion(0, true, null, currentModel);
        }
        return contentList.size() > 0;
    }


    /**
     * Clears all pending timer tasks so they do not show stale options, hides the input areas, and
     * posts the payload to target. The socket must be non-null.
     */
    @Override
    public void postTrigger(final String target, final Map payload) {
        activity = (BaseBillingActivity) getActivity();
        activity.runOnUiThread(() -> {
            if (activity == null) return;
            if (socket.connected() && NetworkUtils.isConnected(activity)) {
                mainHandler.removeCallbacksAndMessages(null);
                timerHandler.removeCallbacksAndMessages(null);
                showViews(false, freeTextContainer, answerContainer);
                final JSONObject jsonData = new JSONObject(payload);
                Logger.log("Got trigger from card", target + " with payload " + jsonData);
                try {
                    startBotMessageTrace(target, "POST_BACK");
                    postAction(target, jsonData, true, noopCallback);
                } catch (Exception exception) {
                    Logger.log("Exception", exception.getMessage());
                }

            } else {
                Toast.makeText(getActivity(), R.string.disconnect, Toast.LENGTH_SHORT).show();
            }

        });

    }

    public void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "chat:wakelock");
            // The timeout is 2 * 60 * 1000 = 120000 ms, so the lock ends on its own if listening
            // is never stopped.
            wakeLock.acquire(2 * 60 * 1000L);
        }
    }

    /**
     * Dismisses the dialog AppHelper shows on the child fragment manager.
     */
    @Override
    public void dismiss() {
        if (getChildFragmentManager() != null)
            AppHelper.dismissDialog(getChildFragmentManager());
    }

    @Override
    public void onCodeApplied(String code, String title) {

    }

    @Override
    public void onPurchaseResult(boolean isSilent, String title) {

    }

    @Override
    public void showPlanDetails(PlanDetailsModel planDetails, String token, boolean isAllowedFree, boolean isAllPlanEnabled) {

    }

    @Override
    public void showCoachPacks(ArrayList<BootCampModel.CoachPack> packList, PlanDetailsModel planDetails, String token, String code) {

    }

    @Override
    public void updatePage(int pageId, int messageCount) {

    }

    /**
     * Shows the retry dialog with request 3221. A retry result reconnects through restartOrClose.
     */
    @Override
    public void showStatus(String trigger) {
        try {
            if (getContext() != null) {
                retryDialog = new RetryDialogFragment();
                retryDialog.setTargetFragment(this, 3221);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(retryDialog, "retry");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }
    }

    void setConnectionStatus(boolean illuminated, String message) {
    }

    /**
     * Stores only the latest topic as a one-entry JSON map such as {"news":true}, replacing what
     * was there.
     */
    private void saveTopicSubscription(String key, Boolean status) {
        Map<String, Boolean> map = new HashMap<>();
        map.put(key, status);
        String payload = new Gson().toJson(map);
        ContentPreference.getInstance().putString(PreferenceKey.FIREBASE_TOPIC, payload);
    }

    /**
     * Callbacks from ChatAdapter2 for message-level actions.
     */
    public interface ContentActionListener {
        void onWhyRequested(Content content);

        void onContentLongPress(Content content, View view, boolean enableNonText);
    }

    /**
     * Builds the "That’s it" option that ends a long_text answer. optionClickListener treats its
     * missing payload as the signal to send longTextBuffer.
     */
    private ChatModel.Option createEndOption(String questionId) {
        ChatModel.Option finishedOption = new ChatModel.Option();
        finishedOption.setContent("That’s it");
        finishedOption.setType("text");
        // put() returns the previous value, so the payload stays null here
        finishedOption.setPayload((HashMap) new HashMap<>().put(questionId, questionId));

        return finishedOption;
    }

    /**
     * The voice path of the send button: the spoken text becomes a user bubble and joins
     * pendingText, and autoSendTask runs after 300 ms instead of 4000.
     */
    private void queueSpokenText(String text) {
        if (TextUtils.isEmpty(text)) return;
        messageCount++;
        keyboardOpen = false;
        Content newContent = new Content();
        newContent.setValue(text);
        newContent.setType("text");
        addMessage(newContent, true);
        chatAdapter.updateAnswerContainer(answerHeight);
        // Lines are joined with newlines, in the order spoken.
        if (TextUtils.isEmpty(pendingText)) {
            pendingText = text;
        } else {
            pendingText = pendingText + "\n" + text; //Append text
        }
        inputHandler.postDelayed(autoSendTask, 300);


    }

    /**
     * Posts with no delay, so the send runs after the current UI work. The question id and target
     * are read from currentModel when the task runs.
     */
    private void sendTextToBot(String cachedText) {
        new Handler().postDelayed(new DelayedContentTask<String>(cachedText, true, 0) {
            @Override
            public void execute(String key, boolean accepted, int type) {
                try {
                    JSONObject quesPayload = new JSONObject();
                    quesPayload.put("text", key);
                    quesPayload.put("questionId", currentModel.getQuestionId());
                    startBotMessageTrace(currentModel.getTargetUrl(), "TEXT");
                    postAction(currentModel.getTargetUrl(), quesPayload, true, noopCallback);
                } catch (Exception exception) {
                    Logger.log("Exception", exception.getMessage());
                }
            }
        }, 0);
    }

    private View createTextOption(ChatModel.Option option) {
        TextView button;
        try {
            button = (AutoResizeTextView) LayoutInflater.from(getActivity()).inflate(R.layout.option_text, null);
            // A weight of 1.0 makes text options in the same row share its width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            layoutParams.setMargins(15, 10, 10, 15);
            button.setLayoutParams(layoutParams);

            button.setText(option.getContent());
            button.setContentDescription(option.getContent());
        } catch (Exception exception) {
            Logger.log("Exception", exception.getMessage());
            return null;
        }

        return button;
    }

    /**
     * Logs with a bundle grouping the question type and text length. The true flag is passed
     * through to logEventOrRetry.
     */
    final void logMessageEvent(String name, String type, int length) {

        Bundle bundle = AnalyticsEvent.groupBundle(type, length);
        ChatApplication.logEventOrRetry(new AnalyticsEvent(name, bundle), true);
    }


    /**
     * Rebuilt with every recognizer in startSpeechRecognition.
     */
    private RecognitionListener recognitionListener;

    /**
     * Mic permission is requested with 4323 and handled in onRequestPermissionsResult. Without it the recognizer is not
     * created, so the mic tap does nothing until it is granted.
     */
    private void startSpeechRecognition() {
        // Each mic tap starts a fresh long-text buffer.
        longTextBuffer = new StringBuilder();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 4323);
            ChatApplication.logNamedEvent("REQUEST_MIC_PERMISSION");
            return;
        }
        // The old recognizer is destroyed before a new one is made, so only one is ever attached.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        recognitionListener = new RecognitionListener() {

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            // Resets the label and background, which also tells the mic tap handler that no
            // session is running.
            @Override
            public void onEndOfSpeech() {
                speakLabel.setText("Tap to speak");
                rootView.findViewById(R.id.mic_background).setVisibility(View.INVISIBLE);
                ChatApplication.logNamedEvent("MIC_CLOSED");
            }

            @Override
            public void onError(int error) {
                speakLabel.setText("Tap to speak");
                rootView.findViewById(R.id.mic_background).setVisibility(View.INVISIBLE);
                // A speech timeout also shows "No audio recorded". Other errors only reset the
                // mic.
                if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    rootView.findViewById(R.id.mic_background).setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "No audio recorded", Toast.LENGTH_SHORT).show();
                }
            }

            // Hides the mic, stops listening, and queues the first match. awaitingSpeech ensures
            // only one result per session is queued.
            @Override
            public void onResults(Bundle results) {
                if (results != null) {
                    micContainer.setVisibility(View.INVISIBLE);
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (matches != null && matches.size() > 0) {
                        String match = matches.get(0);
                        stopSpeechListening();
                        if (awaitingSpeech) {
                            queueSpokenText(match);
                            awaitingSpeech = false;
                        }
                    }
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        };
        speechRecognizer.setRecognitionListener(recognitionListener);

    }


    /**
     * Sends the "get" handshake that opens a chat session on the current socket. Its
     * acknowledgement then sends the first pending item, if any: an unacked payload, a shortcut,
     * the last payload after a reconnect, a plan, a card or an sos item.
     */
    private void startHandshake(Bundle newIntent) {

        JSONObject jsonObject = new JSONObject();

        handshakeTrace = FirebasePerformance.getInstance().newTrace("HANDSHAKE_TRACE");
        // The trace is created before this check, but it is started only after the check passes.
        if (!isChatActive() || getActivity() == null) return;
        try {
            setConnecting(true);
            // Tool, card and sos launches are first-time only when no session is being resumed,
            // and they always set suppressChat.
            if (newIntent != null && (newIntent.containsKey("trigger_tools") || newIntent.containsKey("cardItem") || newIntent.containsKey("sosItem"))) {
                firstLaunch = !sessionResumed;
                suppressChat = true;
            }
            String path = "/secure-listen";
            // With firstLaunch true and questionId "q1", the path starts
            // "/secure-listen?isFirstTime=true&questionId=q1" and then gets the version and
            // mobile_os_version parameters.
            path = path.concat("?isFirstTime=") + firstLaunch;
            // questionId and taskId are added only on a first launch.
            if (newIntent != null)
                if (firstLaunch) {
                    if (newIntent.containsKey("questionId"))
                        path = String.format("%s&%s=%s", path, "questionId", newIntent.getString("questionId"));
                    if (newIntent.containsKey("taskId"))
                        path = String.format("%s&%s=%s", path, "taskId", newIntent.getString("taskId"));
                }
            if (newIntent != null && (newIntent.containsKey("trigger_tools") || newIntent.containsKey("cardItem") || newIntent.containsKey("sosItem"))) {
                path = path.concat("&suppressChat=") + suppressChat;
            }
            // A push notification's message id is URL-encoded and added as notificationId.
            if (newIntent != null && newIntent.containsKey("google.message_id")) {
                String messageId = newIntent.getString("google.message_id");
                path = path.concat("&notificationId=").concat(URLEncoder.encode(messageId, "UTF-8"));
            }
            String mobileOsVersion = "&mobile_os_version=" + Build.VERSION.SDK_INT;
            path = path.concat("&version=795");
            path = path.concat(mobileOsVersion);
            jsonObject.put("url", path);
            Logger.log("HandShakeData", path);
            // Later handshakes, such as after a reconnect, report isFirstTime=false unless
            // something sets firstLaunch again.
            firstLaunch = false;
            handshakeTrace.putAttribute("PATH", "/secure-listen");
            handshakeTrace.putAttribute("SUPPRESS_CHAT", String.valueOf(suppressChat));

        } catch (Exception exception) {
            // On an error the trace is tagged, started and stopped here. The emit below still runs
            // with whatever the JSON object holds.
            handshakeTrace.putAttribute("ERROR", String.format("Exception -%s", exception.getMessage()));
            handshakeTrace.start();
            handshakeTrace.stop();
            Logger.log("Exception", exception.getMessage());
        }
        handshakeTrace.start();
        // The acknowledgement may arrive off the UI thread, so its work is posted with
        // runOnUiThread after checking the activity again.
        socket.emit("get", jsonObject, (Ack) args -> {
            if (handshakeTrace != null) {
                handshakeTrace.stop();
                handshakeTrace = null;
            }
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (getActivity() == null) return;
                Bundle bundle = getActivity().getIntent().getExtras();
                // Branches are tried in order and only the first that matches runs. An unacked
                // payload wins over everything, and reconnecting is cleared once it is resent.
                if (pendingPayload != null) {
                    emitPayload(pendingPayload, null, noopCallback);
                    reconnecting = false;
                } else if (!TextUtils.isEmpty(pendingShortcut)) {
                    sendShortcutText(pendingShortcut);
                    pendingShortcut = null;
                } else if (reconnecting && lastPayload != null) {
                    emitPayload(lastPayload, null, noopCallback);
                    reconnecting = false;
                } else if ((bundle != null && bundle.containsKey("trigger_tools")) || pendingPlan != null) {
                    if (pendingPlan == null) {
                        // The plan comes from the bundle passed to this method, and the extra is
                        // removed from the intent so a later handshake does not post it again.
                        pendingPlan = (PlansModel.Item) newIntent.getSerializable("trigger_tools");
                        getActivity().getIntent().removeExtra("trigger_tools");
                    }
                    // A plan without buttons stays in pendingPlan.
                    if (pendingPlan != null && pendingPlan.getButtons().size() > 0) {
                        Content sepNewContent = new Content();
                        sepNewContent.setTitle(pendingPlan.getTitle());
                        sepNewContent.setType("separator");
                        sepNewContent.setDescription(pendingPlan.getSubtitle());
                        sepNewContent.setImageUrl(pendingPlan.getImageUrl());
                        contents.add(sepNewContent);
                        chatStorage.saveContent(sepNewContent);
                        SliderModel.ActionButtons actionButtons = (SliderModel.ActionButtons) pendingPlan.getButtons().get(0);
                        postTrigger(pendingPlan.getTargetUrl(), actionButtons.getPayload());
                        pendingPlan = null;
                    }
                } else if (bundle != null && bundle.containsKey("cardItem")) {
                    final CardsItem cardDataText = (CardsItem) newIntent.getSerializable("cardItem");
                    if (!TextUtils.isEmpty(cardDataText.getSeparator())) {
                        Content sepNewContent = new Content();
                        sepNewContent.setTitle(cardDataText.getSeparator());
                        sepNewContent.setType("separator");
                        sepNewContent.setDescription(cardDataText.getSubtitle());
                        contents.add(sepNewContent);
                        chatStorage.saveContent(sepNewContent);
                    }
                    String target = cardDataText.getTargetUrl();
                    // When the card has no target url, its payload's target_url is used. The
                    // cardItem extra is removed after use.
                    postTrigger(TextUtils.isEmpty(target) ? cardDataText.getPayload().get("target_url").toString() : target, cardDataText.getPayload());
                    getActivity().getIntent().removeExtra("cardItem");
                } else if (bundle != null && bundle.containsKey("sosItem")) {
                    final SosModel.SosContent sosContent = (SosModel.SosContent) newIntent.getSerializable("sosItem");
                    String target = sosContent.getTargetUrl();
                    postTrigger(TextUtils.isEmpty(target) ? (String) sosContent.getPayload().get("target_url") : target, sosContent.getPayload());
                    getActivity().getIntent().removeExtra("sosItem");
                }
            });
        });

        // Marks the connection live again after disconnectListener cleared it.
        if (!connected) {
            connected = true;
        }
    }

    /**
     * Takes the action from the first path segment, or from the host when there are no segments. A
     * null uri or host is ignored. A "chat" action with a start parameter is handled here; others
     * go to handleUriAction.
     */
    private void handleDeepLink(Uri deepLinkUri) {
        if (deepLinkUri == null || deepLinkUri.getHost() == null) return;
        String deepLinkPath = deepLinkUri.getHost();
        List<String> linkSegments = deepLinkUri.getPathSegments();
        if (linkSegments.size() > 0 && linkSegments.get(0) != null) {
            deepLinkPath = linkSegments.get(0);
        }
        // "chat" is tried only after handleUriAction reports it did not handle the action.
        if (!handleUriAction(deepLinkPath, deepLinkUri)) {
            if ("chat".equals(deepLinkPath)) {
                // type=shortcut sends start as a shortcut. Any other type treats start as a
                // questionId, put on the activity intent for the handshake.
                if (deepLinkUri.getQuery() != null && deepLinkUri.getQuery().contains("start")) {
                    if (deepLinkUri.getQuery().contains("type") && deepLinkUri.getQueryParameter("type") != null && deepLinkUri.getQueryParameter("type").equals("shortcut")) {
                        sendShortcutText(deepLinkUri.getQueryParameter("start"));
                    } else {
                        // With a connected socket the handshake runs now, as a first launch.
                        // Otherwise startSession connects, and connectListener reads the same
                        // extra.
                        activity.getIntent().putExtra("questionId", deepLinkUri.getQueryParameter("start"));
                        if (socket != null && socket.connected()) {
                            firstLaunch = true;
                            startHandshake(activity.getIntent().getExtras());
                        } else {
                            startSession(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches a report and opens an email chooser with its subject and message. A missing key
     * becomes an empty string, and failures are only logged.
     */
    void sendReportEmail(String reportType) {
        BotApiClient.getInstance().getBotApiService().getReport(reportType).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                // Nothing opens unless the body is present and the code is 200.
                if (response.body() == null || response.code() != 200) return;
                String message = "";
                String subject = "";
                if (response.body().containsKey("message")) {
                    message = (String) response.body().get("message");
                }
                if (response.body().containsKey("subject")) {
                    subject = (String) response.body().get("subject");
                }
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setType("text/plain");
                sendIntent.setData(Uri.parse("mailto:"));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(sendIntent, "Summary Report"));
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                Logger.log("report", "--");

            }
        });
    }

    /**
     * Detects the soft keyboard by comparing the window root's height with the messages list. It
     * acts only on changes: opening clears the input background, forces a scroll and stops the
     * recognizer; closing restores the background.
     */
    public void setupKeyboardListener() {
        View root = getActivity().getWindow().getDecorView().findViewById(R.id.activityRoot);
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Root 2000 px against a list of 1100 px gives 900. At density 2 the threshold is 400
            // px, so this counts as open.
            int heightDiff = root.getRootView().getHeight() - messagesView.getHeight();
            if (getActivity() != null) {
                if (heightDiff > AppHelper.dpToPx(200, getActivity())) { // if more than 200 dp, its probably a keyboard...
                    if (!keyboardOpen) {
                        freeTextContainer.getBackground().setAlpha(0);
                        scrollToEnd(true);
                        stopRecognizer();
                    }
                    keyboardOpen = true;
                } else if (keyboardOpen) {
                    freeTextContainer.getBackground().setAlpha(255);
                    keyboardOpen = false;
                }
            }

        });


    }

    /**
     * Uses coach_payment_mode from remote config. With the new conversion design flag,
     * ConversionPlans opens. Otherwise the purchase options are fetched behind a progress dialog
     * and shown as long-term plans.
     */
    private void openPurchase() {
        String mode = FirebaseRemoteConfig.getInstance().getString("coach_payment_mode");
        if (ContentPreference.getInstance().getBoolean(PreferenceKey.NEW_DESIGN_CONVERSION)) {
            openConversionPlans(mode, false, "WYSA_CHAT");
        } else {
            progressDialog = new ProgressDialog(activity, R.style.dialog);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            BotApiClient.getInstance().getBotApiService().getPurchaseOptions(mode).enqueue(new Callback<PlanDetailsModel>() {
                @Override
                public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                    progressDialog.dismiss();
                    // A 200 response with a body shows the plans, and any other code shows a
                    // toast. A network failure only closes the dialog.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            AppHelper.showLongTermPlans(getChildFragmentManager(), response.body().getPurchaseOptions(), response.body(), "WYSA_CHAT", mode);
                        }
                    } else {
                        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                    progressDialog.dismiss();

                }
            });
        }
    }

    /**
     * Clears focus first, so the focus listener drops pending automatic sends.
     */
    final void hideKeyboard() {
        if (messageInput == null || getActivity() == null) return;
        messageInput.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    /**
     * Shows Continue and Exit under a timed media message. Both views carry the timer key and the
     * accepted flag in their tags. Exit clears the media timers and sends "Exit" as user text.
     */
    private void showMediaTimerPrompt(String key, final boolean accepted) {
        if (!isChatActive()) return;
        answerContainer.removeAllViews();
        ChatModel chatModel = new ChatModel();
        ChatModel.Option next = new ChatModel.Option();
        next.setContent("Continue");
        chatModel.getOptions().add(next);
        ChatModel.Option exitOption = new ChatModel.Option();
        exitOption.setContent("Exit");
        chatModel.getOptions().add(exitOption);
        List<View> optionViews = createOptionViews(chatModel, view -> {
            // createOptionViews first sets R.string.object to the model, but below it is replaced
            // with the label string read here.
            String label = (String) view.getTag(R.string.object);
            scrollToEnd(true);
            answerContainer.removeAllViews();
            lastTimestamps.put((String) view.getTag(R.string.object_key), 0L);
            chatAdapter.notifyItemChanged(contents.size() - 1);
            // Continue cancels the media timer, and the answer-area task too when accepted is
            // true. The chat then goes on without sending anything.
            if (label.equals("Continue")) {
                ChatApplication.logNamedEvent("MEDIA_TIMER_CLOSED");
                boolean accept = (Boolean) view.getTag(R.string.accept);
                cancelMediaTimer((String) view.getTag(R.string.object_key), accept);
            } else {

                ChatApplication.logNamedEvent("MEDIA_TIMER_EXIT");
                mainHandler.removeCallbacksAndMessages(null);
                messageInput.setText("Exit");
                sendUserText(messageInput.getText().toString(), false);
            }
        }, MessageType.TextOption);
        // Both option views are placed side by side in one horizontal layout, which replaces the
        // answer area's layout params.
        if (optionViews != null && !optionViews.isEmpty()) {
            optionViews.get(0).setTag(R.string.object_key, key);
            optionViews.get(0).setTag(R.string.accept, accepted);
            optionViews.get(0).setTag(R.string.object, "Continue");
            TextView continueView = (TextView) optionViews.get(0);
            continueView.setTextColor(Color.WHITE);
            continueView.setBackgroundResource(R.drawable.green_theme);
            optionViews.get(1).setTag(R.string.accept, accepted);
            optionViews.get(1).setTag(R.string.object_key, key);
            optionViews.get(1).setTag(R.string.object, "Exit");
            View horizontalView = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_view, answerContainer, false);
            // onTimerFinished looks for this "Continue" tag on the first child to remove the prompt.
            horizontalView.setTag("Continue");
            LinearLayout itemContainer = horizontalView.findViewById(R.id.answer_container_for_items);
            itemContainer.removeAllViews();
            itemContainer.addView(optionViews.get(0));
            itemContainer.addView(optionViews.get(1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 20);
            answerContainer.setLayoutParams(params);

            answerContainer.setVisibility(View.INVISIBLE);
            answerContainer.addView(horizontalView);
        }
        // The prompt is added invisible and faded in 100 ms later with a forced scroll.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showViews(true, answerContainer);
                scrollToEnd(true);
            }
        }, 100);


    }


    /**
     * Plays the smiley's bounce 500 ms after the intro ends.
     */
    private void scheduleSmileyEnd(SmileyView smileyView) {
        delayHandler.postDelayed(smileyView::playBounce, 500);
    }

    /**
     * Resets the smiley label to the middle text, marks it as a user bubble, and clears
     * CACHE_HISTORY_CHAT before the bounce.
     */
    private void finishSmileyIntro(SmileyView smileyView) {
        smileyContent.setType("text");
        smileyContent.setCurrentUser(true);
        smileyContent.setValue(smileyTexts[2]);
        ContentPreference.getInstance().putString(PreferenceKey.CACHE_HISTORY_CHAT, null);
        scheduleSmileyEnd(smileyView);

    }


    private void openToolPremium(String variant) {
        // Subscribed users stay in the chat.
        if (SubscriptionManager.isSubscribed()) return;
        Intent intent = new Intent(getActivity(), ToolPremiumActivity.class);
        intent.putExtra("SRC_OPEN", "WYSA_CHAT");
        if (!TextUtils.isEmpty(variant)) {
            intent.putExtra("tool_purchase_variant", variant);
        }
        startActivity(intent);
    }

    /**
     * The events registered here must match the list in detachSocketListeners. A listener left
     * attached would keep calling into this fragment after onDestroy.
     */
    private void connectSocket() {
        // Does nothing until the application reports its socket started, so no listeners are added
        // before that.
        if (getActivity() != null && ChatApplication.fromActivity(getActivity()).isSocketStarted()) {
            socket = ChatApplication.fromActivity(getActivity()).getSocket();
            // Clearing every listener first keeps repeated calls from stacking handlers on the
            // shared socket.
            socket.off();
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectTimeoutListener);
            socket.on("chat_message", messageListener);
            socket.on("update_data", dataListener);
            socket.on("update_stages", stagesListener);
            socket.on("update_segments", userPropertyListener);
            socket.on("fetch_inapp_triggers", inappListener);
            socket.connect();
        }
    }

    /**
     * Shows one "Kinda like this" option under the smiley. Tapping it freezes the slider,
     * screenshots it as a user image_icon bubble, and submits the level.
     */
    private void showSmileyFeedback(SmileyView smileyView) {
        if (!isChatActive()) return;
        // answerContainer is looked up again when unset, and without it nothing is shown.
        if (answerContainer == null) {
            if (rootView != null)
                answerContainer = rootView.findViewById(R.id.answer_container);
            if (answerContainer == null) return;
        }
        answerContainer.removeAllViews();
        ChatModel chatModel = new ChatModel();
        ChatModel.Option kinda = new ChatModel.Option();
        kinda.setContent("Kinda like this \uD83D\uDC46");
        chatModel.getOptions().add(kinda);
        List<View> optionViews = createOptionViews(chatModel, view -> {

            if (smileyView != null) {
                smileyView.cancelAnimator();
                float percent = smileyView.getPercentage();
                // The smiley is removed right away, while the screenshot callback adds the bubble
                // and posts the check-in later.
                smileyView.shareScreenshot(file -> {
                    Content content = new Content();
                    content.setFile(file);
                    content.setSignature(System.currentTimeMillis());
                    content.setType("image_icon");
                    addMessage(content, true);
                    submitCheckIn(percent);
                });
                smileyContainer.removeView(smileyView);
                if (answerContainer != null)
                    answerContainer.removeAllViews();

            }


        }, MessageType.TextOption);
        if (optionViews != null && !optionViews.isEmpty()) {
            optionViews.get(0).setTag(R.string.object_key, "");
            optionViews.get(0).setTag(R.string.accept, true);
            optionViews.get(0).setTag(R.string.object, "Done");

            View horizontalView = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_view, answerContainer, false);
            horizontalView.setTag("Done");
            LinearLayout itemContainer = horizontalView.findViewById(R.id.answer_container_for_items);
            itemContainer.removeAllViews();
            itemContainer.addView(optionViews.get(0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 20);
            answerContainer.setLayoutParams(params);

            answerContainer.setVisibility(View.INVISIBLE);
            answerContainer.addView(horizontalView);
        }
        new Handler().postDelayed(() -> {
            showViews(true, answerContainer);
            scrollToEnd(true);
        }, 100);


    }


    /**
     * Finds the chat views, attaches the shared adapter with a vertical layout manager, and wires
     * the input. Change animations are turned off so notifyItemChanged redraws rows in place
     * without the default cross-fade.
     */
    private void initChatViews(View view) {
        messagesView = view.findViewById(R.id.messages);
        freeTextContainer = view.findViewById(R.id.free_text_container);
        Bundle bundle = getActivity().getIntent().getExtras();
        // The window_background extra is a list of colour strings, and its second entry colours
        // the input area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bundle != null && bundle.containsKey("window_background")) {
            ArrayList<String> colors = bundle.getStringArrayList("window_background");
            freeTextContainer.setBackgroundColor(Color.parseColor(colors.get(1)));
        }
        // Touching the list hides the keyboard. Returning false lets the list still scroll.
        messagesView.setOnTouchListener((View v, MotionEvent event) -> {
            hideKeyboard();
            return false;
        });
        // Adds up upward scroll distance and logs CHAT_SCROLLED_UPWARD when a scroll state change
        // finds more than 100 pixels, then starts counting again.
        messagesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrolled = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrolled > 100) {
                    ChatApplication.logNamedEvent("CHAT_SCROLLED_UPWARD");
                    scrolled = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0) {
                    scrolled += -dy;
                }

            }
        });
        ((SimpleItemAnimator) messagesView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        messagesView.setLayoutManager(layoutManager);
        messagesView.setAdapter(chatAdapter);
        answerContainer = view.findViewById(R.id.answer_container);
        answerContainer.setVisibility(View.INVISIBLE);
        smileyContainer = view.findViewById(R.id.smile_container);
        LinearLayout completeContainer = view.findViewById(R.id.complete_container);
        completeContainer.setVisibility(View.VISIBLE);
        freeTextContainer.setVisibility(View.INVISIBLE);
        // The adapter's spacer starts at two rows, so the last message is not hidden by the answer
        // area.
        ChatAdapter2.spaceContent.setAnswerContainerSize(answerHeight * 2);
        sendButton = freeTextContainer.findViewById(R.id.send_button);
        messageInput = view.findViewById(R.id.message_input);
        BackgroundTintUtils.setTint(sendButton, ContextCompat.getColor(getContext(), R.color.white));
        // The keyboard's Done key sends the text at once and skips the 4000 ms queue.
        messageInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                sendUserText(messageInput.getText().toString(), false);
                return true;
            }
            return false;
        });

        // Any focus change cancels pending sends. Gaining focus also removes the typing bubble.
        messageInput.setOnFocusChangeListener((view1, b) -> {
            inputHandler.removeCallbacks(autoSendTask);
            inputHandler.removeCallbacks(idleSendTask);
            if (b) {
                chatAdapter.removeTypingWithNotify(true);
            }

        });

        // Back while the keyboard is up clears focus and cancels pending sends. If the field is
        // empty, free text is visible and text is queued, the idle bubble is scheduled for 1500 ms
        // and the send for 4000 ms.
        messageInput.setKeyImeChangeListener((keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                messageInput.clearFocus();
                inputHandler.removeCallbacks(autoSendTask);
                inputHandler.removeCallbacks(idleSendTask);
                if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                    if (freeTextContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(pendingText)) {
                        inputHandler.postDelayed(idleSendTask, 1500);
                        inputHandler.postDelayed(autoSendTask, 4000);
                    }
                }
                return;
            }

        });
        // Any edit restarts the wait. Emptying the field with queued text and the keyboard closed
        // schedules the idle bubble and the send again. So typing "A", sending, then typing and
        // sending "B" within 4 s makes one message "A\nB".
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A change that inserts more than one character, such as a paste, removes the
                // typing bubble at once.
                if (after > 1) chatAdapter.removeTypingWithNotify(true);
                if (after == 0) {
                    Logger.log("chatSize", "0");
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                inputHandler.removeCallbacks(autoSendTask);
                inputHandler.removeCallbacks(idleSendTask);
                if (text.length() == 0) {
                    if (freeTextContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(pendingText) && !keyboardOpen) {
                        inputHandler.postDelayed(idleSendTask, 1500);
                        inputHandler.postDelayed(autoSendTask, 4000);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sending adds a user bubble and queues the text. Nothing is posted until autoSendTask
        // runs 4000 ms later.
        sendButton.setOnClickListener(view12 -> {
            if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                return;
            }
            messageCount++;
            keyboardOpen = false;
            // The free-text height is measured again on every send, for the adapter's spacer.
            answerHeight = freeTextContainer.getHeight();
            inputHandler.removeCallbacks(autoSendTask);
            String userInput = messageInput.getText().toString();
            Content newContent = new Content();
            newContent.setValue(userInput);
            newContent.setType("text");
            addMessage(newContent, true);
            chatAdapter.updateAnswerContainer(answerHeight);
            hideKeyboard();
            showViews(false, answerContainer);
            if (TextUtils.isEmpty(pendingText)) {
                pendingText = userInput;
            } else {
                pendingText = pendingText + "\n" + userInput; //Append text
            }
            messageInput.setText("");
            inputHandler.postDelayed(autoSendTask, 4000);
        });


    }


    /**
     * Logs whether the session is new or resumed. A resume without a questionId restores stored
     * history after 100 ms. Either way the socket connects through connectSocket2.
     */
    private void startSession(boolean isResumingSession) {
        ChatApplication.logNamedEvent(isResumingSession ? "SESSION_RESUMED" : "NEW_SESSION_STARTED");
        if (getActivity() == null) return;
        Bundle bundle = getActivity().getIntent().getExtras();
        // A questionId in the extras starts fresh even when resuming, because the handshake asks
        // for that question.
        if (isResumingSession && (bundle == null || !bundle.containsKey("questionId"))) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (getActivity() != null) {
                    answerHeight = freeTextContainer.getHeight();
                    // firstLaunch is true only when there was no stored history to restore.
                    firstLaunch = !restoreHistory();
                    int computedHeight = currentModel != null ? computeAnswerHeight(currentModel) : answerHeight;
                    chatAdapter.setUseFullHeight(voiceChatEnabled);
                    chatAdapter.updateAnswerContainer(computedHeight);
                    scrollToEnd(true);
                }
            }, 100);
        }
        connectSocket2();

    }


    /**
     * Opens a recognition session with free-form language, the default locale, one result and no
     * partial results.
     */
    private void launchSpeechIntent() {
        awaitingSpeech = true;
        ChatApplication.logNamedEvent("MIC_OPENED");
        Intent callToSpeechActivity = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        callToSpeechActivity.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        callToSpeechActivity.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        callToSpeechActivity.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        callToSpeechActivity.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // The three silence and length extras are set to 100000000 ms.
        callToSpeechActivity.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 100000000);
        callToSpeechActivity.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 100000000);
        callToSpeechActivity.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 100000000);
        // startListening can throw SecurityException. In that case a toast appears and the event
        // is logged.
        try {
            speechRecognizer.startListening(callToSpeechActivity);
        } catch (SecurityException securityException) {
            Toast.makeText(activity, "Google voice typing must be enabled!", Toast.LENGTH_SHORT).show();
            ChatApplication.logNamedEvent("TYPING_VOICE_DISABLED");
        }
    }

    /**
     * Resets the mic UI, stops listening, and releases the wake lock if it is still held.
     */
    private void stopSpeechListening() {
        speakLabel.setText("Tap to speak");
        rootView.findViewById(R.id.mic_background).setVisibility(View.INVISIBLE);
        speechRecognizer.stopListening();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Called when the keyboard opens, so typing and voice input do not run together.
     */
    private void stopRecognizer() {
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }

}
