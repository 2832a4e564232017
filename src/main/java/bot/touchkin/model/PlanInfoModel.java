/*
 * Empty model class with no fields or methods of its own.
 */
package bot.touchkin.model;

public class PlanInfoModel {
}
