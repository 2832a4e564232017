/*
 * Shows one piece of media full screen inside a dialog fragment: a web page (a direct link, or an
 * .mp4 url wrapped in a player page), an animated gif, or a still image in a zoomable view. The
 * factory methods store the choice in fragment arguments, and onCreateView reads them and picks
 * one of three branches by the url's contents and the isLink flag. In the web branch, a
 * WebViewClient sends non-page schemes to other apps through handleWebUrl. A JsBridge lets page
 * script call back into the dialog through WebCallbacks. Dismissing posts refresh events on the
 * EventBus, and onDestroy blanks the web view and drops its reference.
 */
package bot.touchkin.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.services.LocalNotification.NotificationScheduler;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.webview.WebViewFragment.CoachTabEvent;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.dialogs.BaseBottomSheetDialog;
import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.ui.binding.BindingAdapters;

import app.ui.events.CoachRefreshEvent;
import app.ui.events.HomeRefreshEvent;
import app.ui.events.SubscriptionEvent;
import app.common.viewmodel.NotificationViewModel;

import inapp.wysa.InAppManager;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A dialog for showing image, gif, webview within the app in full screen.
 */
public class FullScreenDialog2 extends BaseBottomSheetDialog implements ResultCallback2<Bitmap>, View.OnClickListener {
    /**
     * Zoomable view that receives the still image only after Glide delivers a bitmap and onResult
     * rescales it.
     */
    private SubsamplingScaleImageView scaleImageView;
    /**
     * Used for links and .mp4 urls; set to null by clearWebView in onDestroy, which is why
     * onPageFinished checks it for null before using it.
     */
    private CustomWebView webView;
    private TextView creditsText;
    /**
     * Chosen in onCreateView: the image url if present, otherwise the web url. The web callbacks
     * also read it as the dialog's starting url, for error analytics and for the close check in
     * the bridge.
     */
    private String url;
    /**
     * Credit label used for non-gif media, while creditsText sits inside the gif credit container.
     */
    private TextView creditsTextOutside;
    private View rootView;
    /**
     * Commit id returned by showInTransaction.
     */
    private int backStackId;
    /**
     * Notified when page script opens the coach inbox; assigned in onAttach only when the host
     * context implements Listener.
     */
    Listener listener;
    /**
     * Shared by both credit views: the source url travels in the clicked view's tag, set by
     * bindCreditsClick, and is logged and then opened in a simple web view on the parent fragment
     * manager.
     */
    View.OnClickListener creditsClickListener = v -> {
        ChatApplication.logNamedEvent("OPEN_CREDITS");
        AppHelper.showWebViewSimple((String) v.getTag(), getParentFragmentManager(), true);
    };

    /*
     * converts json string to bundle
     * */
    private Bundle jsonToBundle(String jsonObjectAsString) {
        // Each top-level key becomes a string entry through getString, so numbers arrive as text:
        // {"n":3} gives "n" -> "3". If parsing fails, the exception is logged and whatever entries
        // were copied so far are returned, so malformed input yields an empty or partial bundle.
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(jsonObjectAsString);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, object.getString(key));
            }
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }
        return bundle;
    }


    /**
     * The url is normalized before it is stored under "imageUrl", and the credit source and url go
     * under "source" and "source_url". No "isLink" key is set, so onCreateView shows the url as a
     * gif or a still image unless it contains ".mp4".
     */
    public static FullScreenDialog2 newImageInstance(String url, String creditSource, String sourceUrl, boolean enableCloseButton) {
        String normalizedUrl = BindingAdapters.normalizeUrl(url);
        FullScreenDialog2 dialogFragment = new FullScreenDialog2();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", normalizedUrl);
        bundle.putString("source", creditSource);
        bundle.putString("source_url", sourceUrl);
        bundle.putBoolean("enableCloseButton", enableCloseButton);
        dialogFragment.setArguments(bundle);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Stores the url unchanged under "web_url" and sets "isLink", which sends onCreateView into
     * the web branch and loads the url directly rather than through the video page. The type is
     * stored only when non-null and is later handed to CustomWebView.setType.
     */
    public static FullScreenDialog2 newWebInstance(String url, String type, boolean enableCloseButton) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        if (type != null) {
            bundle.putString("type", type);
        }
        bundle.putBoolean("isLink", true);
        bundle.putBoolean("enableCloseButton", enableCloseButton);
        FullScreenDialog2 dialogFragment = new FullScreenDialog2();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so it is stretched here to fill the whole screen
        // in both directions.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back first steps back through the web view's history, and the dialog closes only when
        // there is no earlier page.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        };
    }

    /*
     * binds to credits click
     * */
    void bindCreditsClick(View creditsView, String url) {
        // Carrying the url in the tag lets the single shared listener serve both credit views.
        creditsView.setTag(url);
        creditsView.setOnClickListener(creditsClickListener);
    }

    /*
     * callback to handle image bitmap
     * */
    @Override
    public void onResult(Bitmap bitmap) {
        // A null bitmap is ignored. The compressed bytes written to out play no part in what is
        // displayed; only the scaled bitmap is shown.
        if (bitmap != null) {
            try {
                // This is integer division, so the quotient exceeds 1 only from 20,480,000 bytes
                // up. For example, a 2048x2500 ARGB bitmap (20,480,000 bytes) gives 2 and gets
                // quality 70, while smaller bitmaps get 100.
                double original = bitmap.getByteCount() / (1024 * 10000);
                double compressionRatio = original > 1 ? 70 : 100;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, (int) compressionRatio, out);
                double height = bitmap.getHeight();
                // The width is fixed at 2048 and the height keeps the aspect ratio: 1024x768
                // becomes 2048x1536. Smaller images are therefore scaled up.
                double width = 2048;

                height = height * (width / (double) bitmap.getWidth());
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
                scaleImageView.setImage(ImageSource.bitmap(bitmap));
            } catch (OutOfMemoryError o) {
                Logger.log("Exception", o.getMessage());
            }
        }
    }

    /*
     * clear the web view
     * */
    void clearWebView() {
        // Loading a blank page stops the current content before the reference is dropped. Any code
        // that runs after onDestroy must therefore treat webView as null.
        webView.loadUrl("about:blank");
        webView = null;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PlanDetailsCallback) {
            PlanDetailsCallback planDetailsCallback = (PlanDetailsCallback) context;
        }
        // The listener is read later by onCoachInboxOpen.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    /*
     * Custom url intent handling. App links, deeplinks.
     * */
    boolean handleWebUrl(WebView webView, String url) {
        // Returns true when the url was handled outside the web view or deliberately ignored, and
        // false to let WebView load it. Parse failures, and failures because no app can take the
        // intent, are logged and return false.
        Logger.log("webview", "handleWebIntent: " + url);
        try {
            if (url.startsWith("intent://")) {
                Context context = webView.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    // Requiring BROWSABLE and clearing the component and selector means the intent
                    // resolves only to browsable activities, never to an explicit component named
                    // inside the url.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    webView.stopLoading();

                    PackageManager packageManager = context.getPackageManager();
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (TextUtils.isEmpty(fallbackUrl)) {
                            dismissAllowingStateLoss();
                        } else {
                            if (isHttpUrl(fallbackUrl)) {
                                webView.loadUrl(fallbackUrl);
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Logger.log("Exception", e.getMessage());
                                }
                                dismissAllowingStateLoss();
                            }
                        }
                    }
                    return true;
                }
            } else if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                return true;
            } else if (url.startsWith("mailto:")) {
                String mail = url.replace("//", "");
                Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
                sharingIntent.setData(Uri.parse(mail));
                startActivityForResult(sharingIntent, 1);
                return true;
            } else if (url.startsWith("sms:")) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } else if (url.startsWith("medium:")) {
                return true;
            }
        } catch (URISyntaxException | ActivityNotFoundException e) {
            Logger.log("Exception", e.getMessage());
        }
        return false;
    }

    /*
     * checks whether the url contains https
     * */
    public boolean isHttpUrl(String url) {
        return url.contains("https");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds the dialog to the caller's transaction and commits it. The returned id is
     * FragmentTransaction.commit's value, which is negative unless the caller added the
     * transaction to the back stack.
     */
    public int showInTransaction(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        backStackId = transaction.commit();
        return backStackId;
    }

    @Override
    public void onClick(View v) {
        // Acts as the close button's listener.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Each dismissal posts refresh events so that the coach and home screens reload their data
        // after the dialog closes.
        super.onDismiss(dialog);
        org.greenrobot.eventbus.EventBus.getDefault().post(new CoachRefreshEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new HomeRefreshEvent("Refresh HomeScreen Data"));
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why this runs at the
        // very top of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(
                    getContext(),
                    R.color.bottom_tabs_background));
        }
        rootView = inflater.inflate(R.layout.full_screen, container, false);
        // Arguments come from newImageInstance or newWebInstance.
        Bundle bundle = getArguments();

        //init views
        scaleImageView = rootView.findViewById(R.id.dialog_image);
        webView = rootView.findViewById(R.id.webview_full);
        creditsText = rootView.findViewById(R.id.credit_tv);
        creditsTextOutside = rootView.findViewById(R.id.credit_tv_outside);
        View creditView = rootView.findViewById(R.id.view_src_credits);

        //getting url
        url = bundle.getString("imageUrl");
        // An image url takes priority; the web url is used only when no image url was stored.
        if (TextUtils.isEmpty(url)) {
            url = bundle.getString("web_url");
        }
        String type = bundle.getString("type");
        if (bundle != null) {
            // A missing key reads as false, which hides the close button.
            boolean enableCloseButton = bundle.getBoolean("enableCloseButton");
            if (enableCloseButton) {
                rootView.findViewById(R.id.cancelbtn).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE);
            }
        }
        //for setting credits
        if (bundle != null && bundle.containsKey("source_url")) {
            String sourceUrl = bundle.getString("source_url");
            if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.contains("http")) {
                if (url != null && url.contains(".gif")) {
                    sourceUrl = sourceUrl.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    Spanned credits = Html.fromHtml(String.format(getString(R.string.image_creadits), sourceUrl));
                    bindCreditsClick(creditView, bundle.getString("source_url"));
                    creditsText.setVisibility(View.VISIBLE);
                    creditsText.setText(credits);
                    creditView.setVisibility(View.VISIBLE);
                } else {
                    sourceUrl = sourceUrl.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    Spanned credits = Html.fromHtml(String.format(getString(R.string.image_creadits_under_line), sourceUrl));
                    bindCreditsClick(creditsTextOutside, bundle.getString("source_url"));
                    creditsTextOutside.setVisibility(View.VISIBLE);
                    creditsTextOutside.setText(credits);
                    creditView.setVisibility(View.GONE);
                }
            } else {
                creditsTextOutside.setVisibility(View.GONE);
                creditView.setVisibility(View.GONE);
                creditsText.setVisibility(View.GONE);
            }
        } else {
            creditsTextOutside.setVisibility(View.GONE);
            creditView.setVisibility(View.GONE);
            creditsText.setVisibility(View.GONE);
        }


        // .mp4 urls and links from newWebInstance go to the web view, urls containing ".gif" go to
        // the gif image, and everything else goes to the zoomable still-image view.
        if (url != null && (url.contains(".mp4") || bundle.containsKey("isLink"))) {
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // Clears history, form data and cache so each dialog starts without state left from
            // earlier pages.
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setAppCacheEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets some http subresources load on https pages.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.getSettings().setDomStorageEnabled(true);
            ChatApplication.logNamedEvent("WEB_VIEW_OPENED");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // This callback can arrive after the dialog is hidden or destroyed, and the
                    // checks keep the fades from touching a detached view. The loading placeholder
                    // fades out while the page fades in.
                    if (isVisible() && webView != null) {
                        AppHelper.fadeOut(rootView.findViewById(R.id.only_for_webView), 200);
                        webView.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(webView, 500);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Bundle bundle = new Bundle();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bundle.putInt("STATUS", error.getErrorCode());
                        bundle.putString("MESSAGE", String.valueOf(error.getDescription()));
                    }
                    // url here is the dialog's field, not the failing resource, so the event
                    // records the starting url.
                    bundle.putString("URI", url);
                    ChatApplication.logAnalyticsEvent(new AnalyticsEvent("WEB_VIEW_FAILED", bundle));
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Bundle bundle = new Bundle();
                    bundle.putString("URI", url);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bundle.putInt("STATUS", errorResponse.getStatusCode());
                        // On API 21 and up, the failing request's url overwrites the starting url
                        // set above.
                        bundle.putString("URI", request.getUrl().toString());
                    }
                    ChatApplication.logAnalyticsEvent(new AnalyticsEvent("WEB_VIEW_FAILED", bundle));
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default handling cancels the load; the failure is only recorded in
                    // analytics.
                    super.onReceivedSslError(view, handler, error);
                    Bundle bundle = new Bundle();
                    bundle.putInt("STATUS", error.getPrimaryError());
                    bundle.putString("URI", url);
                    bundle.putString("MESSAGE", error.toString());
                    ChatApplication.logAnalyticsEvent(new AnalyticsEvent("WEB_VIEW_FAILED", bundle));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Overload used by older WebViews; every url goes through handleWebUrl.
                    return handleWebUrl(webView, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (!isHttpUrl(request.getUrl().toString())) {
                        AppHelper.openDeepLink(getContext(), request.getUrl().toString());
                        return true;
                    }
                    return handleWebUrl(webView, request.getUrl().toString());
                }


            });
            webView.setType(type);
            // Stays hidden until onPageFinished fades it in.
            webView.setVisibility(View.INVISIBLE);
            // A url without "https" is handed to whatever app handles it, and the dialog closes at
            // once without loading anything.
            if (!isHttpUrl(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
                dismissAllowingStateLoss();
            } else {
                String webUrl;
                if (bundle.containsKey("isLink")) {
                    webUrl = url;
                } else {
                    // .mp4 urls are loaded through a player page, with the video url encoded as a
                    // query parameter.
                    webUrl = "https://video.example" + "/showVideo?url=" + Uri.encode(url);
                }
                webView.loadUrl(webUrl);
            }
            // Page script reaches the JsBridge methods under the name "webview_callbacks".
            webView.addJavascriptInterface(new JsBridge(getActivity(), new WebCallbacks() {
                @Override
                public void onCardTapped(String cardsItem) {
                    // The page sends the card as JSON, and Gson rebuilds a CardsItem that is
                    // passed serialized to the chat activity. When the card has a background, its
                    // gradient colors also go along as a separate string list.
                    Intent intent = new Intent(getActivity(), WysaChatActivity.class);
                    //Converting back to CardsItem
                    CardsItem cardItem = new Gson().fromJson(cardsItem, new TypeToken<CardsItem>() {
                    }.getType());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cardItem", cardItem);
                    if (cardItem.getBackground() != null) {
                        bundle.putStringArrayList("window_background",
                                new ArrayList<>(cardItem.getBackground().getGradient().getColors()));
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onCoachInboxOpen() {
                    // The host is told first, and the dialog is dismissed 100 ms later through a
                    // Handler.
                    listener.onSessionReady();
                    new Handler()
                            .postDelayed(
                                    () -> {
                                        dismissAllowingStateLoss();
                                    }, 100);
                }

                @Override
                public void onExternalLink(String url) {
                    // Dismisses first, then opens the url as a deep link only if the fragment is
                    // still attached to an activity.
                    dismissAllowingStateLoss();
                    if (getActivity() != null) {
                        AppHelper.openDeepLink(getActivity(), url);
                    }
                }

                @Override
                public void close() {
                    // A subscription event is always posted, but the dialog closes only if
                    // CustomWebView treats the dialog's starting url as dismissible.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SubscriptionEvent());
                    if (CustomWebView.isDismissibleUrl(url)) {
                        dismissAllowingStateLoss();
                    }
                }
            }), "webview_callbacks");
        } else if (url != null && url.contains(".gif")) {
            // In the gif branch, tapping anywhere on the container closes the dialog.
            ChatApplication.logNamedEvent("IMAGE_OPENED");
            rootView.findViewById(R.id.gif_full_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.gif_full_container).setOnClickListener(view -> dismissAllowingStateLoss());
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.GONE);
            AppHelper.loadImageFromSource((ImageView) rootView.findViewById(R.id.gif_full), url, false);
        } else {
            ChatApplication.logNamedEvent("IMAGE_OPENED");
            rootView.findViewById(R.id.dialog_image).setVisibility(View.VISIBLE);
            // Credits are hidden for still images even if the credits block above made them
            // visible.
            creditsText.setVisibility(View.GONE);
            creditsTextOutside.setVisibility(View.GONE);
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.GONE);
            // Glide decodes a bitmap and delivers it to the CustomTarget, which forwards it to
            // onResult for resizing before display. onLoadCleared is left empty.
            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
            builder.load(BindingAdapters.normalizeUrl(url));
            builder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    onResult(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        //init click listeners
        rootView.findViewById(R.id.cancelbtn).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Runs in every mode, since webView is found in the layout whichever branch was shown.
        clearWebView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The Interface for communication between webview and Android
     */
    public interface WebCallbacks {
        /**
         * Implemented inline in onCreateView; JsBridge forwards page calls to these methods.
         */
        void onCoachInboxOpen();

        void close();

        void onExternalLink(String url);

        void onCardTapped(String cardsItem);
    }

    /**
     * interface for notify change listeners
     */
    public interface Listener {
        /**
         * Implemented by a host activity that needs to know when page script opens the coach
         * inbox.
         */
        void onSessionReady();
    }

    /**
     * The class for executing website actions
     */
    public class JsBridge {
        WebCallbacks callbacks;

        JsBridge(Context context, WebCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @JavascriptInterface
        public void openCoachInbox() {
            callbacks.onCoachInboxOpen();
        }

        @JavascriptInterface
        public void openExternalUrl(String url) {
            callbacks.onExternalLink(url);
        }

        /**
         * Behaves exactly like openExternalUrl.
         */
        @JavascriptInterface
        public void openUri(String url) {
            callbacks.onExternalLink(url);
        }

        @JavascriptInterface
        public void close() {
            callbacks.close();
        }

        /*
         * Schedules the notifications of the session and then closes
         * this page
         */
        @JavascriptInterface
        public void updateSession() {
            // Observation is tied to the activity's lifecycle. Each emitted value schedules
            // notifications and dismisses the dialog, and with no activity the dialog closes
            // straight away.
            if (getActivity() != null) {
                final androidx.fragment.app.FragmentActivity activity = getActivity();
                activity.runOnUiThread(() -> new androidx.lifecycle.ViewModelProvider(activity).get(NotificationViewModel.class)
                        .getNotifications().observe(activity, notification -> {
                    NotificationScheduler.getInstance().scheduleNotifications(activity, notification);
                    dismissAllowingStateLoss();
                }));
            } else {
                dismissAllowingStateLoss();
            }
        }

        /*
         * To log any event from web side
         * */
        @JavascriptInterface
        public void logEvent(String message, String eventData) {
            Logger.log("logEvent:", message + " " + eventData);
            // message becomes the analytics event name, and eventData must be a JSON object string
            // to carry any parameters.
            ChatApplication.logAnalyticsEvent(new AnalyticsEvent(message, jsonToBundle(eventData)));
        }

        @JavascriptInterface
        public void trigger_bot(String cardsItem) {
            callbacks.onCardTapped(cardsItem);
        }

        @JavascriptInterface
        public void reloadPage() {
            // Only posts an event; the coach tab that receives it does the reloading.
            org.greenrobot.eventbus.EventBus.getDefault().post(new CoachTabEvent());
        }

        /*
         * this is called from web side to check for in app messages
         * */
        @JavascriptInterface
        public void fetchInappTriggers() {
            // On success the dialog closes; on failure the bundle returned by the fetch is logged
            // under IN_APP_FETCH_FAILED and the dialog stays open.
            InAppManager.getInstance().fetchTriggers((bundle, success) -> {
                if (success) {
                    dismissAllowingStateLoss();
                } else {
                    ChatApplication.logAnalyticsEvent(new AnalyticsEvent("IN_APP_FETCH_FAILED", bundle));
                }
            });
        }

        /*
         * to hide the close button
         * */
        @JavascriptInterface
        public void hideCloseButton() {
            // The view change is posted to rootView because this runs off the UI thread.
            if (rootView != null && rootView.findViewById(R.id.cancelbtn) != null) {
                rootView.post(() -> rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE));
            }
        }
    }

}
