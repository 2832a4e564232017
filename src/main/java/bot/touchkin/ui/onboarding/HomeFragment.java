/*
 * Shows the home card feed with a resume-session banner and a referral banner. onAttach casts the
 * host activity to four listener types. onCreateView registers with EventBus and fetches the
 * activity-scoped HomeViewModel and CoachLandingViewModel. onActivityCreated observes the home
 * card list: the first emission fades in the sections, attaches BannerScrollListener and builds
 * the FeedAdapter, and later emissions refresh it. onStart and a HomeRefreshEvent both observe the
 * resume session and, once the adapter exists, refetch the home screen. BannerScrollListener reads
 * the static hasResumeSession and the package-private binding and isReferralAvailable.
 */
package bot.touchkin.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.menu.SettingsMenu;
import bot.touchkin.ui.referral.ReferralActivity;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.ui.adapters.ToolItemsAdapter;
import app.ui.adapters.FeedAdapter;
import app.ui.events.HomeRefreshEvent;
import app.databinding2.OnboardingHomeBindingBase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {

    public static boolean isFeedVisible = false;

    /**
     * Static, so all instances share one value; sessionObserver writes it and BannerScrollListener
     * reads it.
     */
    static boolean hasResumeSession = false;
    OnboardingHomeBindingBase binding;
    boolean isReferralAvailable;
    private HomeViewModel viewModel;
    private CoachLandingViewModel coachViewModel;
    /**
     * Bound to the Looper of the thread that constructs the fragment, and used for delayed
     * visibility changes.
     */
    private Handler handler = new Handler();
    private FeedAdapter.CardActionListener feedListener;
    private ToolItemsAdapter.ToolItemListener chatListener;
    private SettingsMenu.ConsentListener referralListener;
    private ResumeSession resumeSession;
    private PlanDetailsCallback toolsListener;
    private LiveData<List<CardsItem>> sessionCards;
    private FeedAdapter adapter;
    /**
     * elapsedRealtime at the moment the adapter was built; later list updates are measured against
     * it.
     */
    private long lastRefreshTime;
    private void sendResumeSnackbarClick(ResumeSession resumeSession) {
        Bundle params = new Bundle();
        params.putString("TITLE", resumeSession.getTitle());
        params.putString("SUBTITLE", resumeSession.getSubtitle());
        ChatApplication.logEvent(new AnalyticsEvent("RESUME_SNACKBAR_CLICKED", params));
    }

    public HomeFragment() {

    }

    /**
     * Returns null until onCreateView has run.
     */
    public CoachLandingViewModel getCoachViewModel() {
        if (coachViewModel != null) {
            return coachViewModel;
        }
        return null;
    }

    /**
     * Acts only when hasFocus is true and the banner is showing. The fade runs 250 ms and the
     * INVISIBLE change is posted after the same 250 ms, so the banner stays visible while it
     * fades.
     */
    public void hideResumeBanner(boolean hasFocus) {
        if (binding.resumeBanner != null) {
            //hide resume banner
            if (hasFocus && binding.resumeBanner.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.FadeOut)
                        .duration(250)
                        .interpolate(new AccelerateInterpolator())
                        .playOn(binding.resumeBanner);
                handler.postDelayed(() -> binding.resumeBanner.setVisibility(View.INVISIBLE), 250);
            }
        }
    }

    public void onSosClick(View view) {
        SosDialogFragment sosFragment = new SosDialogFragment();
        sosFragment.showDialog(getChildFragmentManager().beginTransaction(), "sos");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observing again with the same observer and owner is a no-op, so repeated onStart calls
        // add no listeners. The refetch runs only once the adapter exists, that is, after a first
        // card list has arrived.
        viewModel.getResumeSession().observe(this, sessionObserver);
        if (adapter != null) viewModel.fetchHomeScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onFeedClick(View view) {
        referralListener.onSharingChanged(true);
    }

    public void onBannerClick(View view) {
        // Only the exact action open_tools_conversion opens the premium screen; a null banner or
        // any other action opens the referral screen.
        if (viewModel.getBanner() != null && "open_tools_conversion".equals(viewModel.getBanner().getAction())) {
            Intent intent = new Intent(getActivity(), ToolPremiumActivity.class);
            intent.putExtra("SRC_OPEN", "feed_banner");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ReferralActivity.class);
            intent.putExtra("SOURCE", "banner");
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewModel was assigned in onCreateView, which runs before this callback.
        sessionCards = viewModel.loadHomeData();
        binding.resumeBanner.setOnClickListener(view -> {
            //send sendAnalytics
            if (resumeSession != null) {
                sendResumeSnackbarClick(resumeSession);
            }
            // Analytics are sent only when a session is known, but the host activity's onRefresh
            // runs on every tap.
            chatListener.onRefresh();
        });
        //load all cards
        sessionCards.observe(getViewLifecycleOwner(), list -> {
            // Both sections hidden means this is the first list for this view: the top section
            // fades in now and the bottom one 1000 ms later.
            if (binding.topSection.getVisibility() != View.VISIBLE && binding.bottomSection.getVisibility() != View.VISIBLE) {
                AppHelper.fadeIn(binding.topSection, 1000);
                binding.topSection.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    AppHelper.fadeIn(binding.bottomSection, 1000);
                    binding.bottomSection.setVisibility(View.VISIBLE);
                }, 1000);
            }
            binding.setHomeData(viewModel.getHomeData());
            // The assignment stores availability in the field BannerScrollListener reads. Banner
            // text from the view model wins; without it, the fallback text depends on subscription
            // state.
            if (!(isReferralAvailable = viewModel.isReferralAvailable())) {
                binding.referralBanner.setVisibility(View.GONE);
            } else {
                boolean hasSubscription = SubscriptionManager.isSubscribed();
                if (viewModel.getBanner() != null) {
                    binding.bannerMessage.setText(viewModel.getBanner().getMessage());
                    binding.bannerCta.setText(viewModel.getBanner().getCta());
                } else {
                    binding.bannerMessage.setText(hasSubscription ? "Share to get more weeks free" : "It’s okay to want it all for free");
                    binding.bannerCta.setText(hasSubscription ? "SHARE" : "UNLOCK");
                }
            }
            // Unlocked premium tools hide the referral banner even when a referral is available.
            if (SubscriptionManager.isPremiumToolsUnlocked2()) binding.referralBanner.setVisibility(View.GONE);
            if (adapter != null) {
                // lastRefreshTime is set only when the adapter is built. Updates within 5000 ms of
                // that (e.g. 3 s later) skip item animation, which is turned back on 500 ms later
                // if getActivity() is still non-null.
                if (SystemClock.elapsedRealtime() - lastRefreshTime < 5000)
                    adapter.setAnimateEntries(false);
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(() -> {
                    if (getActivity() != null) adapter.setAnimateEntries(true);
                }, 500);
            } else {
                // First emission: record the build time, attach the scroll listener and build the
                // adapter. Its error callback shows errorView with the item's text, and a tap
                // fades that view out over 700 ms and sets it GONE at 1000 ms.
                lastRefreshTime = SystemClock.elapsedRealtime();
                RecyclerView rv = binding.getRoot().findViewById(R.id.recycle_view);
                rv.addOnScrollListener(new BannerScrollListener(this));
                adapter = new FeedAdapter(this, viewModel, feedListener, (model) -> {
                }, toolsListener, coachViewModel, chatListener, (item) -> {
                    View view = binding.errorView;
                    ((TextView) view.findViewById(R.id.text)).setText(item.getErrorText());
                    view.setOnClickListener(v -> {
                        AppHelper.fadeOut(view, 700);
                        new Handler().postDelayed(() -> view.setVisibility(View.GONE), 1000);
                    });
                    AppHelper.fadeIn(view, 700);
                    view.setVisibility(View.VISIBLE);
                });
                binding.setAdapter(adapter);
                // The unread count arrives as a string; Integer.valueOf throws
                // NumberFormatException if it is not numeric.
                coachViewModel.getUnreadCountData().observe(getViewLifecycleOwner(), s -> adapter.setUnreadCount(Integer.valueOf(s)));
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement all four interfaces, or these casts throw
        // ClassCastException.
        feedListener = (FeedAdapter.CardActionListener) context;
        referralListener = (SettingsMenu.ConsentListener) context;
        toolsListener = (PlanDetailsCallback) context;
        chatListener = (ToolItemsAdapter.ToolItemListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so register only when not
        // already registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment, container, false);
        binding.setHandler(this);
        // Scoped to the activity, so this fragment and ForNowDialog share the same HomeViewModel.
        viewModel = new ViewModelProvider(getActivity()).get(HomeViewModel.class);
        coachViewModel = new ViewModelProvider(getActivity()).get(CoachLandingViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One instance is reused, so the repeated observe calls from onStart and refreshData do not
     * stack. A non-null session sets the flag, binds the session and turns the adapter's premium
     * badge on. A null session clears the flag, hides the banner and turns the badge off.
     */
    Observer<ResumeSession> sessionObserver = new Observer<ResumeSession>() {
        @Override
        public void onChanged(ResumeSession resumeSessionArg) {
            if (resumeSessionArg != null) {
                hasResumeSession = true;
                resumeSession = resumeSessionArg;
                binding.setResumeSession(resumeSession);
                if (adapter != null) adapter.setShowPremiumBadge(true);
            } else {
                hasResumeSession = false;
                binding.resumeBanner.setVisibility(View.INVISIBLE);
                if (adapter != null) adapter.setShowPremiumBadge(false);
            }
        }
    };

    /**
     * MAIN thread mode delivers the event on the UI thread, so views and LiveData can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(HomeRefreshEvent event) {
        if (adapter != null) viewModel.fetchHomeScreen();
        viewModel.getResumeSession().observe(this, sessionObserver);
    }

    /**
     * Returns the feed adapter, which is null until the first card list has arrived.
     */
    public FeedAdapter getCoachBadge() {
        return adapter;
    }
}
