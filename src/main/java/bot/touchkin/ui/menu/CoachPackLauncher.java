/*
 * A single callback takes the coach packs, the plan details and two caller-supplied strings, and
 * leaves it to implementers to display them.
 */
package bot.touchkin.ui.menu;

import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;

import java.util.ArrayList;

/**
 * Opens the coach pack purchase screen.
 */
public interface CoachPackLauncher {
    void showCoachPacks(ArrayList<BootCampModel.CoachPack> coachPacks, PlanDetailsModel planDetailsModel, String point, String navigationSource);
}
