/*
 * Gives an empty body to every ChatActionListener method and to four more calls. A screen
 * subclasses it and overrides only what it handles, and every other call is dropped without
 * effect. Because callers such as ChatCardsAdapter invoke the listener unconditionally, a missing
 * override shows up as nothing happening rather than as an error.
 */
package app.ui.adapters;

import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.Content;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;
import bot.touchkin.ui.menu.PlanDetailsCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Does nothing on every callback, so a screen overrides only the ones it handles.
 */
public abstract class ChatCallback implements ChatActionListener, PlanDetailsCallback {
    public void openUrl(String url) {}

    public void callNumber(String number) {}

    public void sendSms(String number, String body) {}

    public void openContent(Content content) {}

    public void openMedia(String url, boolean launchYouTubePlayer) {}

    public void openInfoPage(int messageType, String payload) {}

    public void openSecureWebView(String url, String hostType, String tokenType) {}

    public void playAudio(String dayName, String playAudioURL, Content content, int itemPosition) {}

    public void onSeekStart() {}

    public void seekTo(int position) {}

    public void onTimerStarted(String key, boolean isLast) {}

    public void onTimerFinished() {}

    public void onOptionSelected(SliderModel.ActionButtons button) {}

    public void showSciencePopup(String questionId) {}

    /**
     * The raw Map matches the interface exactly; giving the parameter a type argument here alone
     * would make it a name clash instead of an override.
     */
    public void postTrigger(String target, Map payload) {}

    public void showStatus(String status) {}

    public void updatePlan(PlansModel.Item model, boolean isTrackAllow, boolean isFromHome) {}

    public void showPlanDetails(PlanDetailsModel planDetailsModel, String point, boolean isTrackAllow, boolean isFromHome) {}

    public void showCoachPacks(ArrayList<BootCampModel.CoachPack> coachPacks, PlanDetailsModel planDetailsModel, String point, String navigationSource) {}

    public void updatePage(int pageId, int messageCount) {}

    public void onCodeApplied(String code, String title) {}

    public void onPurchaseResult(boolean isSilent, String title) {}

    public void dismiss() {}

    /**
     * This and the next three methods are not in ChatActionListener; they are empty defaults for
     * calls that come through PlanDetailsCallback or are declared only here.
     */
    public void showError(String message, String point) {}

    public void showMessage(int code, String message) {}

    public void openPremiumPurchase(boolean isFromFreeTrial, String navigationSource) {}

    public void updateProgress(int progress, int progressColor) {}
}
