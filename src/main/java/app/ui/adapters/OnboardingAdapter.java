/*
 * Shows onboarding screens one per row, each as either a grid of option cards or a staged question
 * with option buttons; new screens are appended with addScreen. Every bind first reports progress
 * through onProgressChanged, giving the screen's completion percentage and the percentage of the
 * previously bound screen, kept in lastPercent. Both holders reveal their content on timed delays
 * and report the user's choice through onOptionSelected, passing a callback object the owner can
 * use to act back on the holder. The grid holder hands option toggling to a CardsAdapter.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.ClinicalAssessmentBinding2;
import app.databinding2.ListScreenBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import java.util.List;

public class OnboardingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The percentage of the most recently bound screen. It follows bind order, not position order:
     * binding position 0 at 20% and then position 1 at 40% reports (1, 40, 20).
     */
    private int lastPercent = 0;
    public OnboardingListener listener;
    private List<UserModel.OnboardingScreen> screens;

    public OnboardingAdapter(List<UserModel.OnboardingScreen> items, OnboardingListener listener) {
        screens = items;
        this.listener = listener;
    }

    /**
     * Appends to the list shared with the constructor's caller, notifies only the new position,
     * and returns the new count.
     */
    public int addScreen(UserModel.OnboardingScreen onboardingScreen) {
        screens.add(onboardingScreen);
        notifyItemInserted(screens.size() - 1);
        return screens.size();
    }

    @Override
    public int getItemCount() {
        return screens.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no screens list, or a style other than "grid" or "horizontal_bars", the default
        // view type from super is used.
        if (screens != null) {
            String itemStyle = screens.get(position).getItemStyle();
            if (!TextUtils.isEmpty(itemStyle)) {
                switch (itemStyle) {
                    case "grid":
                        return 4353;

                    case "horizontal_bars":
                        return 232;
                }
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress is reported before the holder is bound, and lastPercent is updated right after,
        // ready for the next bind.
        listener.onProgressChanged(position, screens.get(position).getCompletionPercentage(),
                lastPercent);
        lastPercent = screens.get(position).getCompletionPercentage();
        if (holder instanceof AssessmentScreenHolder) {
            ((AssessmentScreenHolder) holder).bindScreen(screens.get(position), listener);
        } else if (holder instanceof GridScreenHolder) {
            ((GridScreenHolder) holder).bindGridScreen(screens.get(position), listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 4353) { //Grid List
            ListScreenBinding binding =
                    DataBindingUtil.inflate(inflater, R.layout.activity_build_space
                            ,
                            parent, false);
            return new GridScreenHolder(binding);
        } else { // Clinical Assessment
            ViewDataBinding binding =
                    DataBindingUtil.inflate(inflater, R.layout.clinical_assessment_item, parent,
                            false);
            return new AssessmentScreenHolder(binding);
        }
    }

    public interface OnboardingListener {
        void onOptionSelected(UserModel.OnboardingScreen item, int position, int selectedCount
                , ResultCallback2<Boolean> listener);

        void onProgressChanged(int position, int newPercent, int lastPercent);
    }

    static class AssessmentScreenHolder extends RecyclerView.ViewHolder {
        /**
         * Used only for the fade-in of each option button.
         */
        private int delayMs = 700;
        /**
         * One Handler per holder. Clearing it at the start of each bind cancels the reveal steps
         * still pending from an earlier bind, so a recycled holder does not show the old screen's
         * options.
         */
        private final Handler handler = new Handler();

        ViewDataBinding binding;

        AssessmentScreenHolder(ViewDataBinding view) {
            super(view.getRoot());
            binding = view;
        }

        /**
         * The reveal is staged. Header, content and CTA start hidden, the text shows after 700 ms,
         * the options are built 700 ms after that, and ShowCtaRunnable runs 700 ms later still.
         * The CTA stays hidden until an option is selected.
         */
        public void bindScreen(final UserModel.OnboardingScreen item
                , final OnboardingListener listener) {

            // Header, content and CTA are hidden at once, so nothing from a previous screen stays
            // visible while the delayed steps are waiting.
            final ClinicalAssessmentBinding2 viewBinding = (ClinicalAssessmentBinding2) binding;
            viewBinding.headerView.setVisibility(View.INVISIBLE);
            viewBinding.contentView.setVisibility(View.INVISIBLE);
            viewBinding.ctaLayout.setVisibility(View.INVISIBLE);

            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {

                viewBinding.headerView.setVisibility(View.VISIBLE);
                viewBinding.contentView.setVisibility(View.VISIBLE);
                viewBinding.optionsLayout.setVisibility(View.VISIBLE);
                // Options are rebuilt from scratch on each reveal, so a rebind does not add
                // duplicate buttons.
                viewBinding.optionsLayout.removeAllViews();

                if (!TextUtils.isEmpty(item.getTitle())) {
                    // The trimmed title is written back into the screen model as well as shown.
                    item.setTitle(item.getTitle().trim());
                    viewBinding.titleText.setText(item.getTitle());
                    AppHelper.fadeIn(viewBinding.titleText, 700);
                    viewBinding.titleText.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(item.getSubtitle())) {
                    viewBinding.subtitleText.setText(item.getSubtitle());
                    AppHelper.fadeIn(viewBinding.subtitleText, 700);
                    viewBinding.subtitleText.setVisibility(View.VISIBLE);
                } else {
                    viewBinding.subtitleText.setVisibility(View.GONE);
                }

                handler.postDelayed(() -> {
                    List<CardsItem> list = item.getOptions();
                    if (list != null && list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            CardsItem child = list.get(i);

                            View view = LayoutInflater.from(viewBinding.optionsLayout.getContext()).inflate(R.layout.clinical_assessment_button,
                                    null);
                            TextView tv = view.findViewById(R.id.assessment_tv);
                            ImageView background = view.findViewById(R.id.button_background);
                            ImageView ivSelected = view.findViewById(R.id.asessment_selected);

                            // A null option still gets a button added, just with no text or
                            // background.
                            if (child != null) {
                                if (child.getBackground() != null) {
                                    BindingAdapters.setGradientColors(background, child.getBackground().getGradient().getColors());
                                    BindingAdapters.loadImageUrl(background, child.getBackground().getImageUrl());
                                }
                                tv.setText(child.getTitle());
                            }
                            AppHelper.fadeIn(view, delayMs);
                            viewBinding.optionsLayout.addView(view);
                            // This tag, "selected" or "notSelected", is what hasSelection and
                            // countSelected read; the CardsItem selected flags are updated
                            // alongside it.
                            view.setTag(R.string.object_key, "notSelected");
                            final int pos = i;
                            view.setOnClickListener(v1 -> {
                                viewBinding.ctaButton.setBackgroundResource(R.drawable.rounded_button_orange_bg);
                                viewBinding.ctaButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                                viewBinding.ctaButton.setTypeface(Typeface.DEFAULT_BOLD);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewBinding.ctaButton.setElevation(5);
                                }

                                // Single mode clears every check image, model flag and tag, then
                                // marks only this option. Multi mode flips this option alone, so
                                // tapping A, then B, then A leaves only B selected.
                                if (item.getSelectionType().equals("single")) {
                                    resetOptionImages(viewBinding, item);
                                    ivSelected.setVisibility(View.VISIBLE);
                                    clearSelectedTags(viewBinding);
                                    ((CardsItem) item.getOptions().get(pos)).setSelected(true);
                                    view.setTag(R.string.object_key, "selected");
                                } else {
                                    if (view.getTag(R.string.object_key).equals("selected")) {
                                        ivSelected.setVisibility(View.GONE);
                                        view.setTag(R.string.object_key, "notSelected");
                                        ((CardsItem) item.getOptions().get(pos)).setSelected(false);
                                    } else {
                                        ivSelected.setVisibility(View.VISIBLE);
                                        view.setTag(R.string.object_key, "selected");
                                        ((CardsItem) item.getOptions().get(pos)).setSelected(true);
                                    }
                                }

                                // The CTA fades in at the first selection and fades out when the
                                // last one is cleared. The visibility check stops the fade from
                                // replaying on every tap.
                                if (hasSelection(viewBinding)) {
                                    if (viewBinding.ctaLayout.getVisibility() != View.VISIBLE) {
                                        viewBinding.ctaLayout.setVisibility(View.VISIBLE);
                                        AppHelper.fadeIn(viewBinding.ctaLayout, 700);
                                    }
                                } else {
                                    if (viewBinding.ctaLayout.getVisibility() != View.INVISIBLE) {
                                        viewBinding.ctaLayout.setVisibility(View.INVISIBLE);
                                        AppHelper.fadeOut(viewBinding.ctaLayout, 700);
                                    }
                                }
                            });
                        }
                    }

                    // ShowCtaRunnable is posted 700 ms after the options are built, on the same
                    // handler, so a rebind cancels it too.
                    handler.postDelayed(new ShowCtaRunnable(this, viewBinding, item),
                            700);
                    binding.executePendingBindings();
                }, 700);
            }, 700);

            // The count is taken only for "multi" screens and is 0 otherwise. Nothing is reported
            // unless at least one option is tagged selected.
            viewBinding.ctaLayout.setOnClickListener(v -> {
                int count = 0;
                if ("multi".equals(item.getSelectionType())) {
                    count = countSelected(viewBinding);
                }
                if (hasSelection(viewBinding)) {
                    ClearSelectionListener selectionListener = new ClearSelectionListener(this, viewBinding);
                    listener.onOptionSelected(item, getAdapterPosition(), count, selectionListener);
                }
            });
        }

        /**
         * Returns at the first option view tagged "selected"; it returns false when there are no
         * option views.
         */
        private boolean hasSelection(final ClinicalAssessmentBinding2 viewBinding) {
            boolean selected = false;
            for (int i = 0; i < viewBinding.optionsLayout.getChildCount(); i++) {
                if (viewBinding.optionsLayout.getChildAt(i).getTag(R.string.object_key).equals(
                        "selected")) {
                    selected = true;
                    break;
                }
            }
            return selected;
        }

        private int countSelected(final ClinicalAssessmentBinding2 viewBinding) {
            int count = 0;
            for (int i = 0; i < viewBinding.optionsLayout.getChildCount(); i++) {
                if (viewBinding.optionsLayout.getChildAt(i).getTag(R.string.object_key).equals(
                        "selected")) {
                    count += 1;
                }
            }
            return count;
        }

        /**
         * Resets tags only; check images and model flags are cleared by resetOptionImages.
         */
        private void clearSelectedTags(final ClinicalAssessmentBinding2 viewBinding) {
            for (int i = 0; i < viewBinding.optionsLayout.getChildCount(); i++) {
                final View view1 = viewBinding.optionsLayout.getChildAt(i);
                view1.setTag(R.string.object_key, "notSelected");
            }
        }

        /**
         * Relies on child i matching option i, which holds because the buttons are added in the
         * order of getOptions.
         */
        private void resetOptionImages(final ClinicalAssessmentBinding2 viewBinding,
                                       final UserModel.OnboardingScreen item) {

            for (int i = 0; i < viewBinding.optionsLayout.getChildCount(); i++) {
                View child = viewBinding.optionsLayout.getChildAt(i);
                ImageView ivSelected = child.findViewById(R.id.asessment_selected);
                ivSelected.setVisibility(View.GONE);
                ((CardsItem) item.getOptions().get(i)).setSelected(false);
            }
        }
    }

    /**
     * Shows a screen's options as a two-column grid of cards, with the title, subtitle, grid and
     * footer appearing in timed steps.
     */
    static class GridScreenHolder extends RecyclerView.ViewHolder {

        private int delayMs = 700;

        UserModel.OnboardingScreen screen;
        ListScreenBinding binding;

        private OnboardingListener screenListener;
        CardsAdapter optionAdapter;
        private GridLayoutManager gridLayoutManager;

        public GridScreenHolder(ListScreenBinding view) {
            super(view.getRoot());
            binding = view;
        }

        /**
         * The title fades in at once and the subtitle at 700 ms. Also at 700 ms the grid adapter
         * is created and the footer is styled with disabled colours. At 1400 ms the grid fades in
         * and the gradient container fades in over twice the delay.
         */
        private void bindGridScreen(UserModel.OnboardingScreen item
                , final OnboardingListener listener) {

            screenListener = listener;
            Context context = binding.getRoot().getContext();
            gridLayoutManager = new GridLayoutManager(context, 2);
            screen = item;
            binding.emptyText.setTextSize(24f);
            binding.emptyText.setPadding(20, 30, 20, 20);
            binding.emptyText.setLineSpacing(11f, 1f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                binding.emptyText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                binding.titleText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }

            binding.titleText.setPadding(25, 100, 20, 0);

            binding.titleText.setTextColor(context.getResources().getColor(R.color.coach_card_text));

            binding.emptyText.setText(item.getTitle());
            binding.emptyText.setVisibility(View.VISIBLE);
            AppHelper.fadeIn(binding.emptyText, delayMs);

            binding.titleText.setText(item.getSubtitle());

            itemView.postDelayed(() -> {
                binding.titleText.setVisibility(View.VISIBLE);
                AppHelper.fadeIn(binding.titleText, delayMs);
            }, delayMs);

            // The grid's layout manager, adapter and footer are set only inside this delayed step,
            // so before 700 ms the grid has none of them.
            itemView.postDelayed(() -> {
                gridLayoutManager =
                        new GridLayoutManager(binding.getRoot().getContext()
                                , 2);
                binding.recyclerView.setLayoutManager(gridLayoutManager);

                binding.footerText.setBackgroundResource(R.drawable.light_gray_round_circle);
                binding.footerText.setTextColor(ContextCompat.getColor(context,
                        R.color.button_disabled));
                binding.footerText.setTypeface(Typeface.DEFAULT_BOLD);
                binding.footerText.setText(screen.getCta().getTitle());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    binding.footerText.setElevation(0f);
                }

                CardToggleListener listener1 = new CardToggleListener(this,
                        item, context);
                optionAdapter = new CardsAdapter(screen.getOptions(),
                        listener1);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    binding.titleText.setNestedScrollingEnabled(false);
                }
                binding.recyclerView.setItemAnimator(null);
                // A "single" selection type puts CardsAdapter in single-choice mode; any other
                // value uses multi-choice.
                optionAdapter.setSelectionMode(item.getSelectionType()
                        .equals("single"), true);

                binding.recyclerView.setAdapter(optionAdapter);
                itemView.postDelayed(() -> {
                    binding.recyclerView.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(binding.recyclerView, delayMs);
                    binding.container.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

                        binding.container.setBackground(ContextCompat
                                .getDrawable(binding.container.getContext()
                                        , R.drawable.gradient_white_trans));
                    } else {
                        binding.container
                                .setBackgroundColor(ContextCompat
                                        .getColor(binding.container.getContext(),
                                                android.R.color.transparent));
                    }
                    AppHelper.fadeIn(binding.container, delayMs * 2);
                }, delayMs);
            }, delayMs);

            // The footer carries the screen in its tag. A click passes it on with count 0, and
            // only when the screen reports itself enabled.
            binding.footerText.setTag(item);
            binding.footerText.setOnClickListener(v -> {
                if (screen.isEnabled()) {
                    UserModel.OnboardingScreen selected = (UserModel.OnboardingScreen) v.getTag();
                    ShowFadeListener ctaClickListener = new ShowFadeListener(this);
                    screenListener.onOptionSelected(selected, getAdapterPosition(), 0, ctaClickListener);
                }
            });
        }

        /**
         * Counts selected options and returns true as soon as the count reaches minSelection; an
         * empty list gives false. With minSelection 2, [selected, not, selected] returns true at
         * the third option. A minSelection of 0 or less still needs at least one selected option.
         */
        final boolean hasEnoughSelected(List<CardsItem> options, int minSelection) {
            int selectedItems = 0;
            for (CardsItem option : options) {
                if (option.isSelected() && ++selectedItems >= minSelection) {
                    return true;
                }
            }
            return false;
        }

    }
}
