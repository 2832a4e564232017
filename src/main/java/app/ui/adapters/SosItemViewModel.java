package app.ui.adapters;

import bot.touchkin.model.SosModel;

/**
 * The data of one SOS section row: the adapter of its helplines or resources.
 */
public class SosItemViewModel {
    private final SosAdapter2 adapter;

    public SosItemViewModel(int count, SosModel item, SosItemListener listener) {
        adapter = new SosAdapter2(count, item, listener);
    }

    public SosAdapter2 getAdapter() {
        return adapter;
    }

    public interface SosItemListener extends SosAdapter2.SosListener {
    }
}
