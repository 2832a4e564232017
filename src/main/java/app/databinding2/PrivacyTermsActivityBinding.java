/*
 * Declares the abstract binding for a privacy-and-terms screen. It keeps public references to the
 * screen's texts, buttons, back icon and terms list, and leaves the setters for the activity, the
 * FAQ adapter and the terms model to a subclass. The protected fields are where those values can
 * be held.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.PrivacyFaqAdapter;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;

public abstract class PrivacyTermsActivityBinding extends ViewDataBinding {

  // variables
    public final TextView titleText;
    public final TextView bodyText;
    public final ImageView backIcon;
    public final Button acceptButton;
    public final RecyclerView termsList;
    public final TextView headingText;
    public final Button declineButton;

    /**
     * These hold the values given to the abstract setters and stay null until a setter stores
     * something.
     */
    protected PrivacyAndTermsActivity activity;
    protected PrivacyFaqAdapter viewModel;
    protected PrivacyTermsModel privacyTerms;
  // setters
    public abstract void setActivity(PrivacyAndTermsActivity Activity);
    public abstract void setViewModel(PrivacyFaqAdapter ViewModel);
    public abstract void setPrivacyTerms(PrivacyTermsModel PrivacyTerms);

  // methods
  protected PrivacyTermsActivityBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        , TextView bodyText
        , LinearLayout contentLayout
        , ImageView logoImage
        , ImageView backIcon
        , Button acceptButton
        , ProgressBar loadingBar
        , RecyclerView termsList
        , Toolbar toolbar
        , TextView headingText
        , View toolBardivider2Include
        , Button declineButton
        ) {
            // Views not assigned below, such as the toolbar and the progress bar, are taken for
            // the signature but are not kept on this binding.
            super(bindingComponent, root, localFieldCount);
            this.titleText = titleText;
            this.bodyText = bodyText;
            this.backIcon = backIcon;
            this.acceptButton = acceptButton;
            this.termsList = termsList;
            this.headingText = headingText;
            this.declineButton = declineButton;
        }
}
