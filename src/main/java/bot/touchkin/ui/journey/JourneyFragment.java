/*
 * Shows the user's journey: dated session summaries fetched through HomeViewModel, optionally
 * merged with chats cached in ContentPreference, and routes taps on its items. onResume shows a
 * loading animation, and after a delay loadJourney observes the fetched model. It then either
 * builds a JourneyAdapter through showSummary or shows the empty state. Taps reach onItemClick,
 * which opens web views, list details, cached chats or remote transcripts. Transcript loading goes
 * to TranscriptLoader and TranscriptCallback, which reuse this fragment's progressDialog and
 * openSavedChat. Extra summaries requested by the adapter come back through loadSummaries.
 */
package bot.touchkin.ui.journey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.JourneyItemModel;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.menu.SettingsMenu;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.touchkin.ui.session.SavedChatActivity;
import bot.touchkin.ui.session.SessionAdapter;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ui.adapters.JourneyAdapter;
import app.databinding2.JourneyToolbarBinding;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JourneyFragment extends Fragment implements JourneyAdapter.JourneyListener {

    /**
     * Shared with TranscriptCallback, which dismisses it when a transcript request ends. Each
     * fetch replaces it with a new dialog.
     */
    ProgressDialog progressDialog;
    JourneyAdapter adapter;
    JourneyToolbarBinding binding;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Filled by loadLocalSessions and keyed by session id. onItemClick looks up local sessions
     * here, so it must hold the last parsed cache.
     */
    private HashMap<String, SessionAdapter.Model> sessionMap;
    private SettingsMenu.ConsentListener host;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Label for the group of cached sessions. onCreate replaces this default with a remote config
     * value.
     */
    private String sessionTitle = "Archived Session";
    private HomeViewModel viewModel = new HomeViewModel();
    private ContentPreference contentPreference = ContentPreference.getInstance();
    private RecyclerView recyclerView;
    private View emptyView;
    private ImageView loadingIcon;
    private View iconContainer;
    /**
     * Kept so showSummary can remove the previous listener before adding a new one. Without this,
     * each reload would stack another listener and log the scroll event several times.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Turns the cached-chat JSON into journey items. Each map entry becomes a "local_session" item
     * whose summary id is the map key, whose body is sessionTitle, and whose date is the stored
     * "MMM dd YYYY" date parsed and turned back into a string by DateTime. Returns null when
     * nothing is cached, when the map is empty, or when any step throws, for example on a date
     * that does not match the pattern.
     */
    private List<JourneyItemModel> loadLocalSessions() {
        List<JourneyItemModel> archivedSessions = null;
        if (contentPreference.contains(ContentPreference.PreferenceKey.CACHE_CHAT)) {
            try {
                Type type = new TypeToken<HashMap<String, SessionAdapter.Model>>() {
                }.getType();
                if (contentPreference.contains(ContentPreference.PreferenceKey.CACHE_CHAT)) {
                    String data = contentPreference.getString(ContentPreference.PreferenceKey.CACHE_CHAT);
                    sessionMap = new Gson().fromJson(data, type);
                    List<JourneyItemModel> sessionIds = new ArrayList<>();
                    for (HashMap.Entry entry : sessionMap.entrySet()) {
                        SessionAdapter.Model model = (SessionAdapter.Model) entry.getValue();
                        // The session id exists only as the map key, so it is copied into the
                        // model for the saved-chat screen.
                        model.setSessionId((String) entry.getKey());
                        JourneyItemModel itemModel = new JourneyItemModel();
                        itemModel.setTitle(model.getName());
                        DateTime date = DateTime.parse(model.getDate(), DateTimeFormat.forPattern("MMM dd YYYY"));
                        itemModel.setType("local_session");
                        itemModel.setDate(String.valueOf(date));
                        itemModel.setBody(sessionTitle);
                        itemModel.setSummaryId((String) entry.getKey());
                        sessionIds.add(itemModel);
                    }
                    archivedSessions = sessionIds.size() == 0 ? null : sessionIds;
                }
            } catch (Exception e) {
                Logger.log("Exception", e.getMessage());
            }
        }
        return archivedSessions;
    }

    /**
     * The arguments bundle is empty, and this class reads no arguments.
     */
    public static JourneyFragment newInstance() {
        JourneyFragment fragment = new JourneyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Launches SavedChatActivity only when the model has chat content. Request code 8657 is
     * checked in onActivityResult to decide whether to reload.
     */
    final void openSavedChat(SessionAdapter.Model cachedChat, boolean isLocal, int i) {
        if (cachedChat.getChat() != null) {
            Intent intent = new Intent(getActivity(), SavedChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", cachedChat.getName());
            bundle.putSerializable("data", cachedChat);
            bundle.putInt("index", i);
            bundle.putBoolean("isLocal", isLocal);
            intent.putExtras(bundle);
            startActivityForResult(intent, 8657);
        }
    }

    private void reloadJourney() {
        // The reload is triggered through setUserVisibleHint rather than by calling loadJourney
        // directly.
        setUserVisibleHint(true);
    }

    /**
     * Builds a new adapter for the summary and binds it through data binding. The layout animation
     * plays as the items appear.
     */
    private void showSummary(JourneyModel.SessionSummary sessionSummary) {
        recyclerView.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            adapter = new JourneyAdapter(getActivity(), sessionSummary);
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation);
            recyclerView.setLayoutAnimation(animation);
            binding.setItem(adapter);
            adapter.setListener(this);
        }
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // Counts only upward scrolling: onScrolled reports a negative sdy when moving toward the
        // top, and its size is added to dy. At the next scroll-state change, a total over 100
        // pixels logs the event and resets the counter, while smaller totals carry over. Example:
        // sdy of -40, -40 and -30 gives dy 110, so the next state change logs once and sets dy to
        // 0.
        scrollListener = new RecyclerView.OnScrollListener() {
            int dy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (dy > 100) {
                    ChatApplication.logEvent("JOURNEY_SCROLLED");
                    dy = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int sdy) {
                super.onScrolled(recyclerView, dx, sdy);
                if (sdy <= 0) {
                    dy += -sdy;
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void loadJourney() {
        if (viewModel != null && getActivity() != null) {
            // The observer is tied to the activity as lifecycle owner, not to this fragment's
            // view.
            viewModel.fetchJourneyData().observe((LifecycleOwner) getActivity(), (Observer<JourneyModel>) journeyModel -> {
                if (journeyModel != null) {
                    // A non-empty map can still hold only empty date buckets. The loop below
                    // therefore looks for at least one date with entries before treating the
                    // journey as non-empty.
                    if (journeyModel.getSessionSummary().getSummaries().size() != 0) {
                        boolean hasEntries = false;
                        for (HashMap.Entry entry : journeyModel.getSessionSummary().getSummaries().entrySet()) {
                            String date = (String) entry.getKey();
                            if (journeyModel.getSessionSummary().getSummaries().get(date).size() != 0) {
                                hasEntries = true;
                                break;
                            }
                        }
                        if (hasEntries) {
                            List<JourneyItemModel> localSessions = loadLocalSessions();
                            if (localSessions != null) {
                                // Cached sessions come first: their group title is inserted at
                                // calendar position 0, and their items are stored under the same
                                // title.
                                journeyModel.getSessionSummary().getCalendar().add(0, sessionTitle);
                                journeyModel.getSessionSummary().addSummary(sessionTitle, localSessions);
                            }
                            if (journeyModel.getSessionSummary().getSummaries().size() != 0) {
                                showSummary(journeyModel.getSessionSummary());
                            }
                        } else {
                            showEmptyState(1);
                        }
                    } else {
                        showEmptyState(1);
                    }
                } else {
                    // A null model is treated as a failed fetch and shows the network-issue form
                    // of the empty state.
                    showEmptyState(-1);
                }
                // Runs for every outcome, so the loading animation is hidden whether data, an
                // empty state or an error was shown. Clearing the bitmap drops the animated image.
                AppHelper.fadeOut(loadingIcon, 100);
                iconContainer.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.GONE);
                loadingIcon.setImageBitmap(null);
            });
        }
    }

    /**
     * Runs onProceed at once for models that are not sensitive. For sensitive ones it first shows
     * a cancelable dialog whose text comes from remote config, and only the positive button runs
     * onProceed.
     */
    private void confirmSensitive(final BaseModel model, final Runnable onProceed) {
        if (model.isSensitive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
            builder.setMessage(remoteConfig.getString("journey_sensitive_dialog_text"))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.sure),
                            (dialog, id) -> onProceed.run())
                    .setNegativeButton(getString(R.string.cancel),
                            (dialog, id) -> dialog.dismiss());
            builder.create().show();
        } else {
            // No need to warn user
            onProceed.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any earlier empty state so the new load decides again what to show.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        // Show the loading animation until the journey has been loaded once
        if (adapter == null && iconContainer != null) {
            iconContainer.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            AppHelper.loadImageFromSource(loadingIcon, R.drawable.penguin_walk, false);
            recyclerView.setVisibility(View.GONE);
        }
        // new Handler() binds to the calling thread's looper, here the main thread, so loadJourney
        // runs there 500 ms after every resume.
        new Handler().postDelayed(() -> loadJourney(), 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        sessionTitle = remoteConfig.getString("local_session_title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_journey, container, false);
        toolbar = binding.getRoot().findViewById(R.id.journey_toolbar_collapse);
        collapsingToolbar = binding.getRoot().findViewById(R.id.journey_collapse_toolbar_layout);

        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedToolbar);
        toolbar.setTitle("My Journey");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppHelper.clearHttpCache(getContext());
        // Gives the layout access to this fragment through its viewModel variable.
        binding.setViewModel(this);
        recyclerView = view.findViewById(R.id.journey_recycler_view);
        emptyView = view.findViewById(R.id.no_records_journey);
        loadingIcon = view.findViewById(R.id.icon);
        iconContainer = view.findViewById(R.id.icon_container);
        AppHelper.loadImageFromSource(loadingIcon, R.drawable.penguin_walk, false);

        // Both overlays consume every touch, so taps do not reach the list beneath them.
        emptyView.setOnTouchListener((v, event) -> true);

        iconContainer.setOnTouchListener((v, event) -> true);
    }

    /**
     * Shows a progress dialog, waits 300 ms, then requests the list by summary id. A 200 response
     * with a body opens ListDetails, with the body tagged by cardType and the item type as extras.
     * The activity is not started if the fragment has lost its activity, and the dialog is
     * dismissed on every response and on failure.
     */
    void fetchList(String summaryId, String type, String cardType) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Call<BaseModel> call = BotApiClient.getInstance().getBotApiService().getListData(summaryId);
                call.enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        if (response.body() != null && response.code() == 200 && getActivity() != null) {
                            Intent intent = new Intent(getActivity(), ListDetails.class);
                            BaseModel baseModel = response.body();
                            baseModel.setCardType(cardType);
                            intent.putExtra("data_list", baseModel);
                            intent.putExtra("type", type);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
            }
        }, 300);
    }

    /**
     * Only shows the dialog here. TranscriptLoader sends the request 300 ms later, and
     * TranscriptCallback dismisses this dialog.
     */
    void fetchTranscript(BaseModel model, int index) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        new Handler().postDelayed(new TranscriptLoader(this, model, index), 300);
    }

    /**
     * Code -1 sets a network-issue title and hides the description. Any other code keeps the
     * layout's own texts.
     */
    public void showEmptyState(final int initialCode) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        ViewUtils.animateIn(emptyView);
        if (initialCode == -1) {
            TextView title = emptyView.findViewById(R.id.no_records_title);
            TextView desc = emptyView.findViewById(R.id.no_records_desc);
            title.setText("Network issue");
            desc.setVisibility(View.GONE);
        }
    }

    public void onRetryClick(View v) {
        // host is set in onAttach only when the activity implements ConsentListener.
        host.onSharingChanged(true);
    }

    private long lastClickTime = 0;

    @Override
    public void onItemClick(BaseModel item, int pos) {
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        // Example: taps at elapsed times of 5000 ms and 5600 ms run only the first, and a tap at
        // 6100 ms runs again.
        lastClickTime = SystemClock.elapsedRealtime();
        final String action = item.getAction();
        // An action takes precedence over the type. Items whose action is not listed here do
        // nothing.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "open_secure_webview":
                    AppHelper.showWebView(AppHelper.buildDarkModeUrl(item.getHostType(),
                            item.getUri()), getChildFragmentManager(), item.getToken_type(), true);
                    break;
            }
        } else {
            if (TextUtils.isEmpty(item.getType())) return;
            switch (item.getType()) {
                case "HEADER": {
                    break;
                }
                case "list": {
                    fetchList(item.getSummaryId(), item.getType(), item.getCardType());
                    break;
                }
                case "local_session": {
                    // Uses the map saved by loadLocalSessions, so a local item's summary id must
                    // be a key of that map.
                    openSavedChat(sessionMap.get(item.getSummaryId()), true, pos);
                    break;
                }
                case "session": {
                    // Sensitive sessions are fetched only after the user confirms.
                    confirmSensitive(item, () -> fetchTranscript(item, pos));
                    break;
                }
                case "journey_start": {
                    ChatApplication.logEvent("STARTED_JOURNEY_CARD_CLICKED");
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        if (intent == null) return;
        // The extra is added before the intent is passed to the parent class.
        intent.putExtra("tab_index", 3);
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK, and 8657 is the code used by openSavedChat. The journey
        // reloads only when the result also carries an index other than -1.
        if (i2 == -1 && i == 8657) {
            if (intent.getIntExtra("index", -1) != -1) {
                reloadJourney();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingsMenu.ConsentListener) {
            host = (SettingsMenu.ConsentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dates whose extra summaries have been requested. While it holds any date, further
     * loadSummaries calls are ignored.
     */
    List<String> pendingIds = new ArrayList<>();

    @Override
    public void loadSummaries(String date, Map<String, String> params, final int index) {
        // The size check lets only one request run at a time: while one date is pending, a call
        // for a different date is dropped as well.
        if (!pendingIds.contains(date) && pendingIds.size() <= 0) {
            pendingIds.add(date);
            Handler handler = new Handler(Looper.getMainLooper());
            // The loader row is added after 200 ms and the request is sent after 500 ms, both on
            // the main looper. JourneyCallback receives the row index and the date.
            handler.postDelayed(() -> adapter.addLoader(recyclerView, index), 200);
            handler.postDelayed(() -> BotApiClient.getInstance().getBotApiService().getExtendJourney(params)
                    .enqueue(new JourneyCallback(this, index, date)), 500);
        }
    }
}
