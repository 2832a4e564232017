/*
 * Shows privacy and terms content with an FAQ list, fetched through HomeViewModel for the "QUERY"
 * extra, and acts on the call-to-action the server attaches. onCreate calls retryLoad, which shows
 * the progress bar and loads after 1000 ms; a null result offers a Retry snackbar that repeats the
 * cycle. ctaClicked maps the tapped CTA to closing, a postback whose reply is itself a CTA, a
 * secure web view, or booking a session. A booked session comes back through onActivityResult and
 * restarts NavigationActivity. The screen is on the EventBus from onCreate to onDestroy and closes
 * on CoachRefreshEvent.
 */
package bot.touchkin.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.ui.adapters.PrivacyFaqAdapter;
import app.databinding2.PrivacyTermsActivityBinding;
import app.ui.events.CoachRefreshEvent;

import bot.touchkin.model.Cta;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.BookSessionActivity;
import bot.touchkin.ui.dialogs.FullScreenDialog2;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacyAndTermsActivity extends BaseBillingActivity
  implements FullScreenDialog2.Listener {

  PrivacyTermsActivityBinding binding;
  HomeViewModel viewModel;
  ProgressBar progressBar;
  private Button understoodButton;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 653 is the request code of both BookSessionActivity launches below.
    if (requestCode == 653 && resultCode == Activity.RESULT_OK) {
      Intent intent = new Intent(this, NavigationActivity.class);
      intent.putExtra("coach", "value");
      // Clearing the task also removes this screen.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_theme));
      getWindow()
        .getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    binding = DataBindingUtil.setContentView(this, R.layout.privacy_terms_dialog);
    progressBar = binding.getRoot().findViewById(R.id.privacy_progress_bar);
    understoodButton = binding.getRoot().findViewById(R.id.understood);
    // Hidden until content arrives, and gone again if loading fails.
    understoodButton.setVisibility(View.INVISIBLE);

    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.react_blue), PorterDuff.Mode.MULTIPLY);
    retryLoad();
    EventBus.getDefault().register(this);
  }

  private void loadPrivacyTerms() {
    binding.setActivity(this);
    // The provider keeps one HomeViewModel per activity, so each retry reuses it.
    viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
    if (getIntent().getExtras() != null) {
      String query = getIntent().getExtras().getString("QUERY");
      // When extras exist, QUERY must be present; with no extras nothing loads and the progress
      // bar keeps spinning.
      if(query==null) throw new NullPointerException("null query in bundle");
      viewModel
        .getPrivacyTerms(query)
        .observe(
          this,
          privacyTermsModel -> {
            if (privacyTermsModel != null) {
              progressBar.setVisibility(View.GONE);
              understoodButton.setVisibility(View.VISIBLE);
              // A missing CTA defaults to a close button titled UNDERSTOOD, so the style check
              // below always has a CTA.
              if (privacyTermsModel.getCta() == null) {
                Cta cta = new Cta();
                cta.setAction("close");
                cta.setTitle("UNDERSTOOD");
                privacyTermsModel.setCta(cta);
              }
              binding.setPrivacyTerms(privacyTermsModel);
              binding.setViewModel(new PrivacyFaqAdapter(privacyTermsModel.getFaq()));
              if (!TextUtils.isEmpty(privacyTermsModel.getCta().getStyle())) {
                // Only the "outline" style changes anything, restyling the decline button with the
                // org border drawable and colour.
                if (privacyTermsModel.getCta().getStyle().equals("outline")) {
                  binding.declineButton.setBackgroundResource(R.drawable.org_round_border);
                  binding.declineButton.setTextColor(
                    ContextCompat.getColor(this, R.color.org));
                }
              }
            } else {
              progressBar.setVisibility(View.GONE);
              understoodButton.setVisibility(View.GONE);
              Snackbar errorSnackbar =
                Snackbar.make(progressBar, R.string.error_connect, Snackbar.LENGTH_INDEFINITE);
              // Retry runs retryLoad, showing the progress bar and loading again after 1000 ms.
              errorSnackbar.setAction("Retry", (view) -> retryLoad());
              errorSnackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
              errorSnackbar.show();
            }
          }
        );
    }
  }

  private void retryLoad() {
    progressBar.setVisibility(View.VISIBLE);
    // The 1000 ms delay runs before every load, including the first.
    new Handler().postDelayed(this::loadPrivacyTerms, 1000);
  }

  public void closeScreen(View view) {
    onBackPressed();
  }

  public void ctaClicked(View view) {
    // The tapped view must carry its Cta as its tag.
    Cta cta = (Cta) view.getTag();
    final int action;
    // Action strings map to codes: 0 close, 1 postback, 2 secure web view, 3 book session.
    // Anything else maps to -1, which matches no case below and does nothing.
    switch (cta.getAction()) {
      case "close":
        action = 0;
        break;
      case "book_session":
        action = 3;
        break;
      case "postback":
        action = 1;
        break;
      case "open_secure_webview":
        action = 2;
        break;
      default:
        action = -1;
    }
    switch (action) {
      case 0x0:
        onBackPressed();
        break;
      case 0x1:
        // Sends the CTA payload to its URI; the server answers with a follow-up CTA.
        BotApiClient.getInstance()
          .getBotApiService()
          .postBack(cta.getUri(), cta.getPayload())
          .enqueue(
            new Callback<Cta>() {
              @Override
              public void onResponse(Call<Cta> call, Response<Cta> response) {
                // Only a 200 is handled. Other codes, and onFailure, show a connection error.
                if (response.code() == 200) {
                  Cta cta = response.body();
                  // An empty reply, or one without an action, just closes the screen; unknown
                  // actions do nothing.
                  if (cta == null || TextUtils.isEmpty(cta.getAction())) {
                    finish();
                    return;
                  }
                  switch (cta.getAction()) {
                    case "open_uri":
                      AppHelper.openDeepLink(PrivacyAndTermsActivity.this, cta.getUri());
                      break;
                    case "book_session":
                      Intent intent = new Intent(new Intent(PrivacyAndTermsActivity.this, BookSessionActivity.class));
                      intent.putExtra("source", "faq");
                      startActivityForResult(intent, 653);
                      break;
                    case "open_secure_webview":
                      // An empty URI falls back to /api/appointment, joined to the CTA's host.
                      String uri =
                              !TextUtils.isEmpty(cta.getUri()) ? cta.getUri() : "/api/appointment";
                      AppHelper.showWebView(
                              AppHelper.buildUrl(cta.gethost(), uri),
                              getSupportFragmentManager(),
                              cta.getTokenType(),
                              true);
                      break;
                  }
                } else {
                  Snackbar.make(binding.getRoot(), R.string.error_connect, Snackbar.LENGTH_LONG).show();
                }
              }

              @Override
              public void onFailure(Call<Cta> call, Throwable t) {
                Snackbar.make(binding.getRoot(), R.string.error_connect, Snackbar.LENGTH_LONG).show();
              }
            });
        break;
      case 0x2:
        // Same default as the postback reply: an empty URI opens /api/appointment on the CTA's
        // host.
        String uri = !TextUtils.isEmpty(cta.getUri()) ? cta.getUri() : "/api/appointment";
        AppHelper.showWebView(
          AppHelper.buildUrl(cta.gethost(), uri),
          getSupportFragmentManager(),
          cta.getTokenType(),
          true);
        break;
      case 0x3:
        Intent intent = new Intent(new Intent(this, BookSessionActivity.class));
        // Marks this launch with source faq, as the postback path does.
        intent.putExtra("source", "faq");
        startActivityForResult(intent, 653);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // Unregistering here pairs with the register call in onCreate, so events stop after
    // destruction.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Subscribe
  public void onEvent(CoachRefreshEvent event) {
    // Closes only while the screen is still live.
    if (!isFinishing() && getBaseContext() != null) {
      onBackPressed();
      // Zero resources turn off the closing transition.
      overridePendingTransition(0, 0);
    }
  }

  /**
   * Does nothing until the view model exists and holds a model with a link.
   */
  public void webLink(View view) {
    if (viewModel != null) {
      PrivacyTermsModel model = viewModel.getPrivacyTermsValue();
      if (model != null && model.getLink() != null) {
        AppHelper.showWebViewSimple(model.getLink(), getSupportFragmentManager(), true);
      }
    }
  }

  /**
   * Dialog listener callback that returns RESULT_OK with the COACH_INBOX action to the caller and
   * closes.
   */
  @Override
  public void onSessionReady() {
    Intent intent = new Intent();
    intent.setAction("COACH_INBOX");
    setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
