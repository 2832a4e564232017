package bot.touchkin.ui;

import j.b.o.b;

import java.util.List;

/**
 * Passes both lists to BaseBillingActivity.access$6000 and returns t1 itself, not a new list.
 */
public final class ListMerger implements b {

    /**
     * Private constructor keeps this the only instance.
     */
    public static final ListMerger instance = new ListMerger();

    private ListMerger() {
    }

    @Override
    public final Object a(Object t1, Object t2) throws Exception {
        List upgradeDetails = (List) t1;
        BaseBillingActivity.access$6000(upgradeDetails, (List) t2);
        return upgradeDetails;
    }
}
