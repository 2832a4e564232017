/*
 * Shows a full-screen dialog listing quick-access options from the activity-scoped HomeViewModel,
 * each opening a chat or, when locked, a premium screen. showDialog creates it and defers show by
 * 200 ms. onCreate sets the style, and onCreateView prepares the window, inflates the layout,
 * wires a scroll-depth logger and builds the options adapter either now or once home data loads.
 * onStart stretches the window, and on API 21 and up the root stays invisible until its first
 * layout pass.
 */
package bot.touchkin.ui.onboarding;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.wysa.ascension.R;

import app.ui.adapters.QuickAccessAdapter;
import app.databinding2.ForNowFragmentBinding;

public class ForNowDialog extends DialogFragment {

    /**
     * Shared with HomeFragment, because both fetch HomeViewModel from the activity's provider.
     */
    private HomeViewModel viewModel;
    private ForNowFragmentBinding binding;

    public ForNowDialog() {
    }

    /**
     * Returns the new instance at once. The show call runs 200 ms later on the calling thread's
     * Looper, so callers must not expect it to have run when this returns.
     */
    public static ForNowDialog showDialog(FragmentManager fragmentManager, String userName) {

        ForNowDialog focusDialog = new ForNowDialog();
        Bundle args = new Bundle();
        focusDialog.setArguments(args);

        Handler h = new Handler();
        h.postDelayed(() -> focusDialog.show(fragmentManager, "forNow"), 200);
        return focusDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // MATCH_PARENT in both directions makes the dialog window fill the screen; the window can
        // be null, hence the check.
        Window window = getDialog().getWindow();
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called from the one-shot layout listener in onCreateView to show the root after its first
     * layout.
     */
    void revealView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a View so it can serve as a click handler from the layout, which receives this dialog
     * through binding.setHandler. It starts the chat screen first and only then closes the dialog.
     */
    public void onChatClick(View view) {
        startActivity(new Intent(getActivity(), WysaChatActivity.class));
        dismiss();
    }

    /**
     * Builds a new QuickAccessAdapter from the view model each time it runs, so every load
     * emission observed in onCreateView replaces the adapter.
     */
    private void setupOptionsAdapter() {
        // Premium users and non-premium options take the same path. Only a non-premium user
        // picking a premium option goes to ToolPremiumActivity, and that branch skips dismiss. Results
        // return here with request code 432 or 6746.
        binding.setAdapter(new QuickAccessAdapter(viewModel, (option) -> {
            if (SubscriptionManager.isPremiumToolsUnlocked2()) {
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(getContext(), WysaChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cardItem", option);
                intent.putExtras(bundle);
                startActivityForResult(intent, 432);
                // overridePendingTransition applies to the activity start just made, so it has to
                // follow startActivityForResult directly.
                getActivity().overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                dismiss();
            } else if (option.getPremium()) {
                ChatApplication.trackEvent("QUICK_ACCESS_PREMIUM_POPUP_SEEN");
                Intent intent = new Intent(getActivity(), ToolPremiumActivity.class);
                intent.putExtra("cardItem", option);
                startActivityForResult(intent, 6746);
            } else {
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(getContext(), WysaChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cardItem", option);
                intent.putExtras(bundle);
                startActivityForResult(intent, 432);
                getActivity().overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                dismiss();
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DayNight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.status_bar));
        }
        // These window changes happen before inflation. requestFeature in particular must run
        // before the dialog's content view is set, which DialogFragment does after onCreateView
        // returns.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.forNowsliderDialog;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(inflater, R.layout.for_now_fragment, container, false);
        binding.closeButton.setOnClickListener(v-> dismiss());
        binding.optionsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Same logic as BannerScrollListener, but it logs QUICK_ACCESS_SCROLLED and has no
            // banner handling. Positive dy accumulates, and once the total passes 100 px a
            // non-idle state change logs the depth in 5 percent steps and resets the total.
            public int scrollDistance = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollDistance > 100 && newState != 0) {
                    int scrollOffset = recyclerView.computeVerticalScrollOffset();
                    int scrollExtent = recyclerView.computeVerticalScrollExtent();
                    int scrollRange = recyclerView.computeVerticalScrollRange();
                    float percentage = (100.0f * scrollOffset) / (scrollRange - scrollExtent);
                    // scroll depth is reported in steps of 5 percent
                    Bundle params = AnalyticsEvent.pageProgressBundle(0, (int) ((percentage) / 5f) * 5);
                    AnalyticsEvent scrollEvent = new AnalyticsEvent("QUICK_ACCESS_SCROLLED", params);
                    ChatApplication.logEvent(scrollEvent);
                    scrollDistance = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) scrollDistance = scrollDistance + dy;
            }
        });
        // The HomeViewModel is keyed on getActivity(), so anything using the same owner shares its loaded
        // list.
        viewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        // If the list is already loaded, the adapter is built at once. Otherwise the observer,
        // tied to this fragment's lifecycle, builds it when data arrives and ignores the emitted
        // list itself.
        if (viewModel.getForNowList() != null) setupOptionsAdapter();
        else viewModel.loadHomeData().observe(this, list -> setupOptionsAdapter());
        binding.setHandler(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The listener removes itself before revealing, so it fires only for the first layout;
            // below API 21 the root is visible from the start.
            binding.getRoot().setVisibility(View.INVISIBLE);
            binding.getRoot().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @TargetApi(21)
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    revealView(binding.getRoot());
                }
            });
        }
        return binding.getRoot();
    }
}
