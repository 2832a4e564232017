/*
 * Abstract base for a plans-screen binding. It exposes header views, a close button on each side,
 * a pack list RecyclerView and an included SummaryPanelBinding for the subscription terms. A
 * subclass passes in the views from its mapped slots, and the constructor stores each one in a
 * public final field.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MultiplePlansBindingBase extends ViewDataBinding {

    /**
     * Several parameters share a type (two ImageViews, three TextViews), so a swapped argument in
     * a subclass call still compiles but binds the wrong view.
     */
    protected MultiplePlansBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ImageView headerCrossRight, ImageView headerCrossDefault, LinearLayout header, TextView headerDescription, TextView headerTitle, RecyclerView packsRecycler, SummaryPanelBinding subscriptionTerms, TextView headerAuthor) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerCrossRight = headerCrossRight;
        this.headerCrossDefault = headerCrossDefault;
        this.header = header;
        this.headerDescription = headerDescription;
        this.headerTitle = headerTitle;
        this.packsRecycler = packsRecycler;
        this.subscriptionTerms = subscriptionTerms;
        // This registers the included binding with this one as its container, so the child's
        // rebind requests go through this binding rather than being scheduled on their own. It
        // runs after the field is assigned, so it receives the child that was just stored.
        setContainedBinding(this.subscriptionTerms);
        this.headerAuthor = headerAuthor;
    }

    @NonNull
    public final ImageView headerCrossRight;
    @NonNull
    public final ImageView headerCrossDefault;
    @NonNull
    public final LinearLayout header;
    @NonNull
    public final TextView headerDescription;
    @NonNull
    public final TextView headerTitle;
    @NonNull
    public final RecyclerView packsRecycler;
    @NonNull
    public final SummaryPanelBinding subscriptionTerms;
    @NonNull
    public final TextView headerAuthor;
}
