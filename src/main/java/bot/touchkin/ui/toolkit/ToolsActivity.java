/*
 * Shows one tool pack. It fetches the pack's tools from the bot API for the pack passed in the
 * "model" bundle extra, then fills a collapsing header and a list of tool items. Scrolling the app
 * bar fades the header text and swaps the back icon and the status bar colour. The subtitle banner
 * either confirms an unlock, which reloads the pack through the update endpoint, or opens
 * ToolPremiumActivity under request 6600. Results from that screen reload the tools and may start
 * a chat. Failed loads show an indefinite snackbar whose Retry reloads the pack stored in
 * toolPackModel.
 */
package bot.touchkin.ui.toolkit;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ToolModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkUtils;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import common.ui.binding.BindingAdapters;
import app.ui.adapters.ToolItemsAdapter;
import app.databinding2.ToolDetailBinding;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToolsActivity extends BaseBillingActivity {

    /**
     * Pack read from the launching intent. Retry, unlock and result handling all pass this to
     * loadTools, which reads its id.
     */
    private ToolPackModel.ToolPackBaseModel toolPackModel;
    /**
     * Holds "others" until loadTools replaces it with the pack's id.
     */
    String toolPackId = "others";
    /**
     * Action of the last tool shown. Only "unlock_reward" (any case) makes the subtitle open the
     * unlock dialog instead of the premium screen.
     */
    String action;

    /**
     * Item handed to the chat screen when the premium screen returns CONTINUE_TOOL.
     */
    PlansModel.Item selectedItem;

    private ToolDetailBinding binding;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Snackbar snackbar;
    private ToolModel toolModel;
    /**
     * Stays null until the delayed step in showTool runs; while it is null,
     * setStatusBarColor2(false) uses black.
     */
    private CardsItem.GradientColor gradientColor = null;

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status bar and window background are coloured before super.onCreate and before the
        // layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.secondary_theme));
            window.setBackgroundDrawableResource(R.color.secondary_theme);
        }
        super.onCreate(savedInstanceState);
        binding = (ToolDetailBinding) DataBindingUtil.setContentView(this, R.layout.activity_tools);

        toolbar = binding.toolbar;
        collapsingToolbar = binding.collapsingToolbar;
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.toolsCollapsedToolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.toolsExpandedToolbar);
        AppBarLayout appBarLayout = binding.appBar;

        // Fade the header content and swap the back icon as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                // i is 0 when fully expanded and reaches -totalScrollRange when collapsed. With a
                // range of 400 and i = -200 the ratio is 0.5: header alpha 0.5, title and action
                // text 0.0, subtitle -0.1. The title is then at or below 0.1, so the collapsed
                // icon and theme status bar apply. That switch happens once the ratio reaches 0.4.
                if (i != 0) {
                    binding.headerLayout.setAlpha(1 - Math.abs(i / (float) appBarLayout.getTotalScrollRange()));
                    binding.titleView.setAlpha(0.5f - Math.abs(i / (float) appBarLayout.getTotalScrollRange()));
                    binding.actionText.setAlpha(0.5f - Math.abs(i / (float) appBarLayout.getTotalScrollRange()));
                    binding.subtitleView.setAlpha(0.4f - Math.abs(i / (float) appBarLayout.getTotalScrollRange()));

                    if (binding.titleView.getAlpha() <= 0.1f) {
                        binding.backgroundImage.setBackground(null);
                        binding.backgroundImage.setBackground(getResources().getDrawable(R.drawable.flexible_back_image));
                        setStatusBarColor2(true);
                    } else {
                        binding.backgroundImage.setBackground(null);
                        binding.backgroundImage.setBackground(getResources().getDrawable(R.drawable.back_arrow_24dp));
                        setStatusBarColor2(false);
                    }

                } else {
                    // Fully expanded: restores the expanded look, with the title kept at 0.8
                    // rather than fully opaque.
                    binding.backgroundImage.setBackground(null);
                    binding.backgroundImage.setBackground(getResources().getDrawable(R.drawable.back_arrow_24dp));
                    binding.headerLayout.setAlpha(1f);
                    binding.titleView.setAlpha(0.8f);
                    binding.actionText.setAlpha(1f);
                    binding.subtitleView.setAlpha(1f);
                    setStatusBarColor2(false);
                }
                // Fully collapsed repeats the collapsed look. When the scroll range is 0, i is
                // also 0, so this overrides the expanded reset above.
                if (Math.abs(i) == appBarLayout.getTotalScrollRange()) {
                    binding.backgroundImage.setBackground(null);
                    binding.backgroundImage.setBackground(getResources().getDrawable(R.drawable.flexible_back_image));
                    setStatusBarColor2(true);
                }
            }
        });
        binding.backgroundImage.setOnClickListener(view -> ToolsActivity.this.onBackPressed());

        binding.subtitleView.setOnClickListener(view -> {
            // isEmpty guards a null action before the case-insensitive match.
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("unlock_reward")) {
                showUnlockDialog(toolModel);
            } else {
                Intent intent = new Intent(ToolsActivity.this, ToolPremiumActivity.class);
                intent.putExtra("SRC_OPEN", "TP_BANNER");
                // Request 6600 is matched in onActivityResult to reload tools or continue into
                // chat.
                startActivityForResult(intent, 6600);
            }
        });

        // Tools load only when the "model" bundle carries TOOL_PACK_BASE_MODEL; otherwise no
        // request is made and the loader is never shown.
        if (getIntent().getExtras() != null) {
            if (getIntent().getBundleExtra("model") != null) {
                Bundle arguments = getIntent().getBundleExtra("model");
                if (arguments != null && arguments.containsKey("TOOL_PACK_BASE_MODEL")) {
                    toolPackModel = (ToolPackModel.ToolPackBaseModel) arguments.getSerializable("TOOL_PACK_BASE_MODEL");
                    if (toolPackModel != null) {
                        loadTools(toolPackModel, false);
                    }
                }
                // The subtitle is hidden here; showTool makes it visible again only for a locked
                // tool.
                binding.subtitleView.setVisibility(View.INVISIBLE);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Eases the shared element entry over 500 ms on API 21 and above.
            getWindow().getSharedElementEnterTransition().setInterpolator(new AccelerateDecelerateInterpolator());
            getWindow().getSharedElementEnterTransition().setDuration(500);
        }
    }

    /**
     * Fills the header from the tool response and records the tool and its action for the subtitle
     * click. The list and background are filled after a delay.
     */
    private void showTool(ToolModel toolModel) {
        this.toolModel = toolModel;
        if (!TextUtils.isEmpty(toolModel.getCtaTitle())) {
            binding.subtitleView.setText(toolModel.getCtaTitle());
        }

        action = toolModel.getAction();
        // Unlocked tools hide the call-to-action banner; locked ones show it, with the CTA title
        // only when one is present.
        if (toolModel.isUnlocked()) {
            binding.subtitleView.setVisibility(View.INVISIBLE);
        } else {
            binding.subtitleView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(toolModel.getLottie())) {
            LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(binding.animationView.getContext(), toolModel.getLottie());
            task.addListener(result -> {
                binding.animationView.setComposition(result);
                binding.animationView.playAnimation();
            });
            // Load failures are ignored
            task.addFailureListener(throwable -> {
            });
        }

        toolbar.setTitle(toolModel.getTitle());
        toolbar.setContentDescription(toolModel.getTitle());
        // An empty or null subtitle becomes "" so the previous text is cleared.
        binding.actionText.setText(!TextUtils.isEmpty(toolModel.getSubtitle()) ? toolModel.getSubtitle() : "");
        binding.titleView.setText(toolModel.getTag());
        binding.titleView.setContentDescription(toolModel.getTag());
        binding.setTool(toolModel);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation);

        // Waits 500 ms, the same length as the shared element entry set in onCreate, before
        // reading the background gradient, recolouring the status bar, loading the background
        // image and attaching the animated list.
        new Handler().postDelayed(() -> {
            gradientColor = toolModel.getBackground().getGradient();
            setStatusBarColor2(false);
            BindingAdapters.loadImage(binding.closeButton, toolModel.getBackground().getImageUrl());
            binding.recyclerView.setLayoutAnimation(controller);
            // Each item click goes through a handler bound to this activity and the current tool.
            binding.recyclerView.setAdapter(new ToolItemsAdapter(toolModel, new ToolItemClickHandler(ToolsActivity.this, toolModel), "toolkit"));
        }, 500);
    }

    /**
     * Fetches the pack's tools. With refresh true the update endpoint is used (after an unlock is
     * confirmed); otherwise the plain endpoint is used. The loader stays visible until either
     * callback hides it.
     */
    private void loadTools(ToolPackModel.ToolPackBaseModel toolModel, boolean refresh) {
        this.toolPackId = toolModel.getToolPackId();
        binding.loaderView.setVisibility(View.VISIBLE);
        // Creating a Retrofit call does not send it. Only the call that is enqueued below reaches
        // the network.
        Call<ToolModel> call = BotApiClient.getInstance().getBotApiService().getToolsInfo(toolModel.getToolPackId());
        if (refresh) {
            call = BotApiClient.getInstance().getBotApiService().getUpdatedToolsInfo(toolModel.getToolPackId());
        }
        call.enqueue(new Callback<ToolModel>() {
            @Override
            public void onResponse(Call<ToolModel> call, Response<ToolModel> response) {
                // Success needs a 200, a body and a non-null nested tool model. Any other
                // response, such as a 204 or an empty body, is shown as a connection error with
                // Retry.
                if (response.code() == 200 && response.body() != null && response.body().getToolModel() != null) {
                    showTool(response.body());
                    binding.loaderView.setVisibility(View.GONE);

                } else {
                    binding.loaderView.setVisibility(View.GONE);
                    showError(getResources().getString(R.string.error_connect));
                }
            }

            @Override
            public void onFailure(Call<ToolModel> call, Throwable t) {
                binding.loaderView.setVisibility(View.GONE);
                Logger.log("tools activity", "onFailure: ");
                showError("Error while loading tools");
            }
        });
    }

    /**
     * Does nothing while offline. Reads questionId and taskId from the first button's payload, so
     * the item needs at least one button. A blank pack id is reported as "Unknown".
     */
    final void openTool(PlansModel.Item item, boolean isTaskCompleted, boolean isTaskMarkedCompleted) {

        if (NetworkUtils.isConnected(this)) {

            String questionnaireId = (String) item.getButtons().get(0).getPayload().get("questionId");
            String taskId = (String) item.getButtons().get(0).getPayload().get("taskId");
            String toolPackId = !TextUtils.isEmpty(item.getToolPackId()) ? item.getToolPackId() : "Unknown";
            int level = item.getLevel();
            // Completed tasks open the science-behind sheet instead of a chat. It is interactive
            // only when the item is available and not locked; for example, available but locked
            // gives false.
            if (isTaskCompleted) {
                boolean inteactive = item.isAvailable() && !item.isLocked();
                AppHelper.showScienceBehind(getSupportFragmentManager(), questionnaireId, taskId, toolPackId, level, isTaskMarkedCompleted, inteactive, item.getRequirement(), item.getSource());
            } else {
                // Clears the shared static flag on ChatFragment before a new chat is launched
                // under request 432.
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(this, WysaChatActivity.class);
                Bundle bunde = new Bundle();
                bunde.putSerializable("trigger_tools", item);
                bunde.putBoolean("start-new-chat", true);
                intent.putExtras(bunde);
                startActivityForResult(intent, 432);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
            }
        }
    }


    /**
     * Reports the tool as started by posting the first button's payload. Neither callback changes
     * the screen.
     */
    final void markToolStarted2(PlansModel.Item item) {

        if (item.getButtons().get(0) != null) {
            BotApiClient.getInstance().getBotApiService().markToolStarted(item.getButtons().get(0).getPayload())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            response.code();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
        }

    }


    /**
     * true selects the secondary theme colour. false parses the first gradient colour, or
     * "#000000" before a gradient is known. A string that Color.parseColor cannot read throws.
     * Nothing happens below API 21.
     */
    private void setStatusBarColor2(boolean isSecondaryTheme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isSecondaryTheme) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.secondary_theme));
            } else {
                getWindow().setStatusBarColor(Color.parseColor(gradientColor != null ? gradientColor.getColors().get(0) : "#000000"));
            }
        }
    }


    /**
     * Builds the unlock confirmation only when the tool has a confirmation popup; without one the
     * click shows nothing. Each text replaces the layout default only when non-empty, and a
     * missing title hides the title view.
     */
    final void showUnlockDialog(ToolModel toolModel) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.unlock_tool, null);
        builder.setCancelable(true);
        TextView unlock = dialogView.findViewById(R.id.unlock);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView title = dialogView.findViewById(R.id.title);
        TextView message = dialogView.findViewById(R.id.message);

        builder.setView(dialogView);

        if (toolModel.getConfirmationPopup() != null) {
            if (toolModel.getConfirmationPopup().getConfirm() != null && !TextUtils.isEmpty(toolModel.getConfirmationPopup().getConfirm().getTitle()))
                unlock.setText(toolModel.getConfirmationPopup().getConfirm().getTitle());
            if (toolModel.getConfirmationPopup().getDeny() != null && !TextUtils.isEmpty(toolModel.getConfirmationPopup().getDeny().getTitle()))
                cancel.setText(toolModel.getConfirmationPopup().getDeny().getTitle());
            if (!TextUtils.isEmpty(toolModel.getConfirmationPopup().getMessage()))
                message.setText(toolModel.getConfirmationPopup().getMessage());
            if (!TextUtils.isEmpty(toolModel.getConfirmationPopup().getTitle()))
                title.setText(toolModel.getConfirmationPopup().getTitle());
            else title.setVisibility(View.GONE);

            final AlertDialog dialog = builder.create();
            unlock.setOnClickListener(v -> {
                dialog.dismiss();
                // Confirming reloads the pack through the update endpoint so the tool's unlocked
                // state is fetched.
                loadTools(toolPackModel, true);
            });

            cancel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
            // Styled after show(). The window is rounded with a 40 px radius and is 100 px
            // narrower than the screen; for example, a 1080 px wide screen gives a 980 px dialog.
            if (dialog.getWindow() != null) {


                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(40);
                drawable.setColor(ContextCompat.getColor(this, R.color.secondary_theme));
                drawable.setStroke(3, ContextCompat.getColor(this, R.color.secondary_theme));
                dialog.getWindow().setBackgroundDrawable(drawable);
                dialog.getWindow().setLayout(screenWidth - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        }
    }

    /**
     * Each call replaces the stored snackbar. The message stays until Retry is tapped, and Retry
     * always uses the plain endpoint, even after a failed refresh.
     */
    private void showError(String message) {
        snackbar = Snackbar.make(binding.recyclerView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", v -> loadTools(toolPackModel, false));
        // Adds 100 px of bottom padding to the snackbar view.
        snackbar.getView().setPadding(0, 0, 0, 100);
        snackbar.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. For request 6600, REFRESH_TOOLS reloads the pack, and
        // CONTINUE_TOOL reloads it and opens a chat with selectedItem; both need non-null extras.
        if (resultCode == RESULT_OK) {
            if (requestCode == 6600) {
                if (data != null && data.getExtras() != null) {
                    if (data.hasExtra("REFRESH_TOOLS")) {
                        loadTools(toolPackModel, false);
                    } else if (data.hasExtra("CONTINUE_TOOL")) {
                        loadTools(toolPackModel, false);
                        ChatFragment.sessionResumed = false;
                        Intent intent = new Intent(this, WysaChatActivity.class);
                        Bundle bunde = new Bundle();
                        bunde.putSerializable("trigger_tools", selectedItem);
                        bunde.putBoolean("start-new-chat", true);
                        intent.putExtras(bunde);
                        startActivityForResult(intent, 432);
                        overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                    }
                }
            } else {
                // Any other request code, such as 432 from the chat, passes its result back to the
                // caller and closes this screen.
                setResult(resultCode, data);
                onBackPressed();
            }
        }
    }
}
