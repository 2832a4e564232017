/*
 * Runs a full-screen coach chat: onCreate sets up the window and title, attaches a
 * CoachChatFragment, and fetches menu entries from the coach service into coachWebViews. Tapping
 * the icon builds a popup from those entries, and each entry's action string opens a
 * starred-messages, booking, consent, emergency-contact or web-view screen. Starred and consent
 * screens use request code 4574, and a RESULT_OK return with that code reloads the menu and
 * restarts the fragment's chat sync. showMessage and updatePlan either open another screen or hand
 * a tab index back to the caller through setResult.
 */
package bot.touchkin.ui.coach;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.services.SyncCoachChat;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.menu.SettingsMenu;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.NetworkUtils;
import bot.wysa.ascension.R;

import app.databinding.AppFlags;
import app.ui.adapters.FeedAdapter;
import app.databinding2.ContentBaseBinding;
import app.databinding2.TextviewSimpleBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachChatActivity extends NavigationActivity implements PlanDetailsCallback, SettingsMenu.ConsentListener, SettingsMenu.NavigationListener, FeedAdapter.CardActionListener {
    ContentBaseBinding binding;
    /**
     * Starts empty so the popup can open before the first response arrives. A successful load
     * replaces the whole list, and the popup's item listeners read it by index.
     */
    private List<CoachWebViewsModel> coachWebViews = new ArrayList<>();
    /**
     * Set by updatePlan only when the network is available, and sent to the chat screen as the
     * "trigger_tools" extra.
     */
    PlansModel.Item triggerTools;

    /**
     * True when the launch extras contain the "BACK_STACK" key, whatever its value; onBackPressed
     * then restarts NavigationActivity before finishing.
     */
    private boolean hasBackStack;
    /**
     * Kept so onActivityResult can clear the chat and rebind its sync service.
     */
    CoachChatFragment chatFragment;

    /**
     * The menu listener is detached while the request runs. It is attached again when the request
     * ends, and only a 200 response with a body replaces coachWebViews. A failed request changes
     * nothing else, so the previous entries stay.
     */
    protected void loadCoachWebViews() {
        binding.iconView.setOnClickListener(null);
        BotApiClient.getInstance().getCoachService().getCoachWebViews().enqueue(new Callback<ArrayList<CoachWebViewsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CoachWebViewsModel>> call, Response<ArrayList<CoachWebViewsModel>> response) {
                if (response.body() != null && response.code() == 200) {
                    coachWebViews = response.body();
                }
                binding.iconView.setOnClickListener(menuClickListener);
            }

            @Override
            public void onFailure(Call<ArrayList<CoachWebViewsModel>> call, Throwable t) {
                binding.iconView.setOnClickListener(menuClickListener);
            }
        });
    }

    /**
     * Click listener for showing coach menu
     */
    View.OnClickListener menuClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatApplication.logNamedEvent("T_MENU_OPENED");
            // A new popup is built on every click, so the rows show whatever coachWebViews holds
            // at that moment; an empty list gives an empty popup.
            PopupWindow popupWindow = new PopupWindow(getApplicationContext());
            TextviewSimpleBinding popUpBinding = DataBindingUtil.inflate(LayoutInflater.from(getApplicationContext()), R.layout.textview_simple, null, false);
            popUpBinding.container.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            popUpBinding.container.setOrientation(LinearLayout.VERTICAL);
            // Removes any children inflated from the layout, so only the generated rows appear.
            popUpBinding.container.removeAllViews();
            if (!coachWebViews.isEmpty()) {
                for (int i = 0; i < coachWebViews.size(); i++) {
                    TextView textView = new TextView(CoachChatActivity.this);
                    textView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    textView.setTextSize(16);
                    textView.setText(coachWebViews.get(i).getTitle());
                    textView.setPadding(50, 50, 50, 50);
                    // The row stores its list position as a tag, and the click handler reads it
                    // back to look up the entry.
                    textView.setTag(i);
                    textView.setOnClickListener(view -> {
                        int index = (int) view.getTag();
                        // An entry with an empty action logs nothing and only dismisses the popup.
                        // An unknown non-empty action is logged, matches no case, and also just
                        // dismisses.
                        if (!TextUtils.isEmpty(coachWebViews.get(index).getAction())) {
                            Bundle b = new Bundle();
                            b.putString("TITLE", coachWebViews.get(index).getAction());
                            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("T_MENU_CHOSEN", b));
                            switch (coachWebViews.get(index).getAction()) {
                                case "open_starred_messages":
                                    Intent intent = new Intent(CoachChatActivity.this, StarredMessageActivity.class);
                                    intent.putExtra("TITLE",coachWebViews.get(index).getTitle());
                                    // 4574 is the only request code onActivityResult acts on: it
                                    // reloads the menu and clears the chat.
                                    startActivityForResult(intent,
                                            4574);
                                    break;
                                case "book_session":
                                    Intent bookSessionIntent = new Intent(CoachChatActivity.this, BookSessionActivity.class);
                                    bookSessionIntent.putExtra("source", "coach_feed");
                                    // onActivityResult passes code 653 straight to super.
                                    startActivityForResult(bookSessionIntent, 653);
                                    break;
                                case "open_informed_consent":
                                    Intent intent2 = new Intent(CoachChatActivity.this, CoachConsentActivity.class);
                                    // CoachConsentActivity picks its fragment from this step's
                                    // action and logs "coach_menu" as the analytics source.
                                    DataItem.Steps steps = new DataItem.Steps();
                                    steps.setAction("open_informed_consent");
                                    steps.setmSource("coach_menu");
                                    intent2.putExtra("STEP_OBJECT", steps);
                                    startActivityForResult(intent2, 4574);
                                    break;
                                case "open_emergency_contact":
                                    Intent intent3 = new Intent(CoachChatActivity.this, CoachConsentActivity.class);
                                    DataItem.Steps steps2 = new DataItem.Steps();
                                    steps2.setAction("open_emergency_contact");
                                    steps2.setmSource("coach_menu");
                                    intent3.putExtra("STEP_OBJECT", steps2);
                                    startActivityForResult(intent3, 4574);
                                    break;
                                case "open_secure_webview":
                                    String headerSource=coachWebViews.get(index).getHostType();
                                    String headerToken=coachWebViews.get(index).getTokenType();
                                    // Host type and URL go through buildDarkModeUrl; the token
                                    // type is passed to the web view as its header token.
                                    AppHelper.showWebView(AppHelper.buildDarkModeUrl(headerSource,coachWebViews.get(index).getUrl()), getSupportFragmentManager(),headerToken,true);
                                    break;
                            }
                        }
                        // Runs for every tap, whether or not an action matched.
                        popupWindow.dismiss();
                    });
                    popUpBinding.container.addView(textView);
                }
            }
            popupWindow.setContentView(popUpBinding.getRoot());
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setOutsideTouchable(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(15);
            }
            // Anchored below the menu icon and shifted 40 px to the left.
            popupWindow.showAsDropDown(binding.iconView, -40, 0);
        }
    };


    @Override
    public void showError(String url,String headerToken) {
        AppHelper.showWebView(url, getSupportFragmentManager(),headerToken,true);
    }

    @Override
    public void showMessage(int openTabIndex,String channel) {
        // Tab 1 opens ConversionPlans (request 3432) instead of returning, but only with the new
        // conversion design on and no coach2 subscription. Otherwise the tab index and channel go
        // back in a "result" bundle and this screen finishes. Example: showMessage(0, "x") returns
        // RESULT_OK with tab_index 0 and CHANNEL "x".
        if (openTabIndex == 1 && ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION) && !SubscriptionManager.hasCoach2()) {
            Intent intent = new Intent(CoachChatActivity.this, ConversionPlans.class);
            intent.putExtra("source", "coach");
            intent.putExtra("SRC_OPEN",channel);
            startActivityForResult(intent, 3432);
            return;
        }
        Intent data = new Intent();
        Bundle b = new Bundle();
        b.putInt("tab_index",openTabIndex);
        b.putString("CHANNEL",channel);
        data.putExtra("result",b);
        setResult(RESULT_OK,data);
        finish();
    }

    /**
     * Layout click handler that routes through onBackPressed, so the BACK_STACK handling applies.
     */
    public void closeActivity(View view){
        onBackPressed();
    }

    @Override
    public void updateProgress(int current, int total) {

    }

    @Override
    public void updatePlan(PlansModel.Item item, boolean hasExercises, boolean shouldOpenExercises) {
        // Offline, the call does nothing at all, and triggerTools is not updated either.
        if (NetworkUtils.isNetworkAvailable(CoachChatActivity.this)) {
            triggerTools=item;
            // Needs at least one button whose payload holds the ids; an empty button list throws
            // at get(0).
            String questionId = (String) item.getButtons().get(0).getPayload().get("questionId");
            String taskId = (String) item.getButtons().get(0).getPayload().get("taskId");
            // A null or empty group is sent as "Unknown".
            String group = TextUtils.isEmpty(item.getGroup()) ? "Unknown" : item.getGroup();
            int level = item.getLevel();
            if (hasExercises) {
                // Exercises count as unlocked only when the item is both available and not locked.
                boolean unlocked = item.isAvailable() && !item.isLocked();
                AppHelper.showScienceBehind(getSupportFragmentManager(), questionId, taskId, group, level, shouldOpenExercises, unlocked, item.getRequirement(),"CoachChatActivity");
            } else {
                // The static sessionResumed flag is cleared before the chat screen opens with
                // "start-new-chat" set.
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(CoachChatActivity.this, WysaChatActivity.class);
                Bundle extras=new Bundle();
                extras.putSerializable("trigger_tools", triggerTools);
                extras.putBoolean("start-new-chat", true);
                intent.putExtras(extras);
                startActivityForResult(intent, 2324);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
            }
        }
    }

    @Override
    public void dismiss() {

    }

    @Override
    public void onCardClicked(CardsItem cardsItem) {
    }

    @Override
    public void revokeConsent() {
    }

    public void onTextChanged(String modifiedString) {
    }

    @Override
    public void onSharingChanged(boolean isSharingAllowed) {
    }

    @Override
    public void openPremiumPurchase(boolean isSuggested,String source) {
    }


    @Override
    public void onSessionReady() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CoachConsentActivity always returns RESULT_OK, so coming back from consent or
        // emergency-contact always triggers this reload. Other request codes go only to super.
        if (resultCode == RESULT_OK && requestCode == 4574 && chatFragment != null) {
            loadCoachWebViews();
            // The chat is cleared first, then the static pause flag is lifted, and only then is
            // the sync service bound again.
            chatFragment.clearChat();
            SyncCoachChat.isSyncPaused = false;
            chatFragment.bindSyncService(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With BACK_STACK, NavigationActivity becomes the root of a fresh cleared task. finish
        // runs either way.
        if (hasBackStack) {
            overridePendingTransition(R.anim.stays, R.anim.slide_out_down);
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null state is replaced so the "ACTIVITY" name can be added to the bundle passed to
        // super.onCreate.
        if (savedInstanceState == null)
            savedInstanceState = new Bundle();
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the app flag
        // is set.
        if (AppFlags.secureScreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        savedInstanceState.putString("ACTIVITY", CoachChatActivity.class.getSimpleName());
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras()!=null)
        hasBackStack = getIntent().getExtras().containsKey("BACK_STACK");
        ChatApplication.logNamedEvent("FULLSCREEN_COACH_OPEN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_theme));
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.secondary_theme));
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coach_chat);
        Map<String, BaseModel> map = SubscriptionManager.getTabMap2();
        // The layout's default title stays unless the tab map has a "coach" entry.
        if (map != null && map.containsKey("coach")) {
            binding.titleView.setText(SubscriptionManager.getTabMap2().get("coach").getTitle());
        }

        loadCoachWebViews();

        // loadCoachWebViews has just detached the listener, so it is attached again right away.
        // The menu stays tappable during the first request and shows an empty popup until the
        // response lands.
        binding.iconView.setOnClickListener(menuClickListener);

        chatFragment = new CoachChatFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, chatFragment, "");
        transaction.commit();
    }
}
