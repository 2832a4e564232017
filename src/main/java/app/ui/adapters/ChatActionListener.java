/*
 * Declares the calls a chat list makes to hand user actions to its host screen: opening links,
 * numbers and media, driving audio and timers, posting triggers, and reporting plan, code and
 * purchase outcomes. Every method returns nothing, so the list only notifies and never waits for
 * an answer.
 */
package app.ui.adapters;

import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.Content;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * What a chat list asks of its screen: links, calls, media, audio, timers and postbacks.
 */
public interface ChatActionListener {
    /**
     * ChatCardsAdapter calls this for a link button that has no host type.
     */
    void openUrl(String url);

    void callNumber(String number);

    void sendSms(String number, String body);

    void openContent(Content content);

    void openMedia(String url, boolean launchYouTubePlayer);

    void openInfoPage(int messageType, String payload);

    /**
     * ChatCardsAdapter uses this instead of openUrl whenever a button's host type is non-empty.
     */
    void openSecureWebView(String url, String hostType, String tokenType);

    void playAudio(String dayName, String playAudioURL, Content content, int itemPosition);

    void onSeekStart();

    void seekTo(int position);

    void onTimerStarted(String key, boolean isLast);

    void onTimerFinished();

    void onOptionSelected(SliderModel.ActionButtons button);

    void showSciencePopup(String questionId);

    /**
     * ChatCardsAdapter passes the card's target URL as target and a postback button's payload as
     * payload; the Map is raw, with no key or value types.
     */
    void postTrigger(String target, Map payload);

    void showStatus(String status);

    void updatePlan(PlansModel.Item model, boolean isTrackAllow, boolean isFromHome);

    void showPlanDetails(PlanDetailsModel planDetailsModel, String point, boolean isTrackAllow, boolean isFromHome);

    void showCoachPacks(ArrayList<BootCampModel.CoachPack> coachPacks, PlanDetailsModel planDetailsModel, String point, String navigationSource);

    void updatePage(int pageId, int messageCount);

    void onCodeApplied(String code, String title);

    void onPurchaseResult(boolean isSilent, String title);

    void dismiss();
}
