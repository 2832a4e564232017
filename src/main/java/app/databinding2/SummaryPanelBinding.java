/*
 * Holds a panel of a header text, two linear layouts and three more text views, and assigns each
 * view to two public fields so it can be reached under either name.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SummaryPanelBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final TextView headerView;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final TextView tertiaryText;

    protected SummaryPanelBinding(Object obj, View view, int i, TextView textView,
                                  LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView2, TextView textView3,
                                  TextView textView4) {
        super(obj, view, i);
        this.headerView = textView;
        this.contentLayout = linearLayout;
        this.footerLayout = linearLayout2;
        this.primaryText = textView2;
        this.secondaryText = textView3;
        this.tertiaryText = textView4;
        // Each alias points to the same view as its counterpart: termsToggle is contentLayout,
        // collapseIcon is footerLayout, termsContent is headerView, privacyPolicyLink is
        // primaryText, expandIcon is secondaryText, and termsLink is tertiaryText.
        this.termsToggle = linearLayout;
        this.collapseIcon = linearLayout2;
        this.termsContent = textView;
        this.privacyPolicyLink = textView2;
        this.expandIcon = textView3;
        this.termsLink = textView4;
    }

    // The same views under the names PlanConversionFragment uses.
    public final LinearLayout termsToggle, collapseIcon;
    /**
     * Because these are final and refer to the same objects, a change made through either name
     * shows on one view.
     */
    public final TextView termsContent, privacyPolicyLink, expandIcon, termsLink;
}
