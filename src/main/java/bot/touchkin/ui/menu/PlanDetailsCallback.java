/*
 * Declares the calls a plan-details screen receives: errors, coach packs, messages, progress, plan
 * changes, premium purchase opening and dismissal.
 */
package bot.touchkin.ui.menu;

import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;

import java.util.ArrayList;

/**
 * Extends CoachPackLauncher, so every implementation must also provide that interface's methods.
 */
public interface PlanDetailsCallback extends CoachPackLauncher {
    void showError(String message, String point);

    void showCoachPacks(ArrayList<BootCampModel.CoachPack> coachPacks, PlanDetailsModel planDetailsModel, String point, String navigationSource);

    void showMessage(int code, String message);

    void openPremiumPurchase(boolean isFromFreeTrial, String navigationSource);

    void updatePlan(PlansModel.Item model, boolean isTrackAllow, boolean isFromHome);

    void updateProgress(int progress, int progressColor);

    void dismiss();

    /**
     * Takes the same point string as showError and showCoachPacks, plus the two flags that
     * updatePlan also receives.
     */
    void showPlanDetails(PlanDetailsModel planDetailsModel, String point, boolean isTrackAllow, boolean isFromHome);
}
