/*
 * Shows one saved conversation taken from the launching intent and lets the user delete it.
 * onCreate sets up the toolbar and list, then after a 100 ms delay reads the "data" model and
 * "name" from the extras and hands them to showChat. showChat flags message grouping and attaches
 * a ChatAdapter2 whose callback sends taps to an image dialog, VideoActivity, a web view or the
 * YouTube player. The shared isLocal flag picks the delete path: a local session is removed from
 * the cached chat map in preferences, a remote one through a deleteSession request, and both
 * finish by returning the caller's "index". Back and toolbar presses instead return a tab bundle.
 */
package bot.touchkin.ui.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Content;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.video.VideoActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import app.ui.adapters.ChatAdapter2;
import app.ui.adapters.ChatCallback;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SavedChatActivity extends BaseBillingActivity {

    private TextView userNameView;
    private RecyclerView recyclerView;
    private View deleteButton;
    /**
     * Used only by deleteFromCache to read and rewrite the cached session map.
     */
    private Gson gson;
    /**
     * Selects the delete path in confirmDelete; it is set from the intent in onCreate and again
     * from the extras bundle in the delayed block.
     */
    private boolean isLocal;

    /**
     * Finishes with RESULT_OK and an Intent whose "result" extra is a Bundle holding tab_index 3;
     * every back and toolbar press ends here, whereas the delete paths return an "index" instead.
     */
    private void returnToTabs() {
        Intent r = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("tab_index", 3);
        r.putExtra("result", extras);
        setResult(RESULT_OK, r);
        SavedChatActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from a child started with request code 946 is passed to this screen's caller
        // unchanged and this screen closes too; other results are ignored.
        if (requestCode == 946 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        returnToTabs();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21, so it sits behind the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.wysa_status_bar));
        }
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));

        gson = new Gson();
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_sessions_list);
        Toolbar toolbar = findViewById(R.id.chat_action_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        deleteButton = toolbar.findViewById(R.id.delete_bar_btn);
        userNameView = toolbar.findViewById(R.id.user_name);
        recyclerView = findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SavedChatActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // isLocal is read from the intent here, before the delayed block below runs.
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        // Scroll tracking is attached only for server sessions, so local chat history never logs
        // the scroll event.
        if (!isLocal) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int scrolledDistance = 0;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Upward distance adds up across onScrolled calls and is reported only when
                    // the scroll state changes; e.g. three upward steps of dy=-40 give 120, which
                    // is over 100, so the event is logged once and the count resets to zero.
                    if (scrolledDistance > 100) {
                        ChatApplication.logNamedEvent("JOURNEY_SESSION_SCROLLED");
                        scrolledDistance = 0;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only dy <= 0 counts; downward scrolling neither adds nor subtracts.
                    if (dy <= 0) { // scrolled up
                        scrolledDistance += -dy;
                    }
                }
            });
        }
        userNameView.setText(getString(R.string.saved_conversations));
        // Runs 100 ms later on the main thread; if the extras have no "data" key, nothing is shown
        // and the list stays without an adapter.
        new Handler().postDelayed(() -> {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null && bundle.containsKey("data")) {
                String name = bundle.getString("name");
                // Overwrites the value read from the same extras above; when the key is absent it
                // falls back to false, as before.
                isLocal = bundle.getBoolean("isLocal");
                showChat((SessionAdapter.Model) bundle.getSerializable("data"), name);
                ChatApplication.logNamedEvent(isLocal ? "CHAT_HISTORY_OPENED" : "JOURNEY_SESSION_OPENED");
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bundle bundle = BoolStrings.AnalyticsEvent.typeIndexBundle("session", -1);
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("JOURNEY_ITEM_CLOSED", bundle));
    }

    /**
     * Every menu item, including the home/up arrow, is treated as back and so finishes through
     * returnToTabs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void openVideo(String url) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("video_url", url);
        intent.putExtra("isFromChat", true);
        startActivity(intent);
    }

    private void showChat(SessionAdapter.Model sessionModel, String name) {
        ChatApplication.logNamedEvent("ope_save_chat");
        userNameView.setText(name);
        deleteButton.setVisibility(View.VISIBLE);
        // The name and model are stored on the button as tags, and the click listener reads them
        // back from the clicked view.
        deleteButton.setTag(R.string.object_key, name);
        deleteButton.setTag(R.string.object, sessionModel);
        deleteButton.setOnClickListener((v) -> confirmDelete((SessionAdapter.Model) v.getTag(R.string.object), (String) ((View) v).getTag(R.string.object_key)));
        // Marks bubble boundaries on the model's own Content objects, and flags are only ever set
        // to true. Index 0 and any message right after a current-user message are first; otherwise
        // a message is last when the next one is the current user's, or, at the end of the list,
        // when it is the current user's itself. For bot, bot, user, bot this gives first, last,
        // none, first.
        List<Content> contents = sessionModel.getChat();
        for (int i = 0; i < contents.size(); i++) {
            if (i == 0) {
                contents.get(i).setFirst(true);
            } else {
                if (contents.get(i - 1).isCurrentUser()) {
                    contents.get(i).setFirst(true);
                } else {
                    if ((i + 1) < contents.size()) {
                        if (contents.get(i + 1).isCurrentUser()) {
                            contents.get(i).setIsLast(true);
                        }
                    } else {
                        if (i == contents.size() - 1 && contents.get(i).isCurrentUser()) {
                            contents.get(i).setIsLast(true);
                        }
                    }
                }
            }
        }
        // A new map is made on each showChat call, so nothing carries over to the adapter from an
        // earlier session.
        final HashMap<String, Long> cache = new HashMap<>();
        try {
            final ChatAdapter2 chatAdapter = new ChatAdapter2(contents, new ChatCallback() {
                @Override
                public void openContent(Content content) {
                    String url = content.getValue();
                    // Null or empty values are ignored. YouTube links other than img.youtube.com
                    // thumbnails go to openMedia, URLs containing a common image extension open
                    // the image dialog, and everything else goes to VideoActivity.
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("youtube")  && !url.contains("img.youtube.com")) {
                            openMedia(url, false);
                        } else {
                            if (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png") || url.contains(".gif")) {
                                AppHelper.showImageDialog(getSupportFragmentManager(), url, content.getSrc(), content.getSrcUrl());
                            } else {
                                openVideo(url);
                            }
                        }
                    }
                }

                @Override
                public void openUrl(String url) {
                    AppHelper.showWebViewSimple(url, getSupportFragmentManager(), true);
                }

                @Override
                public void openMedia(String url, boolean fullScreen) {
                    // Direct .mp4 files and non-YouTube .m3u8 streams play in VideoActivity;
                    // anything else is treated as a YouTube link.
                    if (url.contains(".mp4") || (url.contains(".m3u8") && !url.contains("youtube"))) {
                        openVideo(url);
                    } else {
                        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher matcher = compiledPattern.matcher(url);
                        if (matcher.find()) {
                            String YOUTUBE_VIDEO_ID = matcher.group();
                            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(SavedChatActivity.this);
                            // The standalone player is used only when the YouTube service reports
                            // SUCCESS; otherwise the original URL opens in the simple web view.
                            if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                                Intent videoIntent = YouTubeStandalonePlayer.createVideoIntent(SavedChatActivity.this, "YOUR_YOUTUBE_API_KEY", YOUTUBE_VIDEO_ID);
                                startActivity(videoIntent);
                            } else {
                                AppHelper.showWebViewSimple(url, getSupportFragmentManager(), true);
                            }
                        }
                    }
                }
            }, cache);
            chatAdapter.setAnimationsEnabled(false);
            recyclerView.setAdapter(chatAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a dialog that can't be dismissed by tapping outside, titled with the capitalised
     * session name; Cancel just closes it, while Delete logs the event and branches on isLocal.
     */
    void confirmDelete(SessionAdapter.Model sessionModel, String key) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(sessionModel.getName());
        builder.setMessage("Are you sure you want to delete this session?");
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int items)
            {
                ChatApplication.logNamedEvent("CHAT_DELETED");
                if (isLocal) {
                    // The finish callback returns the caller's "index" extra, when there is one,
                    // so the caller can drop that row.
                    deleteFromCache(sessionModel, () -> {
                        Intent intent = new Intent();
                        if (getIntent().hasExtra("index")) {
                            intent.putExtra("index", getIntent().getIntExtra("index", -1));
                        }
                        setResult(Activity.RESULT_OK, intent);
                        SavedChatActivity.this.finish();
                    });
                } else {
                    deleteFromServer(sessionModel);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int items) {
            }
        });
        builder.show();
    }

    /**
     * A non-cancelable progress dialog blocks the screen until the request returns. The body is
     * {"sessionIds":[id]}; if building it throws a JSONException, the error is only logged and the
     * request is still sent.
     */
    private void deleteFromServer(SessionAdapter.Model sessionModel) {
        final ProgressDialog progressDialog = new ProgressDialog(SavedChatActivity.this);
        progressDialog.setMessage("Deleting....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(sessionModel.getSessionId());
        try {
            object.put("sessionIds", jsonArray);
        } catch (JSONException e) {
            Logger.log("Exception", e.getMessage());
        }
        BotApiClient.getInstance().getBotApiService().deleteSession(JsonBodies.toJsonBody(object)).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(SavedChatActivity.this, "Error while deleting the journey", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                Logger.log("Saved  chat activity", "onResponse: respose code: " + response.code());
                progressDialog.dismiss();
                // Only a 200 response finishes with the caller's index; any other code dismisses
                // the progress dialog and leaves the screen open with no message.
                if (response.code() == 200) {
                    Intent intent = new Intent();
                    if (getIntent().hasExtra("index")) {
                        intent.putExtra("index", getIntent().getIntExtra("index", -1));
                    }
                    setResult(Activity.RESULT_OK, intent);
                    SavedChatActivity.this.finish();
                }
            }
        });
    }

    /**
     * The CACHE_CHAT preference holds a JSON map from session id to Model; this session's entry is
     * removed and the map is written back. performFinish runs after the try even when the key is
     * missing, the id is absent or parsing throws.
     */
    private void deleteFromCache(SessionAdapter.Model sessionModel, Runnable performFinish) {
        if (preferences.hasKey(ContentPreference.PreferenceKey.CACHE_CHAT)) {
            try {
                Type listType = new TypeToken<HashMap<String, SessionAdapter.Model>>() {}.getType();
                if (preferences.hasKey(ContentPreference.PreferenceKey.CACHE_CHAT)) {
                    String sessions = preferences.getString(ContentPreference.PreferenceKey.CACHE_CHAT);
                    HashMap<String, SessionAdapter.Model> existingChats = gson.fromJson(sessions, listType);
                    existingChats.remove(sessionModel.getSessionId());
                    preferences.putString(ContentPreference.PreferenceKey.CACHE_CHAT, gson.toJson(existingChats));
                }
            } catch (Exception ignored) {
            }
        }
        performFinish.run();
    }

}
