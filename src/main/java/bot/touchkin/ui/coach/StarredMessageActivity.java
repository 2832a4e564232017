/*
 * Shows the user's starred coach messages and lets them select and un-star them, while routing
 * action and button clicks from the message rows to other screens. onCreate starts the fetch; a
 * successful response builds the list, whose adapter reports selection back through
 * onSelectionChanged. The selection switches the title to a count and shows the un-star button,
 * whose request posts the selected ids and reloads the list on success. Back returns RESULT_OK
 * once the un-star button has been pressed. Several chat actions are accepted but do nothing here.
 */
package bot.touchkin.ui.coach;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.DataItem;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import app.ui.adapters.ChatAdapter;
import app.ui.adapters.StarredMessagesAdapter;
import app.core.config.SecureFlags;
import app.databinding2.ActivityStarredMessageBinding;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarredMessageActivity extends BaseBillingActivity implements StarredMessagesAdapter.SelectionChangeListener, ChatAdapter.ChatActions {

    ActivityStarredMessageBinding binding;
    /**
     * Holds the latest non-empty selection, not the full starred list; it is replaced only when
     * the selection is non-empty, and its ids are what un-star sends.
     */
    private List<DataItem> starredItems = new ArrayList<>();

    /**
     * A null or empty list shows the empty view. Otherwise a fresh adapter is built on every load,
     * with this activity serving as both its selection listener and its chat-action handler.
     */
    private void showStarredList(List<DataItem> starredMessages) {
        if (starredMessages == null || starredMessages.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.starredList.setVisibility(View.GONE);
        } else {
            binding.starredList.setVisibility(View.VISIBLE);
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
                    this, R.anim.layout_animation);
            StarredMessagesAdapter adapter = new StarredMessagesAdapter(starredMessages, this, this);
            binding.starredList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            binding.starredList.setLayoutAnimation(animation);
            binding.starredList.setAdapter(adapter);
        }


        binding.unstarButton.setOnClickListener(v -> {
            // Set on every press, even when nothing is selected or the request later fails, so
            // back reports RESULT_OK after any press.
            hasUnstarred = true;
            if (!starredItems.isEmpty()) {
                unstarSelectedMessages();
            }
        });

        // Consumes clicks so they do not reach the views below
        binding.toolbar.setOnClickListener(v -> {

        });


    }

    private void openLink(String link) {
        AppHelper.showWebViewSimple(link, getSupportFragmentManager(), false);
    }

    /**
     * Sends the ids of the current selection in a single request. On a 200 with a body it logs
     * SM_REMOVED typed SINGLE or MULTIPLE by id count, restores the title, hides the button and
     * refetches the whole list. Any failure only toasts and leaves the selection as it was.
     */
    private void unstarSelectedMessages() {
        List<String> ids = new ArrayList<>();
        for (DataItem d : starredItems) {
            ids.add(d.getId());
        }
        BotApiClient.getInstance().getCoachService().postStarredMessage(ids).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(StarredMessageActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null && response.code() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", (ids.size() > 1) ? "MULTIPLE" : "SINGLE");
                    ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("SM_REMOVED", bundle));
                    Toast.makeText(StarredMessageActivity.this, (ids.size() > 1) ? "Messages un-starred successfully" : "Message un-starred successfully", Toast.LENGTH_SHORT).show();
                    binding.title.setText(defaultTitle);
                    binding.unstarButton.setVisibility(View.GONE);
                    loadStarredMessages();
                } else {
                    Toast.makeText(StarredMessageActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Fetches the starred list with the progress bar shown. A network failure keeps the bar
     * visible and offers a retry snackbar that calls this method again. A response hides the bar,
     * and a null body or non-200 offers the same retry.
     */
    private void loadStarredMessages() {
        binding.progressBar.setVisibility(View.VISIBLE);
        BotApiClient.getInstance().getCoachService().getStarredMessages().enqueue(new Callback<List<DataItem>>() {
            @Override
            public void onFailure(Call<List<DataItem>> call, Throwable t) {
                binding.progressBar.setVisibility(View.VISIBLE);
                AppHelper.showRetrySnackbar(StarredMessageActivity.this, getResources().getString(R.string.error_message), binding.starredList,
                        result -> loadStarredMessages());

            }

            @Override
            public void onResponse(Call<List<DataItem>> call, Response<List<DataItem>> response) {
                binding.progressBar.setVisibility(View.GONE);
                List<DataItem> starredMessages = response.body();
                if (starredMessages != null && (response.code() == 200)) {
                    showStarredList(starredMessages);
                } else {
                    AppHelper.showRetrySnackbar(StarredMessageActivity.this, StarredMessageActivity.this.getResources().getString(R.string.internal_server_error), binding.starredList,
                            result -> loadStarredMessages());
                }

            }
        });
    }

    private void openButtonUri(CardsItem.Buttons button) {
        Intent i = AppHelper.buildViewIntent(button.getUri());
        startActivity(i);
    }

    /**
     * open_uri and open_external_app read the item's first button, so those items need at least
     * one. Both consent actions open CoachConsentActivity with a Steps object whose action names
     * the screen, under request code 4574. book_session uses request code 653. Unknown actions are
     * ignored.
     */
    @Override
    public void onActionClick(DataItem item, String action) {
        switch (action) {
            case "open_uri":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getButtons().get(0).getUri())));
                break;
            case "take_consent":
                // The literal "take_consent" is passed as the link to the web view.
                openLink("take_consent");
                break;
            case "open_external_app":
                openButtonUri(item.getButtons().get(0));
                break;
            case "open_informed_consent": {
                Intent coachConsentIntent = new Intent(StarredMessageActivity.this, CoachConsentActivity.class);
                DataItem.Steps steps = new DataItem.Steps();
                steps.setAction("open_informed_consent");
                coachConsentIntent.putExtra("STEP_OBJECT", steps);
                startActivityForResult(coachConsentIntent, 4574);
            }
            break;
            case "open_emergency_contact": {
                Intent coachConsentIntent = new Intent(StarredMessageActivity.this, CoachConsentActivity.class);
                DataItem.Steps steps = new DataItem.Steps();
                steps.setAction("open_emergency_contact");
                coachConsentIntent.putExtra("STEP_OBJECT", steps);
                startActivityForResult(coachConsentIntent, 4574);
            }
            break;
            case "book_session": {
                Intent bookSessionIntent = new Intent(StarredMessageActivity.this, BookSessionActivity.class);
                bookSessionIntent.putExtra("source", "coach_inbox");
                startActivityForResult(bookSessionIntent, 653);
            }
            break;

        }
    }

    @Override
    public void onMessageRead(DataItem message) {

    }

    @Override
    public void onStarToggle(DataItem item, ResultCallback2<Boolean> callback) {

    }

    @Override
    public void onResend(DataItem message) {

    }


    /**
     * Works in two stages: the button action string is mapped to an id, and the id picks the
     * branch. An unmapped action keeps -1 and falls to the default, which toasts the raw action
     * text.
     */
    @Override
    public void onButtonClick(CardsItem.Buttons button, DataItem item) {
        String type = button.getType();
        int id = -1;
        switch (button.getButtonAction()) {
            case "open_faq_screen":
                id = 0;
                break;
            case "book_session":
                id = 1;
                break;
            case "open_question":
                id = 2;
                break;
            case "open_feed":
                id = 3;
                break;
            case "open_tools":
                id = 4;
                break;
            case "open_journey":
                id = 5;
                break;
        }
        switch (id) {

            case 0: {
                // The button's type is what the privacy and terms screen receives.
                openPrivacyAndTerms(type);
            }
            break;
            case 1: {
                Intent bookSessionIntent = new Intent(StarredMessageActivity.this, BookSessionActivity.class);
                bookSessionIntent.putExtra("source", "coach_inbox");
                startActivityForResult(bookSessionIntent, 653);
            }
            break;
            case 2: {
                Bundle bundle = new Bundle();
                // The button's type becomes the form id that ConcernActivity reads from the
                // "questionId" extra.
                bundle.putString("questionId", type);
                Intent intent = new Intent(this, ConcernActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case 3:
            case 4:
            case 5: {
                // open_feed keeps tab 0, open_tools selects 2 and open_journey 3; the flags start
                // NavigationActivity in a fresh task that clears the current back stack.
                int position = 0;
                if (button.getButtonAction().equals("open_tools")) {
                    position = 2;
                } else if (button.getButtonAction().equals("open_journey")) {
                    position = 3;
                }
                Intent navIntent = new Intent(this, NavigationActivity.class);
                navIntent.putExtra("index", position);
                navIntent.putExtra("channel", "COACH_CHAT");
                navIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(navIntent);
            }
            break;
            default: {
                Toast.makeText(this, button.getButtonAction() + "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStepClick(DataItem.Steps step) {

    }

    /**
     * Title shown when nothing is selected; onCreate replaces it with the "TITLE" extra, and it is
     * restored when the selection empties or after an un-star.
     */
    String defaultTitle = "Starred messages";

    @Override
    public void onSelectionChanged(List<DataItem> selectedItems) {
        // The title shows the selection size, for example "3" with three messages selected.
        if (!selectedItems.isEmpty()) {
            binding.unstarButton.setVisibility(View.VISIBLE);
            binding.title.setText(String.valueOf(selectedItems.size()));
            starredItems = selectedItems;
        } else {
            binding.title.setText(defaultTitle);
            binding.unstarButton.setVisibility(View.GONE);
        }
    }
    /**
     * True once the un-star button has been pressed in this screen.
     */
    boolean hasUnstarred;
    @Override
    public void onBackPressed() {
        // Without a press the result is left untouched, so the caller sees no OK result.
        if (hasUnstarred) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_theme));
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.secondary_theme));

        }
        // FLAG_SECURE keeps the window out of screenshots and the recents preview while
        // SecureFlags is enabled.
        if (SecureFlags.enabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_starred_message);
        // The fetch is asynchronous, so the title set below is already in place before the list
        // arrives.
        loadStarredMessages();
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("TITLE")) {
                defaultTitle = getIntent().getStringExtra("TITLE");
                binding.title.setText(defaultTitle);
            }
        }
        binding.backButton.setOnClickListener(v -> onBackPressed());
        // The un-star icon follows the app-wide default night mode, not the current configuration.
        binding.unstarButton.setBackgroundResource(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.drawable.un_starred_icon_dark : R.drawable.un_starred_light);
        ChatApplication.logNamedEvent("SM_SCREEN_VIEW");
        binding.starredList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires repeatedly while the list moves, so one fling can log many
                // SM_SCREEN_SCROLLED events.
                ChatApplication.logNamedEvent("SM_SCREEN_SCROLLED");
            }
        });
    }
}
