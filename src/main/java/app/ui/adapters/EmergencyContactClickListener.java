/*
 * Holds everything an emergency contact row click needs and, on each click, hands those values
 * plus the clicked view to the static EmergencyContactAdapter.onContactClicked, which does the
 * actual work.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.databinding2.EcDropDownBinding;
import bot.touchkin.model.EmergencyContactModel;

import java.util.List;

public final class EmergencyContactClickListener implements View.OnClickListener {
    public final EcDropDownBinding host;
    public final TextView nameView;
    public final EmergencyContactModel.Details details;
    public final Context context;
    public final EmergencyContactAdapter.ContactActionListener callback;
    public final List items;
    /**
     * The array reference is kept rather than copied, so a write to any of its slots is seen by
     * every holder of the same array.
     */
    public final PopupWindow[] popupWindows;

    public EmergencyContactClickListener(EcDropDownBinding host, TextView nameView, EmergencyContactModel.Details details, Context context, EmergencyContactAdapter.ContactActionListener callback, List items, PopupWindow[] popupWindows) {
        this.host = host;
        this.nameView = nameView;
        this.details = details;
        this.context = context;
        this.callback = callback;
        this.items = items;
        this.popupWindows = popupWindows;
    }

    @Override
    public final void onClick(View view) {
        EmergencyContactAdapter.onContactClicked(host, nameView, details, context, callback, items, popupWindows, view);
    }
}
