/*
 * Forwards each checked change of a switch to a shared SwitchHandler, together with the list,
 * position, switch and item index captured when it was built. This lets one handler serve many
 * switches, each with its own listener instance holding its context.
 */
package app.ui.adapters;

import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.List;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SwitchHandler handler;
    public final List items;
    public final int position;
    public final Switch switchView;
    public final int itemIndex;

    public SwitchCheckListener(SwitchHandler switchHandler, List list, int position, Switch widget, int itemIndex) {
        this.handler = switchHandler;
        this.items = list;
        this.position = position;
        this.switchView = widget;
        this.itemIndex = itemIndex;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The compound button passed to this callback is forwarded along with the stored
        // switchView, so the handler receives both.
        this.handler.onSwitchChecked(this.items, this.position, this.switchView, this.itemIndex, compoundButton, isChecked);
    }
}
