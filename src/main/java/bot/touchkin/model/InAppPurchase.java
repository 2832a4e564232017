package bot.touchkin.model;

import inapp.wysa.InAppModel;

/**
 * The purchase popup: an in-app message whose first button may name the product to sell.
 */
public class InAppPurchase extends InAppModel {
}
