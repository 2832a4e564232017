/*
 * Fills a date strip from a CardsItem. The day and month views get strings the item returns for
 * the patterns "dd" and "MMM", the header view gets its header, and the title and subtitle views
 * get its title and subtitle parsed as HTML. setCard, or setVariable with id 5, stores the item,
 * sets dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2 instead. executeBindings
 * takes and clears the flags under the lock, reads the item once and writes all five text views
 * when either bit is set.
 */
package app.databinding2;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;

public class DateStripBinding extends CardItemBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id-only views: all six slots, indexes 0 to 5, are views tagged for binding.
     */
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1, but the constructor's invalidateAll call replaces it with 0x2 before any
     * rebind.
     */
    private long dirtyFlags = -1;
    private final TextView dayText;
    private final TextView monthText;
    private final TextView headerText;
    private final LinearLayout container;

    public DateStripBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DateStripBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[5]
                ,(TextView) bindings[4]
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.dayText = (TextView) bindings[1];
        this.dayText.setTag(null);
        this.monthText = (TextView) bindings[2];
        this.monthText.setTag(null);
        this.headerText = (TextView) bindings[3];
        this.headerText.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 5 is the only variable this layout accepts; any other id returns false to report that
        // it was not handled.
        if (5 == variableId) {
            setCard((CardsItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCard(CardsItem Item) {
        this.card = Item;
        synchronized (this) {
            // Setting the bit under the lock keeps it from being lost if executeBindings is
            // copying and clearing the flags at the same moment.
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a setter that runs after this point
        // marks a new pass instead of being swallowed by this one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CardsItem item = this.card;
        java.lang.String itemHeader = null;
        Spanned subtitleText2 = null;
        Spanned titleText2 = null;
        java.lang.String parseDateDDText3 = null;
        java.lang.String parseDateMMMText2 = null;
        java.lang.String itemTitle = null;
        java.lang.String itemSubTitleText = null;


        // Mask 0x3 covers both the card bit and the invalidate bit; for example, after setCard
        // alone the flags are 0x1, 0x1 & 0x3 is nonzero, and the item is read.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null card leaves every string null; only the getter calls are guarded by this
                // check.
                if(item!=null){
                    // read item.getTitle()+item.getSubtitle()+item.getHeader()+item.getParseDate("dd")+item.getParseDate("MMM")
                    itemTitle = item.getTitle();
                    itemSubTitleText = item.getSubtitle();
                    itemHeader = item.getHeader();
                    parseDateDDText3 = item.getParseDate("dd");
                    // read item.getParseDate("MMM")
                    parseDateMMMText2 = item.getParseDate("MMM");
                }
            // read android.text.Html.fromHtml(item.getTitle())
            titleText2 = Html.fromHtml(itemTitle);
            // read android.text.Html.fromHtml(item.getSubtitle())
            subtitleText2 = Html.fromHtml(itemSubTitleText);

        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dayText, parseDateDDText3);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.monthText, parseDateMMMText2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, itemHeader);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitleText2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleText2);
        }
    }
}
