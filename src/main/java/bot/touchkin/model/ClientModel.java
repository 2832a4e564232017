/*
 * Declares an empty model class with no fields or methods.
 */
package bot.touchkin.model;

public class ClientModel {
}
