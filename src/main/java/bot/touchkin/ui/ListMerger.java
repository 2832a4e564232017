package bot.touchkin.ui;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Appends t2 to t1, as the merge step of BaseBillingActivity.getPricing does, and returns t1 itself, not a new list.
 */
public final class ListMerger implements BiFunction {

    /**
     * Private constructor keeps this the only instance.
     */
    public static final ListMerger instance = new ListMerger();

    private ListMerger() {
    }

    @Override
    public final Object apply(Object t1, Object t2) throws Exception {
        List upgradeDetails = (List) t1;
        upgradeDetails.addAll((List) t2);
        return upgradeDetails;
    }
}
