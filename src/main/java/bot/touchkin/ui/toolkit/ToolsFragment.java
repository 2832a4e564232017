/*
 * Shows the self-care tool packs in a two-column staggered grid, with a premium banner and an
 * optional countdown to the banner's expiry. loadTools observes tool-pack LiveData from
 * HomeViewModel and rebuilds the adapter on each result, or shows a retry snackbar when the result
 * is null. Loads run on resume and when a ToolPackChangedEvent arrives while the fragment is
 * visible. The fragment registers with EventBus in onCreateView and unregisters in onDestroyView,
 * which also cancels the countdown. The host context supplies both the item listener and the menu
 * callback.
 */
package bot.touchkin.ui.toolkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.ui.menu.SettingsMenu;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import app.ui.adapters.ToolPackAdapter;
import app.ui.adapters.ToolItemsAdapter;
import app.ui.events.ToolPackChangedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import retrofit2.Call;

public class ToolsFragment extends Fragment {

    private ToolPackAdapter adapter;
    /**
     * Starts empty, so the first load shows the loading indicator. Each successful result replaces
     * it.
     */
    private List<ToolPackModel.ToolPackBaseModel> toolList = new ArrayList();
    private RecyclerView toolsRecycler;
    private HomeViewModel viewModel;
    private ToolItemsAdapter.ToolItemListener itemListener;
    private bot.touchkin.ui.menu.SettingsMenu.ConsentListener toolsHost;
    /**
     * Only one countdown is kept: bindBanner cancels the previous one before starting another, and
     * onDestroyView cancels it.
     */
    private CountDownTimer expiryTimer;
    private View rootView;
    private LinearLayout loadingIndicator;
    /**
     * The LiveData currently observed, kept so the next load can detach its observer.
     */
    private LiveData<ToolPackModel> toolPackData;
    Call<Object> pendingCall;


    public ToolsFragment() {
    }

    /**
     * Keeps showHighlight in the fragment arguments, which the system restores when it recreates
     * the fragment.
     */
    public static ToolsFragment newInstance(boolean showHighlight) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("showHighlight", showHighlight);
        ToolsFragment fragment = new ToolsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * forceLoad is passed to getToolPack. The indicator appears only while the list is empty, so a
     * refresh keeps the current grid on screen until the new result arrives.
     */
    private void loadTools(boolean forceLoad) {

        if (toolList.size() == 0) {
            loadingIndicator.setVisibility(View.VISIBLE);

        }
        // The previous load's observer is dropped, so only this load's result rebuilds the list.
        if (toolPackData != null) {
            toolPackData.removeObservers(getViewLifecycleOwner());
        }
        toolPackData = viewModel.getToolPack(forceLoad);
        // Observing with the view lifecycle owner stops delivery once the fragment's view is
        // destroyed.
        toolPackData.observe(getViewLifecycleOwner(), toolPacks -> {


                if (toolPacks != null) {

                    if (toolPacks.getItem() != null) {
                        bindBanner(toolPacks.getItem());
                    }
                    // A new adapter is built on every result instead of updating the old one, so
                    // the footer is set again each time.
                    toolList = toolPacks.getModelList();
                    adapter = new ToolPackAdapter(toolList, itemListener, "toolkit");

                    if (toolPacks.getFooter() != null) {
                        adapter.setFooter(toolPacks.getFooter());
                    }
                    toolsRecycler.setAdapter(adapter);


                    toolsRecycler.setVisibility(View.VISIBLE);
                    loadingIndicator.setVisibility(View.GONE);


                } else {

                    if (getActivity() != null) {
                        // An indefinite snackbar stays until it is dismissed. Retry shows the
                        // indicator straight away and forces a fresh load.
                        Snackbar sb = Snackbar.make(toolsRecycler, R.string.error_connect, Snackbar.LENGTH_INDEFINITE);
                        sb.setAction("Retry", v -> {
                            loadingIndicator.setVisibility(View.VISIBLE);
                            loadTools(true);

                        });
                        sb.show();
                    }

                    loadingIndicator.setVisibility(View.GONE);

                }

        });

    }

    /**
     * Fills the banner from the model, hiding each text view whose field is empty, then shows or
     * hides the whole banner by premium status.
     */
    private void bindBanner(final ToolPackModel.ToolBanner banner) {
        View vb = rootView.findViewById(R.id.tool_banner);
        TextView tvTitle = vb.findViewById(R.id.title);
        TextView tvSubtitle = vb.findViewById(R.id.subtitle);
        TextView tvUnlockPremium = vb.findViewById(R.id.unlock_premium);
        TextView tvTimer = vb.findViewById(R.id.tool_banner_timer);
        if (!TextUtils.isEmpty(banner.getTitle())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(banner.getTitle());
            tvTitle.setContentDescription(banner.getTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(banner.getSubtitle())) {
            tvSubtitle.setVisibility(View.VISIBLE);
            // The subtitle is parsed as HTML for both the visible text and the accessibility
            // description.
            tvSubtitle.setText(Html.fromHtml(banner.getSubtitle()));
            tvSubtitle.setContentDescription(Html.fromHtml(banner.getSubtitle()));
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(banner.getCta())) {
            tvUnlockPremium.setVisibility(View.VISIBLE);
            tvUnlockPremium.setText(banner.getCta());
            tvUnlockPremium.setContentDescription(banner.getCta());
        } else {
            tvUnlockPremium.setVisibility(View.GONE);
        }

        // The listener is attached even when the CTA is hidden. The activity starts the premium
        // screen, so the result for request code 6746 goes to the activity rather than the
        // fragment.
        tvUnlockPremium.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), ToolPremiumActivity.class);
                intent.putExtra("SOURCE", "PREMIUM_BANNER");
                intent.putExtra(
                        "SRC_OPEN", "PREMIUM_BANNER");
                getActivity().startActivityForResult(intent, 6746);
            }
        });

        if (!TextUtils.isEmpty(banner.getExpiryTime())) {
            // Joda's DateTime parses the expiry string as an ISO-8601 instant.
            long expiryTimeStamp = new DateTime(banner.getExpiryTime()).getMillis();
            if (expiryTimer != null) {
                expiryTimer.cancel();
            }
            // Counts down once per second until the banner's expiry time
            if (System.currentTimeMillis() <
                    expiryTimeStamp) {

                // The timer runs for the time left and ticks every 1000 ms; for example, 2 h 5 m 3
                // s left gives 7,503,000 ms.
                expiryTimer = new CountDownTimer(expiryTimeStamp -   System.currentTimeMillis(), 1000) {

                    public void onTick(long millisUntilFinished) {

                        // Hours are not wrapped, so more than a day shows as, for example, 26
                        // hours. For 7,503,000 ms the text is 2 hours, 125 % 60 = 5 mins and 7503
                        // % 60 = 3 secs.
                        String timerStr = String.format(Locale.getDefault(), "%02d hours %02d mins %02d secs",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                        );
                        tvTimer.setText(Html.fromHtml("<b>" + timerStr + "</b> left"));
                    }

                    // Nothing resets the text when the countdown ends, so the last tick's text
                    // stays on screen.
                    public void onFinish() {
                    }
                };
                expiryTimer.start();

            } else {
                tvTimer.setVisibility(View.GONE);
            }
        } else {
            tvTimer.setVisibility(View.GONE);
        }

        // The banner is hidden as a whole when premium tools are unlocked, after its fields have
        // already been filled.
        if (SubscriptionManager.isPremiumToolsUnlocked2()) {
            vb.setVisibility(View.GONE);
        } else {
            vb.setVisibility(View.VISIBLE);
        }

    }




    /**
     * Reloads without forcing, but only while getContext() is non-null.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(getContext()!=null){
            loadTools(false);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement both interfaces. If a cast fails, the exception is only
            // logged and the remaining fields stay null; a failure on the first cast also skips
            // the second.
            toolsHost = (SettingsMenu.ConsentListener) context;
            itemListener = (ToolItemsAdapter.ToolItemListener) context;
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }

    }

    /**
     * Runs on the main thread, so loadTools can touch views directly. It reloads only when isVisible() is
     * true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToolPackChangedEvent event) {

        if (isVisible()) {
            loadTools(false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tool_pack, container, false);


        // Registration here is paired with unregistering in onDestroyView, so each view creation
        // registers once.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        toolsRecycler = rootView.findViewById(R.id.plans_recycler);
        Toolbar toolbar = rootView.findViewById(R.id.tools_toolbar_collapse);

        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.tools_collapse_toolbar_layout);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.collapsedToolbar);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        loadingIndicator = rootView.findViewById(R.id.loading_indicator);
        toolbar.setTitle(getResources().getString(R.string.self_care_tab));
        appBarLayout.setExpanded(false);
        // The ViewModel is scoped to the fragment, so it outlives view recreation and
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        StaggeredGridLayoutManager gaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        toolsRecycler.setLayoutManager(gaggeredGridLayoutManager);
        loadingIndicator.setVisibility(View.GONE);
        toolsRecycler.setVisibility(View.VISIBLE);
        // An adapter over the current list is attached at once, so the grid has one before the
        // first load returns.
        adapter = new ToolPackAdapter(toolList, itemListener, "toolkit");
        toolsRecycler.setAdapter(adapter);
        rootView.findViewById(R.id.tools_more_button).setOnClickListener(v -> {
            toolsHost.onSharingChanged(true);
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from calling loadTools after the view is gone.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
        if (pendingCall != null && !pendingCall.isExecuted())
            pendingCall.cancel();
    }


}
