/*
 * Shows one piece of media full screen in a dialog fragment: a still image in a zoomable view, an
 * animated GIF, or a video or web link in a WebView. The factory methods put the URL and flags
 * into the arguments, and onCreateView reads them to pick one of the three modes, set up the
 * source credit line and wire the close button. In web mode each navigation passes through
 * handleWebUrl, and page scripts call back into the dialog through JsBridge to close it, log
 * events or open other screens. Each dismissal posts coach and home refresh events, and onDestroy
 * releases the WebView.
 */
package bot.touchkin.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.webview.WebViewFragment;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import common.ui.binding.BindingAdapters;

import app.ui.events.CoachRefreshEvent;
import app.ui.events.HomeRefreshEvent;
import app.common.viewmodel.NotificationViewModel;

import inapp.wysa.InAppManager;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FullScreenDialog extends DialogFragment implements ResultCallback2<Bitmap>, View.OnClickListener {

    /**
     * Zoomable view for the still-image mode, filled by onResult once Glide delivers the bitmap.
     */
    private SubsamplingScaleImageView imageView;
    /**
     * Used for the .mp4 and link modes; releaseWebView sets it to null in onDestroy.
     */
    private CustomWebView webView;
    private TextView creditText, creditTextOutside;
    /**
     * The URL being shown, taken from imageUrl or else web_url; the WebView error callbacks also
     * report it as URI.
     */
    private String mediaUrl;
    PlanDetailsCallback navigationListener;
    /**
     * Holds the value returned by the commit in showFragment.
     */
    private int backStackId;

    /**
     * Reads the link that bindCreditLink stored in the clicked view's tag and opens it in a simple
     * web view through the parent fragment manager, logging OPEN_CREDITS first.
     */
    View.OnClickListener creditClickListener = view -> {
        ChatApplication.logNamedEvent("OPEN_CREDITS");
        AppHelper.showWebViewSimple((String) view.getTag(), FullScreenDialog.this.getParentFragmentManager(), true);
    };

    /**
     * Copies each top-level key of a JSON object string into a Bundle as a string value. getString
     * converts non-string values, so {"step":2,"ok":true} yields step="2" and ok="true". Any
     * exception, such as malformed JSON, is logged, and the bundle comes back with only the keys
     * copied before it, possibly none.
     */
    private Bundle parseBundle(String params) {
        Bundle toreturn = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                toreturn.putString(key, value);
            }
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }
        return toreturn;
    }

    /**
     * Builds an image dialog. The URL is resolved through BindingAdapters before it is stored, the
     * credit source and its link go under source and source_url, and isHomeScreen decides whether
     * the close button shows. In onCreateView a URL containing .gif gives the GIF mode, .mp4 the
     * WebView mode, and anything else the zoomable still mode.
     */
    public static FullScreenDialog newImageInstance(String imageUrl, String source, String sourceUrl, boolean isHomeScreen) {
        imageUrl = BindingAdapters.resolveUrl(imageUrl);
        FullScreenDialog f = new FullScreenDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putString("source", source);
        args.putString("source_url", sourceUrl);
        args.putBoolean("enableCloseButton" , isHomeScreen);
        f.setArguments(args);
        f.setArguments(args);
        return f;
    }


    /**
     * Builds a web-link dialog. The isLink flag forces WebView mode in onCreateView whatever the
     * URL looks like, and type is stored only for a non-null title and later handed to the
     * WebView's setType.
     */
    public static FullScreenDialog newLinkInstance(String weburl,String title, boolean isHomeScreen) {
        Bundle args = new Bundle();
        args.putString("web_url", weburl);
        if(title!=null){
            args.putString("type", title);
        }
        args.putBoolean("isLink", true);
        args.putBoolean("enableCloseButton" , isHomeScreen);
        FullScreenDialog f = new FullScreenDialog();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, stretching its window to match the parent in both
        // directions so the content covers the screen.
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back first steps back through the WebView history and closes the dialog only when there
        // is no page to go back to.
        return new Dialog((Context) getActivity(), getTheme()) {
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

    void bindCreditLink(View view, String link) {
        // The link is kept on the view itself so one shared listener can serve both credit views.
        view.setTag(link);
        view.setOnClickListener(creditClickListener);
    }

    /**
     * Receives the decoded bitmap from the Glide target set up in onCreateView, rescales it to
     * 2048 pixels wide with the height keeping the aspect ratio, and hands it to the zoomable
     * view. A 1024 by 768 image becomes 2048 by 1536. An OutOfMemoryError during this work is
     * logged and the view stays empty.
     */
    @Override
    public void onResult(Bitmap bitmap) {
        if (null != bitmap) {
            try {
                int bitmapsize = bitmap.getByteCount() / (10 * 1024 * 1000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapsize > 1 ? 70 : 100, out);

                double origHeight = bitmap.getHeight();
                double origWidth = bitmap.getWidth();

                double newHeight = origHeight * (2048f / origWidth);
                // The cast truncates, so a 1000 by 333 image gives 333 × 2.048 = 681.98, stored as
                // 681.
                int h = (int) (newHeight);

                bitmap = Bitmap.createScaledBitmap(bitmap, 2048, h, true);
                imageView.setImage(ImageSource.bitmap(bitmap));
            } catch (OutOfMemoryError o) {
                Logger.log("Exception", o.getMessage());
            }
        }
    }

    private View rootView;

    void releaseWebView() {
        // Loading a blank page stops the current content before the reference is dropped.
        webView.loadUrl("about:blank");
        webView = null;
    }

    /**
     * Decides for each WebView navigation whether the dialog takes it over (true) or lets the
     * WebView load it (false). tel:, sms: and medium: URLs are consumed, medium: without any
     * action, and every other scheme is left to the WebView.
     */
    boolean handleWebUrl(WebView view, String url) {
        Logger.log("webview", "handleWebIntent: " + url);
        try {
            if (url.startsWith("intent://")) {
                Context context = view.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                if (intent != null) {
                    // Adding the browsable category and clearing component and selector leaves
                    // only implicit resolution, so the URI can start only an activity that accepts
                    // browsable intents, not a named component.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.stopLoading();

                    PackageManager packageManager = context.getPackageManager();
                    // When nothing resolves, the browser_fallback_url extra is tried: an empty
                    // value just closes the dialog, a URL containing https loads inside the
                    // WebView, and any other URL goes to an external viewer before the dialog
                    // closes.
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (TextUtils.isEmpty(fallbackUrl)) {
                            dismissAllowingStateLoss();
                        } else {
                            if (isHttpsUrl(fallbackUrl))
                                view.loadUrl(fallbackUrl);
                            else {
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                try {
                                    startActivity(webIntent);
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
                //Handle telephone call
                Uri uri = Uri.parse(url);
                // ACTION_DIAL only places the number in the dialer; the user still has to start
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                return true;
            } else if (url.startsWith("sms:")) {
                //Handle sms link
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } else
                return url.startsWith("medium:");
        } catch (URISyntaxException e) {
            // malformed intent URI: let the caller treat it as not handled
        }
        // Reached for a malformed intent URI or a null parse result, so the WebView loads the URL
        // itself.
        return false;
    }

    public boolean isHttpsUrl(String url) {
        // Tests only whether the text https appears anywhere in the URL; callers use it to choose
        // between loading inside the WebView and handing off to an external app.
        return url.contains("https");
    }

    public int showFragment(FragmentTransaction fragmentTransaction, String imageFullscreen) {
        // Adds this dialog under the given tag and commits it. FragmentTransaction.commit returns
        // a back stack entry id only when the transaction was added to the back stack, and a
        // negative number otherwise.
        fragmentTransaction.add(this, imageFullscreen);
        backStackId = fragmentTransaction.commit();
        return backStackId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements PlanDetailsCallback;
        // onCoachInboxOpen uses it.
        if (context instanceof PlanDetailsCallback) {
            navigationListener = (PlanDetailsCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Bound to the close button at the end of onCreateView; dismissAllowingStateLoss lets the
        // close go through even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path, including the close button, back and script calls, posting
        // both refresh events once the dialog closes.
        super.onDismiss(dialog);
        EventBus.getDefault().post(new CoachRefreshEvent());
        EventBus.getDefault().post(new HomeRefreshEvent("Refresh HomeScreen Data"));
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog title and makes the window background transparent, so only the
        // inflated layout shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.full_screen, null);
        Bundle data = getArguments();
        imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.dialog_image);
        webView = rootView.findViewById(R.id.webview_full);
        creditText = rootView.findViewById(R.id.credit_tv);
        creditTextOutside = rootView.findViewById(R.id.credit_tv_outside);
        View viewSrcCredits = rootView.findViewById(R.id.view_src_credits);
        // Image dialogs carry imageUrl and link dialogs only web_url, so this fallback picks
        // whichever one the factory set.
        mediaUrl = (data.getString("imageUrl"));
        if (TextUtils.isEmpty(mediaUrl)) {
            mediaUrl = data.getString("web_url");
        }
        String title = data.getString("type");

        if(data!=null) {
            // A missing key reads as false, which hides the close button.
            if(data.getBoolean("enableCloseButton")){
                rootView.findViewById(R.id.cancelbtn).setVisibility(View.VISIBLE);
            }else{
                rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE);
            }
        }


        if (null != data && data.containsKey("source_url")) {
            String link = data.getString("source_url");

            if (!TextUtils.isEmpty(link) && link.contains("http")) {

                if (mediaUrl != null && mediaUrl.contains(".gif")) {

                    String formattedlink = link.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    Spanned spannedFullText = Html.fromHtml(String.format(getString(R.string.image_creadits), formattedlink));

                    bindCreditLink(viewSrcCredits, link);
                    creditText.setVisibility(View.VISIBLE);
                    creditText.setText(spannedFullText);
                    viewSrcCredits.setVisibility(View.VISIBLE);
                } else {
                    String formattedlink = link.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    Spanned spannedFullText = Html.fromHtml(String.format(getString(R.string.image_creadits_under_line), formattedlink));

                    bindCreditLink(creditTextOutside, link);
                    creditTextOutside.setVisibility(View.VISIBLE);
                    creditTextOutside.setText(spannedFullText);
                    viewSrcCredits.setVisibility(View.GONE);
                }
            } else {
                // Without a usable link, all three credit views are hidden.
                creditTextOutside.setVisibility(View.GONE);
                viewSrcCredits.setVisibility(View.GONE);
                creditText.setVisibility(View.GONE);
            }
        } else {
            creditTextOutside.setVisibility(View.GONE);
            viewSrcCredits.setVisibility(View.GONE);
            creditText.setVisibility(View.GONE);
        }

        // .mp4 URLs and link dialogs use the WebView; the loading overlay only_for_webView stays
        // visible until a page finishes.
        if (null != mediaUrl && (mediaUrl.contains(".mp4")||data.containsKey("isLink"))) {
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // History, form data and cache are cleared so nothing from earlier pages carries over.
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setAppCacheEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an https page load some http subresources such as images
                // and media.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setDomStorageEnabled(true);

            ChatApplication.logNamedEvent("WEB_VIEW_OPENED");

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (isVisible() && webView != null) {
                        rootView.findViewById(R.id.only_for_webView).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    Bundle data = new Bundle();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        data.putInt("STATUS", error.getErrorCode());
                        data.putString("MESSAGE", String.valueOf(error.getDescription()));
                    }
                    data.putString("URI", mediaUrl);
                    ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("WEB_VIEW_FAILED", data));
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);

                    Bundle data = new Bundle();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        data.putInt("STATUS", errorResponse.getStatusCode());
                    }
                    data.putString("URI", mediaUrl);

                    ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("WEB_VIEW_FAILED", data));
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // super keeps WebViewClient's default of cancelling the load, so the failure
                    // is only logged.
                    super.onReceivedSslError(view, handler, error);
                    Bundle data = new Bundle();
                    data.putInt("STATUS", error.getPrimaryError());
                    data.putString("URI", mediaUrl);
                    data.putString("MESSAGE", error.toString());
                    ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("WEB_VIEW_FAILED", data));
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Both overloads pass the URL to handleWebUrl with this dialog's WebView.
                    return handleWebUrl(webView, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return handleWebUrl(webView, request.getUrl().toString());
                }
            });

            webView.setWebChromeClient(new WebChromeClient());
            webView.setType(title);

            // URLs without https are not shown here; they go to whichever app handles ACTION_VIEW,
            // and the dialog closes whether or not an app could be started.
            if (!isHttpsUrl(mediaUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaUrl));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
                dismissAllowingStateLoss();

            } else {
                // For video, the media URL becomes the url query parameter of a player page;
                // Uri.encode escapes characters such as / and ? so the whole URL travels as one
                // value. Link dialogs load their URL directly.
                String url = "https://media.example" + "/showVideo?url=" + Uri.encode(mediaUrl);
                if(data.containsKey("isLink")){
                    url = mediaUrl;
                }
                webView.loadUrl(url);
            }

            // Exposes JsBridge to page scripts as webview_callbacks; the callback given here turns
            // bridge calls into dialog actions.
            webView.addJavascriptInterface(new JsBridge(getActivity(), new WebContentDialog.WebViewCallback() {
                @Override
                public void close() {
                    dismissAllowingStateLoss();
                }

                @Override
                public void onExternalLink(String url) {
                    // Dismisses first, then opens the URL as a deep link only if the fragment is
                    // still attached to an activity.
                    dismissAllowingStateLoss();
                    if (getActivity() != null)
                        AppHelper.openDeepLink(getActivity(), url);
                }

                @Override
                public void onCoachInboxOpen() {
                    // Asks the host to show the message with arguments 1 and WEB_VIEW, then
                    // dismisses 100 ms later.
                    navigationListener.showMessage(1, "WEB_VIEW");
                    new Handler().postDelayed(() -> {
                        dismissAllowingStateLoss();
                    }, 100);
                }

                @Override
                public void onCardTapped(String card) {

                }
            }), "webview_callbacks");

        } else if (null != mediaUrl && mediaUrl.contains(".gif")) {

            // In GIF mode a tap on the container closes the dialog, and the loading overlay is
            // hidden because no page loads.
            ChatApplication.logNamedEvent("IMAGE_OPENED");

            rootView.findViewById(R.id.gif_full_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.gif_full_container).setOnClickListener(view -> {
                dismissAllowingStateLoss();
            });
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.GONE);
            AppHelper.loadImageFromSource((ImageView) rootView.findViewById(R.id.gif_full), mediaUrl, false);
        } else {

            // In still mode Glide decodes the URL into a Bitmap and the custom target forwards it
            // to onResult; clearing the load leaves the view as it is.
            ChatApplication.logNamedEvent("IMAGE_OPENED");
            rootView.findViewById(R.id.dialog_image).setVisibility(View.VISIBLE);
            RequestBuilder<Bitmap> requestBuilder = Glide.with(FullScreenDialog.this)
                    .asBitmap();

            requestBuilder.load(BindingAdapters.resolveUrl(mediaUrl));


            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    onResult(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });

        }

        // The close button is wired in every mode, though the arguments or the page may hide it.
        rootView.findViewById(R.id.cancelbtn).setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onDestroy() {
        // Releasing here, after the view is gone, leaves webView null for any page callback that
        // arrives later.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Object injected into pages. Its annotated methods are called from page script on a thread
     * other than the UI thread, so the methods that touch views or LiveData post to the main
     * looper first. Several just forward to the WebViewCallback given in onCreateView.
     */
    public class JsBridge {
        WebContentDialog.WebViewCallback callback;

        JsBridge(Context context, WebContentDialog.WebViewCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void trigger_bot(final String value) {
            this.callback.onCardTapped(value);
        }


        @JavascriptInterface
        public void logEvent(final String eventName, String params) {
            // Logs an analytics event named by the page, with params parsed from JSON by
            // parseBundle; bad JSON still logs the event with whatever parameters were parsed.
            Logger.log("logEvent:", eventName + " " + params);
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent(eventName, parseBundle(params)));
        }


        @JavascriptInterface
        public void close() {
            this.callback.close();
        }

        @JavascriptInterface
        public void openExternalUrl(String url) {
            this.callback.onExternalLink(url);
        }

        @JavascriptInterface
        public void openUri(String url) {
            this.callback.onExternalLink(url);
        }

        @JavascriptInterface
        public void fetchInappTriggers() {
            // Dismisses only after InAppManager reports that triggers were fetched; otherwise the
            // failure attributes are logged as IN_APP_FETCH_FAILED and the dialog stays open.
            InAppManager.getInstance().fetchTriggers((failureAttributes, inappsFetched) -> {
                if (inappsFetched) {
                    dismissAllowingStateLoss();
                } else {
                    ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("IN_APP_FETCH_FAILED", failureAttributes));
                }
            });
        }

        @JavascriptInterface
        public void reloadPage() {
            // Does not reload this WebView; it posts CoachTabEvent for subscribers elsewhere.
            EventBus.getDefault().post(new WebViewFragment.CoachTabEvent());
        }

        @JavascriptInterface
        public void openCoachInbox() {
            this.callback.onCoachInboxOpen();
        }

        @JavascriptInterface
        public void hideCloseButton(){
            // Lets the page hide the close button; rootView and the button are checked in case the
            // view is already gone.
            new Handler(Looper.getMainLooper()).post(() -> {
            if(rootView!=null && rootView.findViewById(R.id.cancelbtn)!=null){
                rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE);
            }
            });
        }

        @JavascriptInterface
        public void updateSession() {
            // Observes the activity-scoped NotificationViewModel's notification data, scheduling
            // notifications and dismissing for each value it emits; with no activity it just
            // dismisses.
            new Handler(Looper.getMainLooper()).post(() -> {
            if (getActivity() != null) {
                ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
                NotificationViewModel vmodel = viewModelProvider.get(NotificationViewModel.class);
                vmodel.getNotification().observe(getActivity(), (notification) -> {
                    bot.touchkin.services.LocalNotification.NotificationScheduler.getInstance().scheduleNotifications(getActivity(), notification);
                    dismissAllowingStateLoss();
                });
            } else {
                dismissAllowingStateLoss();
            }
            });
        }
    }

}
