/*
 * Shared base activity that runs in-app purchases and subscription checks, redeems access codes,
 * handles deep links and notification opens, and shows the app lock. A purchase starts in
 * purchaseProduct, which builds a BillingManager through setupBillingClient. Once that client
 * connects, queryPurchases looks up the SKU and launches the purchase flow. The returned purchases
 * are packed into a JSON array and passed to verifyPurchases, which has SubscriptionManager check
 * them with the server and consumes any tokens it returns. The billingManager field, productList,
 * the static skuDetailsMap and the single progressDialog are shared across these calls. getPricing
 * returns silently while billingManager is null, and queryPurchases dereferences it, so a client
 * must be set up first.
 */
package bot.touchkin.ui;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.Product;
import bot.touchkin.billing.ProductCache;
import bot.touchkin.billing.ProductDetailsHolder;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.uk.ActivityGpScreen;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.PlayStoreRater;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.StringCallback;
import bot.wysa.ascension.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.databinding2.SummaryPanelBinding;
import app.events.ShowLockEvent;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;
import inapp.wysa.listener.InAppListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseBillingActivity extends AppCompatActivity implements SubscriptionManager.SubscriptionListener, InAppListener {

    /**
     * Price cache shared by every instance, keyed by SKU. getPricing and queryPurchases fill it.
     * Analytics calls read getPriceAmountMicros from it and fall back to 0.0 when the SKU has not
     * been fetched yet.
     */
    public static Map<String, com.android.billingclient.api.SkuDetails> skuDetailsMap = new HashMap<>();
    private BillingManager billingManager;
    /**
     * Cleared at the start of getPricing and queryPurchases. Whether it ends up empty decides
     * between onFailure and onSuccess in getPricing, and between onCancel and a purchase in
     * queryPurchases.
     */
    private ArrayList<ProductDetailsHolder> productList = new ArrayList<>();
    private String TAG = this.getClass().getSimpleName();
    /**
     * Set when a lock screen is started and cleared in onActivityResult for request code 456 or
     * PIN_REQUEST_CODE, so repeated ShowLockEvents do not stack lock screens.
     */
    private boolean lockShown = false;
    /**
     * At most one dialog at a time. showProgress does nothing while this is non-null, and
     * dismissProgress always resets it to null.
     */
    protected ProgressDialog progressDialog = null;
    protected ContentPreference preferences;
    /**
     * Created in onCreate and disposed in onDestroy. getPricing adds its price subscription here
     * so results stop arriving after the activity is destroyed.
     */
    io.reactivex.disposables.CompositeDisposable disposables;
    protected int PIN_REQUEST_CODE = 7742;
    /**
     * Set in queryPurchases just before the purchase flow starts. onLoadFailed reads it to decide
     * whether a cancel or failure event should be logged and which SKU it belongs to.
     */
    private String currentSku;

    private void handleDeepLink(Uri data) {
        if (data != null) {
            Logger.debug(TAG, "handleDeepLinkedData: " + data);
            String host = data.getHost();
            List<String> segments = data.getPathSegments();
            if (segments.size() > 0 && segments.get(0) != null) {
                host = segments.get(0);
            }
            if (host != null) {
                if (host.equalsIgnoreCase("referrer")) {
                    if (data.getQuery() != null) {
                        ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_QUERY, data.getQuery());
                        if (data.getQuery().contains("referrer")) {
                            ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER, data.getQueryParameter("referrer"));
                        }
                        if (data.getQuery().contains("channel")) {
                            ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.CHANNEL, data.getQueryParameter("channel"));
                        }
                        if (data.getQuery().contains("sid")) {
                            ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.SID, data.getQueryParameter("sid"));
                        }
                        if (data.getQuery().contains("code")) {
                            ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_CODE, data.getQueryParameter("code"));
                            // With a chat token already stored, the code is redeemed at once.
                            // Without one, it stays only in REFERRER_CODE, and the splash started
                            // below restarts the task.
                            if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
                                redeemAccessCode(data.getQueryParameter("code"), null);
                            }
                        }
                        if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
                            Intent intent = new Intent(this, InstantSplash.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every open is reported through trackNotificationClick. Only intents carrying a
     * google.message_id extra are also acknowledged to the server as "opened". The response is
     * only logged, and failures are dropped.
     */
    protected void handleNotificationIntent() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        AppHelper.trackNotificationClick(bundle);
        if (bundle != null) {
            if (bundle.containsKey("google.message_id")) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put("eventType", "opened");
                requestData.put("notificationId", bundle.getString("google.message_id"));
                BotApiClient.getInstance().getBotApiService().setNotificationAcknowledge(requestData).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200) {
                            Logger.debug("NotificationACK", "success");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }
        }
    }

    @Override
    public void onFailure2() {

    }

    @Override
    public void onNoTokens() {

    }

    /**
     * The result comes back under request code 2324, which this class's onActivityResult does not
     * act on.
     */
    public void openPrivacyAndTerms(String suffix) {
        Intent intent = new Intent(this, PrivacyAndTermsActivity.class);
        intent.putExtra("QUERY", suffix);
        startActivityForResult(intent, 2324);
    }

    /**
     * A button naming both a product id and a product type starts a purchase. After server
     * verification, the source decides where to go next. A button without a product only acts when
     * its action is open_uri.
     */
    @Override
    public void onButtonClick(InAppModel.Button inAppButton) {
        Logger.debug(TAG, "inAppButtonClicked: ");
        if (!TextUtils.isEmpty(inAppButton.getProductId()) && !TextUtils.isEmpty(inAppButton.getProductType())) {
            // The literal "TAG" passed as the last argument is the source that goes into every
            // analytics bundle for this purchase.
            purchaseProduct(inAppButton.getProductId(), inAppButton.getProductType(), new PurchaseCallback() {

                @Override
                public void onVerified(JSONArray jsonArray) {
                    verifyPurchases(jsonArray, new ResultCallback() {
                        @Override
                        public void onResult(boolean isVerified) {
                            // The billing client is destroyed and the progress shown by
                            // verifyPurchases is dismissed before any navigation, whether
                            // verification passed or not.
                            getBillingManager().destroy();
                            dismissProgress();
                            if (isVerified && !TextUtils.isEmpty(inAppButton.getmSource())) {
                                final String source = inAppButton.getmSource();
                                // "coach" reopens NavigationActivity in a fresh task with
                                // coach=open. "TOOLKIT_TAB" does the same with index 2. Any other
                                // source only falls through to finishing this activity.
                                switch (source) {
                                    case "coach": {
                                        Intent intent = new Intent(BaseBillingActivity.this, NavigationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("coach", "open");
                                        startActivity(intent);
                                        break;
                                    }
                                    case "TOOLKIT_TAB": {
                                        Intent intent = new Intent(BaseBillingActivity.this, NavigationActivity.class);
                                        intent.putExtra("index", 2);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    }
                                }
                            }
                            // Runs for every result, so this screen closes without animation even
                            // when verification failed.
                            BaseBillingActivity.this.finish();
                            overridePendingTransition(0, 0);
                        }
                    }, BaseBillingActivity.this);

                }

                @Override
                public void onCancelled() {
                    if (getBillingManager() != null) {
                        getBillingManager().destroy();
                    }
                }

                @Override
                public void onError2() {
                }
            }, "TAG");
        }else{
            if(inAppButton.getAction().equals("open_uri")){
                AppHelper.openDeepLink(this,inAppButton.getUri());
            }
        }

    }


    /**
     * onVerified receives an array of {data, signature, pending} objects. onCancelled is called
     * when the SKU query finds no matching product. onError2 is called when billing reports status
     * 1.
     */
    public interface PurchaseCallback {
        void onVerified(JSONArray purchasedItems);

        void onCancelled();

        void onError2();
    }

    public interface ResultCallback {
        void onResult(boolean isVerified);
    }

    /**
     * If the review request fails, or launching the flow fails, the user is sent to the store page
     * through PlayStoreRater instead.
     */
    public void requestInAppRating() {
        ChatApplication.logNamedEvent("ASKED_IN_APP_RATING");
        final com.google.android.play.core.review.ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(BaseBillingActivity.this, task.getResult());
                // The time is stored as soon as the flow launches, before its completion listener
                // runs.
                preferences.putString(ContentPreference.PreferenceKey.RATE_TIME_OPEN, new DateTime().toString());
                flow.addOnCompleteListener(task2 -> {
                });
                flow.addOnFailureListener(e -> {
                    PlayStoreRater.rate(this);
                });
            } else {
                PlayStoreRater.rate(this);
            }
        });
    }


    /**
     * Shown only when the remote config flag show_subscription_terms is set. Otherwise the panel
     * is made invisible and no listeners are attached.
     */
    public void setupSubscriptionTerms(final SummaryPanelBinding binding) {
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_subscription_terms")) {
            binding.getRoot().setVisibility(View.VISIBLE);
            AppHelper.fadeIn(binding.getRoot(), 700);
            // The tag on contentLayout holds the expanded state. Each click reads it and flips
            // between "closed" and "opened", swapping which texts fade in and out.
            binding.contentLayout.setTag("closed");
            binding.headerView.setText(FirebaseRemoteConfig.getInstance().getString("subscription_terms_content"));
            binding.contentLayout.setOnClickListener(v -> {
                if (binding.contentLayout.getTag().equals("closed")) {
                    binding.contentLayout.setTag("opened");
                    binding.secondaryText.setVisibility(View.INVISIBLE);
                    AppHelper.fadeOut(binding.secondaryText, 1000);
                    binding.footerLayout.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(binding.footerLayout, 1000);
                    binding.headerView.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(binding.headerView, 1000);
                } else {
                    binding.contentLayout.setTag("closed");
                    binding.secondaryText.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(binding.secondaryText, 1000);
                    binding.footerLayout.setVisibility(View.INVISIBLE);
                    AppHelper.fadeOut(binding.footerLayout, 1000);
                    binding.headerView.setVisibility(View.GONE);
                    AppHelper.fadeOut(binding.headerView, 1000);
                }
            });
            binding.primaryText.setOnClickListener(v -> AppHelper.showWebViewSimple("https://legal.app.example/privacy-policy", getSupportFragmentManager(), true));
            binding.tertiaryText.setOnClickListener(v -> AppHelper.showWebViewSimple("https://legal.app.example/terms", getSupportFragmentManager(), true));
        } else {
            binding.getRoot().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With a chat token, the JSON body {code, sid if stored, version} is posted to
     * validateAccessCode. Without one, the code is saved as INVITED_REFERRAL and the splash
     * restarts. The callback is only invoked on a 200 response; it is never called for 403, other
     * codes or network failure.
     */
    public void redeemAccessCode(String code, final ResultCallback2<Boolean> callback) {
        showProgress("Redeeming...", BaseBillingActivity.this);
        try {
            JSONObject data = new JSONObject();
            data.put("code", code);
            if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.SID)) {
                data.put("sid", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.SID));
            }
            data.put("version", 795);
            if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
                BotApiClient.getInstance().getBotApiService().validateAccessCode(JsonBodies.toJsonBody(data)).enqueue(new Callback<SubscriptionStatus>() {
                    @Override
                    public void onResponse(Call<SubscriptionStatus> call, final Response<SubscriptionStatus> response) {
                        int code = response.code();
                        switch (code) {
                            case 200: {
                                // A successful redemption clears any referral code saved earlier
                                // by the branch that runs without a chat token.
                                if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.INVITED_REFERRAL)) {
                                    ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.INVITED_REFERRAL);
                                }
                                ChatApplication.logNamedEvent("ACCESS_CODE_SUCCESS");
                                dismissProgress();
                                // onTokens is empty here, so the next screen is chosen only
                                // through onNoTokens. An empty nextScreen or an unknown value goes
                                // home, "feed" reloads navigation, and the two referral values
                                // open ActivityGpScreen under request code 7583.
                                SubscriptionManager.createWithListener(new SubscriptionManager.SubscriptionListener() {

                                    @Override
                                    public void onTokens(List<String> tokens) {

                                    }

                                    @Override
                                    public void onNoTokens() {
                                        if (response.body() == null || TextUtils.isEmpty(response.body().getNextScreen())) {
                                            navigateToHome();
                                        } else {
                                            if ("feed".equals(response.body().getNextScreen())) {
                                                reloadNavigation();
                                            } else if ("referral_result".equals(response.body().getNextScreen()) ||
                                                    "referral_agreement".equals(response.body().getNextScreen())) {
                                                Intent intent = new Intent(getApplicationContext(), ActivityGpScreen.class);
                                                intent.putExtra("type", response.body().getNextScreen());
                                                startActivityForResult(intent, 7583);
                                            } else {
                                                navigateToHome();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure2() {
                                    }
                                }).applyStatus(response.body());
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                                // When the redeemed status includes a coach, a coach token is
                                // fetched unless one is already stored.
                                if (response.body() != null && response.body().hasCoach()) {
                                    refreshCoachToken();
                                }
                                break;
                            }
                            // The error body can be read only once, so it is kept in resData and
                            // parsed up to twice. If it parses as a SubscriptionStatus with an
                            // in-app model, that dialog is shown. Otherwise its message is shown
                            // as a toast, or "Invalid Code" if it parses to null.
                            case 403: {
                                ChatApplication.logNamedEvent("ACCESS_CODE_INVALID");
                                dismissProgress();
                                try {
                                    String resData = null;
                                    ResponseBody errorBody = response.errorBody();
                                    if (errorBody != null) {
                                        resData = errorBody.string();
                                    }

                                    if (resData != null) {
                                        SubscriptionStatus status = new com.google.gson.Gson().fromJson(resData, SubscriptionStatus.class);
                                        if (status == null || status.getInAppModel() == null) {
                                            final ResponseModel responseModel = new com.google.gson.Gson().fromJson(resData, ResponseModel.class);
                                            Toast.makeText(BaseBillingActivity.this, responseModel == null ? "Invalid Code" : responseModel.getMessage(), Toast.LENGTH_LONG).show();
                                        } else {
                                            InAppModel inAppModel = status.getInAppModel();
                                            InAppManager.getInstance().show(inAppModel, getSupportFragmentManager());
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.debug("Exception", e.getMessage());
                                }
                                break;
                            }
                            default: {
                                dismissProgress();
                                ChatApplication.logNamedEvent("ACCESS_CODE_FAILED");
                                Toast.makeText(BaseBillingActivity.this, "Server Error!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
                        dismissProgress();
                        Logger.debug("Exception", t.getMessage());
                    }
                });
            } else {
                dismissProgress();
                ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.INVITED_REFERRAL, code);
                startActivity(new Intent(this, InstantSplash.class));
                finish();
            }
        } catch (Exception e) {
            Logger.debug("Exception", e.getMessage());
        }
    }

    /**
     * Asks a fresh SubscriptionManager to fetch status. It is protected, so subclasses can replace
     * it.
     */
    protected void navigateToHome() {
        SubscriptionManager.createEmpty().fetchStatus();
    }

    protected void reloadNavigation() {
        Logger.info(TAG, "reloadNavigation :");
    }

    /**
     * Skipped while the activity is finishing. runOnUiThread makes the toast show on the main
     * thread whichever thread calls this.
     */
    void showPlayServiceError() {
        if (isFinishing()) return;
        runOnUiThread(() -> {
            try {
                Toast.makeText(getApplicationContext(), "Could not connect to Google Play", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Logger.debug("Exception", e.getMessage());
            }
        });
    }

    /**
     * Any previous client is destroyed first, so only the newest BillingManager stays in the
     * field. Its callbacks are mapped onto the ServerSyncListener: loaded purchases go to
     * onSyncPurchases, non-pending inventory goes to onSyncData, and connection goes to
     * onSyncDone. Errors and load failures go to onSyncStart or onSyncError.
     */
    public void setupBillingClient(final BillingManager.ServerSyncListener listener) {
        if (billingManager != null)
            billingManager.destroy();
        billingManager = new BillingManager(this, new BillingManager.BillingListener() {
            // Handler to listen for results of a consumed purchase
            @Override
            public void onConsumed(String purchaseToken, int resultCode) {
                Logger.debug("BILLING", "onConsumeFinished setup");
            }

            @Override
            public void onPurchasesLoaded(List<com.android.billingclient.api.Purchase> purchases) {
                listener.onSyncPurchases(purchases);
            }

            @Override
            public void onInventory(int responseCode, List<com.android.billingclient.api.Purchase> skuList) {
                // An empty or null inventory sends nothing to onSyncData. The array is also only
                // passed on when at least one non-pending purchase was added.
                if (skuList == null || skuList.isEmpty()) return;
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (com.android.billingclient.api.Purchase purchase : skuList) {
                        // purchase state 2 means pending
                        if (purchase.getPurchaseState() == 2) {
                            continue;
                        }
                        JSONObject purchaseObj = new JSONObject();
                        purchaseObj.put("data", purchase.getOriginalJson());
                        purchaseObj.put("signature", purchase.getSignature());
                        purchaseObj.put("pending", purchase.getPurchaseState() == 2);
                        jsonArray.put(purchaseObj);
                    }
                    if (jsonArray.length() > 0) {
                        listener.onSyncData(jsonArray);
                    }
                } catch (JSONException e) {
                    Logger.debug("Exception", e.getMessage());
                }
            }

            @Override
            public void onError(int errorCode) {
                listener.onSyncStart();
                // Only error code 3 shows the toast. Every error is logged with its code under
                // STATUS_CODE and also reaches onSyncStart.
                if (errorCode == 3) {
                    showPlayServiceError();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("STATUS_CODE", errorCode);
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("PLAY_SERVICE_UNAVAILABLE", bundle));
            }

            @Override
            public void onConnected() {
                Logger.debug("BILLING", "Setup Finish");
                listener.onSyncDone();
            }

            @Override
            public void onLoadFailed(int statusCode) {
                // Destroys whatever manager the field holds when the failure arrives.
                if (billingManager != null) {
                    billingManager.destroy();
                }
                // status 1 means the user cancelled
                if (1 == statusCode) {
                    listener.onSyncError(statusCode);
                } else {
                    listener.onSyncStart();
                }
                // Logged only once queryPurchases has set currentSku for a started purchase.
                // Status 1 is recorded as PAYMENT_CANCELLED and any other status as
                // PAYMENT_FAILED, with the cached price or 0.0.
                if (!TextUtils.isEmpty(currentSku)) {
                    boolean purchaseCancelled = (1 == statusCode);
                    Bundle billingBundle = buildBundleForSku(currentSku);
                    billingBundle.putInt("REASON", statusCode);
                    ChatApplication.logEventValue(new BoolStrings.AnalyticsEvent(purchaseCancelled ? "PAYMENT_CANCELLED" : "PAYMENT_FAILED", billingBundle), skuDetailsMap.containsKey(currentSku) ? skuDetailsMap.get(currentSku).getPriceAmountMicros() : 0.0);
                }
            }

        });
    }

    /**
     * Each returned token is consumed, and the consume results are ignored. onNoTokens then runs,
     * and it is empty in this class.
     */
    @Override
    public void onTokens(List<String> tokenList) {
        for (String token : tokenList) {
            getBillingManager().consumePurchase(token, (consumeResultCode, purchaseToken) -> {
            });
        }
        onNoTokens();
    }

    /**
     * The FileProvider authority is the package name, so the file must sit under a path that
     * provider exposes. saveBitmapToCache writes into cache/images for this purpose.
     */
    public void shareImage(File imageFile, String productLink, Context context) {
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName(), imageFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, productLink);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * The dialog is built on the given context and cannot be cancelled by the user. Exceptions
     * while showing it are logged instead of thrown.
     */
    protected void showProgress(String title, Context context) {
        try {
            if (progressDialog == null && !isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(title);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            Logger.debug("Exception", e.getMessage());
        }
    }

    /**
     * Event bus subscriber. A stored app PIN takes priority. The system credential screen is used
     * only when SYSTEM_LOCK_ENABLE is stored, the API level is at least Lollipop and the keyguard
     * is secure. If none apply, nothing is shown and lockShown stays false.
     */
    @org.greenrobot.eventbus.Subscribe
    public void showLock(ShowLockEvent event) {
        if (lockShown) return;
        if (AppHelper.hasLockPin()) {
            Intent intent = new Intent(this, bot.touchkin.ui.ApplicationPinScreen.class);
            intent.putExtra("REQUEST", "CHECK");
            startActivityForResult(intent, PIN_REQUEST_CODE);
            lockShown = true;
            ChatApplication.logNamedEvent("SCREEN_LOCK_SHOWED");
        } else if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeyguardManager keyguardManager =
                    (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager == null) return;
            if (!keyguardManager.isKeyguardSecure()) {
                return;
            }
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.pinscreen_title), getString(R.string.pinscreen_desc));
            startActivityForResult(intent, 456);
            lockShown = true;
            ChatApplication.logNamedEvent("SCREEN_LOCK_SHOWED");
        }
    }

    protected void refreshCoachToken() {
        // Nothing is requested when a coach token is already stored, so a stale one is only
        // replaced after it is cleared.
        if (!TextUtils.isEmpty(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN))) {
            return;
        }
        Logger.debug("DEBUG!", "REFRESHING TOKE");
        JSONObject payload = new JSONObject();
        try {
            payload.put("token", ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN));
            // The stored TOKEN is exchanged for a coach token. On 200, the token field of the body
            // is saved. Any other code or a network failure triggers a fresh subscription status
            // fetch instead.
            BotApiClient.getInstance().getCoachService().auth(JsonBodies.toJsonBody(payload)).enqueue(new Callback<Map>() {
                @Override
                public void onResponse(Call<Map> call, Response<Map> response) {
                    if (response.code() == 200) {
                        Logger.debug("DEBUG!", "REFRESHED");
                        ChatApplication.logNamedEvent("COACH_TOKEN_UPDATE");
                        final String token = (String) response.body().get("token");
                        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.COACH_TOKEN, token);
                    } else {
                        SubscriptionManager.createEmpty().fetchStatus();
                        ChatApplication.logNamedEvent("COACH_TOKEN_UPDATE_FAILED");
                    }
                }

                @Override
                public void onFailure(Call<Map> call, Throwable t) {
                    SubscriptionManager.createEmpty().fetchStatus();
                    ChatApplication.logNamedEvent("COACH_TOKEN_UPDATE_FAILED");
                }
            });
        } catch (JSONException e) {
            Logger.debug("Exception", e.getMessage());
        }
    }

    public void handleIntent(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both lock request codes release the guard. A result other than RESULT_OK finishes the
        // activity, so backing out of the lock closes this screen.
        if (requestCode == 456 || requestCode == PIN_REQUEST_CODE) {
            lockShown = false;
            if (resultCode == RESULT_OK) {
                Logger.debug("Unlocked", "device");
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestInAppRating and getPricing use these fields, so they rely on onCreate having run.
        preferences = ContentPreference.getInstance(getApplicationContext());
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationIntent();
        // The deep link is read from the incoming intent itself.
        handleDeepLink(intent.getData());
        // Replacing the current intent with an empty one means a later handleNotificationIntent
        // call finds no extras, so the same notification is not acknowledged twice. Note that at
        // the call above, getIntent() returns the intent passed in.
        setIntent(new Intent());
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * The file is written as cacheDir/images/<name>. Since the format is PNG, the quality value
     * has no effect on the output. For a name of "shot.png", File(dir, "/shot.png") resolves to
     * images/shot.png. The File is returned even when writing failed, and the error is only
     * logged.
     */
    public File saveBitmapToCache(Bitmap bitmap, String screenContentName, int quality) {
        File screenContentImagesDir = new File(getCacheDir(), "images");
        if (!screenContentImagesDir.exists()) {
            screenContentImagesDir.mkdirs();
        }
        try {
            try (FileOutputStream fileOutputStream = new FileOutputStream(screenContentImagesDir + "/" + screenContentName)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            Logger.debug("Exception", e.getMessage());
        }
        return new File(screenContentImagesDir, String.format("/%s", screenContentName));
    }

    @Override
    public void onModelToggled(boolean show, InAppModel model) {

    }

    /**
     * Dismissing any in-app dialog leads to the rating dialog, tagged with the event type "INAPP".
     */
    @Override
    public void onModelDismissed(InAppModel modal) {
        AppHelper.showRatingDialog(getSupportFragmentManager(), modal,"INAPP");
    }

    public void showFragmentDialog(androidx.fragment.app.FragmentManager dialogFragment, boolean fullscreen, BaseModel requestModel) {

    }

    /**
     * Skipped entirely when ChatApplication.isNeverEnabled is true. A dialog appears only for a
     * 200 response whose body has a title. A 200 without a title is dropped without a log.
     */
    public void triggerFeedback(final String videoId, final String eventType) {
        if(!ChatApplication.isNeverEnabled()){
            BotApiClient.getInstance().getBotApiService().getFeedbackContent(videoId).enqueue(new Callback<InAppModel>() {
                @Override
                public void onResponse(Call<InAppModel> call, Response<InAppModel> response) {
                    if (response.code() == 200 && response.body() != null && response.body().getTitle() != null) {
                        InAppModel modal = response.body();
                        AppHelper.showRatingDialog(getSupportFragmentManager(), modal,eventType);
                    } else if (200 != response.code()) {
                        Logger.debug("failed", "onFailure: ");
                    }
                }

                @Override
                public void onFailure(Call<InAppModel> call, Throwable t) {
                    Logger.debug("failed", "onFailure: ");
                }
            });
        }

    }

    /**
     * A null or empty array does nothing: no progress is shown and the callback is never called.
     * Otherwise the server decides the result. Returned tokens are consumed if a client exists,
     * then the callback gets true. A server failure gives false. The progress dialog stays up for
     * the caller to dismiss.
     */
    public void verifyPurchases(JSONArray jsonArray, final ResultCallback callback, Context context) {
        if (jsonArray != null && jsonArray.length() > 0) {
            showProgress(getString(R.string.verifying), context);
            SubscriptionManager.createWithListener(new SubscriptionManager.SubscriptionListener() {
                @Override
                public void onTokens(List<String> tokenList) {
                    for (String token : tokenList) {
                        if(getBillingManager()!=null) {
                            getBillingManager().consumePurchase(token, (consumeResultCode, purchaseToken) -> {
                            });
                        }
                    }
                    onNoTokens();
                }

                @Override
                public void onNoTokens() {
                    callback.onResult(true);
                }

                @Override
                public void onFailure2() {
                    callback.onResult(false);
                }
            }).verifyWithServer(jsonArray);
        }
    }

    public void purchaseProduct(String productId, String productType, final PurchaseCallback callback, final String source) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        // PAYMENT_ASKED is logged before any billing connection exists, with the cached price in
        // micros or 0.0.
        ChatApplication.logEventValue(new BoolStrings.AnalyticsEvent("PAYMENT_ASKED", buildPurchaseBundle(source, productId)), skuDetailsMap.containsKey(productId) ? skuDetailsMap.get(productId).getPriceAmountMicros() : 0.0);
        // The purchase goes on with the manager made for it, though another setup may replace it meanwhile.
        final BillingManager[] purchaseManager = new BillingManager[1];
        setupBillingClient(new BillingManager.ServerSyncListener() {
            @Override
            public void onSyncStart() {
                ChatApplication.logEventValue(new BoolStrings.AnalyticsEvent("PAYMENT_CANCELLED", buildPurchaseBundle(source, productId)), skuDetailsMap.containsKey(productId) ? skuDetailsMap.get(productId).getPriceAmountMicros() : 0.0);
                Toast.makeText(BaseBillingActivity.this, R.string.payment_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSyncError(int error) {
                callback.onError2();
            }

            @Override
            public void onSyncPurchases(List<com.android.billingclient.api.Purchase> purchases) {
                if (purchases == null || purchases.isEmpty()) return;
                try {
                    JSONArray jsonArray = new JSONArray();
                    // The product kind comes from a substring of the id. For example,
                    // "premium_tool_1" gives TOOL_ events, while "coach_monthly" gives COACH_
                    // events.
                    boolean isPurchasingCoach = !productId.contains("tool");
                    for (com.android.billingclient.api.Purchase purchase : purchases) {

                        // purchase state 2 means pending
                        if (purchase.getPurchaseState() == 2) {
                            ChatApplication.logEventValue(new BoolStrings.AnalyticsEvent(isPurchasingCoach ? "COACH_PAYMENT_PENDING" : "TOOL_PAYMENT_PENDING", buildPurchaseBundle(source, productId)), skuDetailsMap.containsKey(productId) ? skuDetailsMap.get(productId).getPriceAmountMicros() : 0.0);

                            Toast.makeText(BaseBillingActivity.this, "Pending Transaction", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject purchaseObj = new JSONObject();
                            purchaseObj.put("data", purchase.getOriginalJson());
                            purchaseObj.put("signature", purchase.getSignature());
                            purchaseObj.put("pending", purchase.getPurchaseState() == 2);
                            jsonArray.put(purchaseObj);
                        }
                    }
                    // Logged once per batch after the loop. onVerified receives the array even
                    // when every purchase was pending and it is empty, in which case
                    // verifyPurchases does nothing.
                    ChatApplication.logEventValue(new BoolStrings.AnalyticsEvent(isPurchasingCoach?"COACH_PAYMENT_SUCCEEDED":"TOOL_PAYMENT_SUCCEEDED", buildPurchaseBundle(source, productId)), skuDetailsMap.containsKey(productId) ? skuDetailsMap.get(productId).getPriceAmountMicros() : 0.0);

                    ChatApplication.logEventValue(new BoolStrings.AnalyticsEvent("PAYMENT_SUCCEEDED", buildPurchaseBundle(source, productId)), skuDetailsMap.containsKey(productId) ? skuDetailsMap.get(productId).getPriceAmountMicros() : 0.0);

                    callback.onVerified(jsonArray);
                } catch (JSONException e) {
                    Logger.debug("Exception", e.getMessage());
                    ChatApplication.logItemEvent("IN_APP_ERROR", new com.google.gson.Gson().toJson(purchases) + ".. Code : ", "IN_APP_ERROR");
                    ChatApplication.logEventValue(new BoolStrings.AnalyticsEvent("PAYMENT_FAILED", buildPurchaseBundle(source, productId)), skuDetailsMap.containsKey(productId) ? skuDetailsMap.get(productId).getPriceAmountMicros() : 0.0);
                }
            }

            @Override
            public void onSyncData(JSONArray jsonArray) {

            }

            @Override
            public void onSyncDone() {
                // Restores the manager captured after setup, in case another setupBillingClient
                // call replaced the field in the meantime. queryPurchasesThen runs first, then
                // queryPurchases with querySkuDetails true, which starts the purchase flow.
                billingManager = purchaseManager[0];
                billingManager.queryPurchasesThen(() -> queryPurchases(callback::onCancelled, true, skuList, productType));
            }
        });
        // setupBillingClient assigns the new manager to the field before returning, so this
        // captures the manager this purchase will use.
        purchaseManager[0] = billingManager;
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    /**
     * Returns an empty bundle until getPricing or queryPurchases has cached details for the
     * product.
     */
    public Bundle buildPurchaseBundle(String source, String productId) {
        Bundle bundle = new Bundle();
        if (skuDetailsMap.containsKey(productId)) {
            com.android.billingclient.api.SkuDetails skuDetails = skuDetailsMap.get(productId);
            bundle = BoolStrings.AnalyticsEvent.purchaseChannelBundle(skuDetails.getType(), skuDetails.getPriceCurrencyCode(), source, productId);
        }
        return bundle;
    }

    Bundle buildBundleForSku(String sku) {
        Bundle bundle = new Bundle();
        if (skuDetailsMap.containsKey(sku)) {
            com.android.billingclient.api.SkuDetails skuDetails = skuDetailsMap.get(sku);
            bundle = BoolStrings.AnalyticsEvent.purchaseBundle(sku, skuDetails.getType(), skuDetails.getPriceCurrencyCode());
        }
        return bundle;
    }

    /**
     * Products are split by type, and any type other than "inapp" is rewritten to "subs". A base
     * product id goes to the front of its list. For example, A(inapp, a1, base a0) and B(subs, b1)
     * give inAppSkus [a0, a1] and subSkus [b1]. The cached details are served only when no product
     * has a base id and the cache has an entry for every product. The live query runs in every
     * case, so onCached can be followed by onSuccess.
     */
    public void getPricing(final List<? extends Product> products, final StringCallback callback) {
        Logger.debug("BillingManager", "getPricing");
        productList.clear();
        if (billingManager == null) return;
        List<String> inAppSkus = new ArrayList<>();
        List<String> subSkus = new ArrayList<>();
        boolean isProductNotInCache = false;
        for (Product product : products) {
            if (!TextUtils.isEmpty(product.getItemType()) && product.getItemType().equals("inapp")) {
                if (!TextUtils.isEmpty(product.getProductId())) {
                    inAppSkus.add(product.getProductId());
                }
                if (TextUtils.isEmpty(product.getBaseProductId())) {
                    continue;
                }
                inAppSkus.add(0, product.getBaseProductId());
            } else {
                product.setItemType("subs");
                if (!TextUtils.isEmpty(product.getProductId())) {
                    subSkus.add(product.getProductId());
                }
                if (TextUtils.isEmpty(product.getBaseProductId())) {
                    continue;
                }
                subSkus.add(0, product.getBaseProductId());
            }
            isProductNotInCache = true;
        }
        List<StringCallback.ProductDetail> productDetails = ProductCache.getInstance().loadAll(products);
        if (!isProductNotInCache && productDetails.size() > 0 && products.size() == productDetails.size()) {
            callback.onCached(productDetails);
        }
        io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.zip(
                io.reactivex.Observable.create(emitter -> billingManager.querySkuDetails("subs", subSkus, (responseCode, skuDetailsList) -> {
                    // A null list becomes empty so that each source still emits once, and zip can
                    // combine the two results.
                    if (skuDetailsList == null) {
                        skuDetailsList = new ArrayList<>();
                    }
                    if (emitter != null) {
                        emitter.onNext(skuDetailsList);
                        emitter.onComplete();
                    }
                })),
                io.reactivex.Observable.create(emitter -> billingManager.querySkuDetails("inapp", inAppSkus, (responseCode, skuDetailsList) -> {
                    if (skuDetailsList == null) {
                        skuDetailsList = new ArrayList<>();
                    }
                    if (emitter != null) {
                        emitter.onNext(skuDetailsList);
                        emitter.onComplete();
                    }
                })),
                // merges the subscription and in-app results into one list
                (List<com.android.billingclient.api.SkuDetails> subsDetails, List<com.android.billingclient.api.SkuDetails> inAppDetails) -> {
                    subsDetails.addAll(inAppDetails);
                    return subsDetails;
                }).subscribe(skuDetails -> {
            // Results that arrive while the activity is finishing are dropped without calling
            // back.
            if (isFinishing()) return;
            if (skuDetails != null) {
                List<StringCallback.ProductDetail> productDetailList = new ArrayList<>();
                for (com.android.billingclient.api.SkuDetails skuDetail : skuDetails) {
                    skuDetailsMap.put(skuDetail.getSku(), skuDetail);
                    Logger.debug(TAG, "Found sku: " + skuDetail);
                    productList.add(new ProductDetailsHolder(
                            skuDetail.getSku(),
                            skuDetail.getTitle(),
                            skuDetail.getPrice(),
                            skuDetail.getDescription(),
                            skuDetail.getType(),
                            skuDetail));

                    StringCallback.ProductDetail productDetail = new StringCallback.ProductDetail();
                    productDetail.setCurrency(skuDetail.getPriceCurrencyCode());
                    productDetail.setPrice(skuDetail.getPrice());
                    productDetail.setPriceAmount(skuDetail.getPriceAmountMicros());
                    productDetail.setOriginalPrice(skuDetail.getOriginalPrice());
                    // The display price is taken from the original price, like setOriginalPrice
                    // above.
                    productDetail.setDisplayPrice(skuDetail.getOriginalPrice());
                    productDetail.setSku(skuDetail.getSku());
                    productDetail.setTitle(skuDetail.getTitle());
                    if (!TextUtils.isEmpty(skuDetail.getFreeTrialPeriod())) {
                        productDetail.setFreeTrialPeriod(skuDetail.getFreeTrialPeriod());
                    }
                    productDetailList.add(productDetail);
                    ProductCache.getInstance().save(productDetail);
                }
                // Details found for the requested SKUs lead to onSuccess. An empty combined result
                // reports "Product not found". Query errors are only logged, and the callback
                // never hears of them.
                if (productList.size() == 0) {
                    callback.onFailure("Product not found");
                } else {
                    callback.onSuccess(productDetailList);
                }
            } else {
                callback.onFailure("Fatal error during the API action");
            }
        }, err -> Logger.debug(TAG, "getPricing: exception on fetching prices "));
        disposables.add(disposable);
    }

    /**
     * Only the details whose SKU equals the first entry of skuList are kept. With no match,
     * onCancel runs. Otherwise, querySkuDetails true caches the details, records currentSku and
     * starts the purchase, while false queries existing purchases instead. A response code other
     * than 0 (OK in Play Billing) is logged and the client is destroyed.
     */
    public void queryPurchases(Runnable onCancel, boolean querySkuDetails, List<String> skuList, String itemType) {
        productList.clear();
        billingManager.querySkuDetails(itemType, skuList, (responseCode, skuDetailsList) -> {
            if (isFinishing()) return;
            if (responseCode.getResponseCode() == 0 && skuDetailsList != null) {
                for (com.android.billingclient.api.SkuDetails skuDetail : skuDetailsList) {
                    Logger.debug(TAG, "Found sku: " + skuDetail);
                    if (skuDetail.getSku().equals(skuList.get(0))) {
                        productList.add(new ProductDetailsHolder(
                                skuDetail.getSku(),
                                skuDetail.getTitle(),
                                skuDetail.getPrice(),
                                skuDetail.getDescription(),
                                skuDetail.getType(),
                                skuDetail));
                    }
                }
                if (productList.size() == 0) {
                    onCancel.run();
                } else if (querySkuDetails) {
                    com.android.billingclient.api.SkuDetails skuDetail = skuDetailsList.get(0);
                    skuDetailsMap.put(skuDetail.getSku(), skuDetail);
                    currentSku = skuDetail.getSku();
                    billingManager.startPurchase(productList.get(0).getDetails());
                } else {
                    billingManager.queryPurchases();
                }
            } else {
                ChatApplication.logItemEvent("BILLING_MANAGER_FAILED", "Code = " + responseCode, "ERROR");
                getBillingManager().destroy();
            }
        });
    }

    /**
     * The finally block always clears the field, so the next showProgress builds a new dialog even
     * if dismissing threw or the dialog was no longer showing.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception ignored) {

        } finally {
            progressDialog = null;
        }
    }
}
