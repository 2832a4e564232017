/*
 * Callbacks for dismissing or toggling an in-app model and for button clicks.
 */
package inapp.wysa.listener;

import inapp.wysa.InAppModel;

public interface InAppListener {
    void onModelDismissed(InAppModel model);
    void onModelToggled(boolean show, InAppModel model);
    void onButtonClick(InAppModel.Button button);
}
