/*
 * Journey summary entry that adds nothing to what BaseModel provides.
 */
package bot.touchkin.model;

public class JourneyItemModel extends BaseModel {
}
