/*
 * Hosts a web page in a full-screen dialog and lets the page call back into the app. onCreateView
 * reads the address from the url argument, enables JavaScript and DOM storage, loads the page, and
 * registers a JsBridge as webview_callbacks. Link taps pass through handleUrl, which hands intent,
 * tel and sms links to other apps. Page scripts reach WebViewCallbacks, which closes the dialog,
 * relays login and payment requests to an optional WebViewResultListener, or opens the chat screen
 * with a card item. Load, HTTP and SSL errors are logged as analytics events.
 */
package bot.touchkin.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.wysa.ascension.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class WebViewDialog extends DialogFragment {

    private int transactionId;
    private WebViewResultListener resultListener;
    private String url;
    View rootView;

    private CustomWebView webView;

    /**
     * Copies each top-level key of a JSON object into a Bundle as a string. For example,
     * {"screen":"home","step":2} gives screen="home" and step="2". If the payload is not a valid
     * JSON object, the exception is logged and an empty bundle is returned.
     */
    private Bundle parseJsonToBundle(String payload) {
        Bundle bundle = new Bundle();
        try {

            JSONObject jsonObject = new JSONObject(payload);
            Iterator<String> iterator = jsonObject.keys();

            while(iterator.hasNext()) {
                String key = iterator.next();
                bundle.putString(key, jsonObject.getString(key));
            }
        }
        catch (Exception e){
            Logger.log("Exception",e.getMessage());
        }
        return bundle;
    }

    /**
     * Used when the framework recreates the fragment. In that case resultListener stays null, and
     * login and payment requests from the page do nothing.
     */
    public WebViewDialog() {
    }

    /**
     * Only this constructor supplies the listener that receives login and payment requests.
     */
    public WebViewDialog(WebViewResultListener wlisteren){
        resultListener = wlisteren;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Returns true when the link was handled here and the WebView must not load it, and false to
     * let the WebView load it normally.
     */
    boolean handleUrl(WebView view, String urlStr) {
        Logger.log("webview", "handleWebIntent: " + urlStr);

        // An intent link is parsed into an Intent. Adding the browsable category and clearing the
        // explicit component and selector limit it to browsable activities, and it is started only
        // if some activity accepts it.
        if (urlStr.startsWith("intent://")) {
            try {
                Context context = view.getContext();
                Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.stopLoading();

                    PackageManager packageManager = context.getPackageManager();
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        // When no app matches, the browser_fallback_url extra carried by the link
                        // is loaded in this WebView instead.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        view.loadUrl(fallbackUrl);
                    }
                    // Also reached after the fallback load, so the intent link itself is never
                    // loaded by the WebView.
                    return true;
                }
            } catch (URISyntaxException e) {
                // malformed intent URI: let the WebView handle the URL itself
            }
        } else if (urlStr.startsWith("tel:")) {

            Uri number = Uri.parse(urlStr);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            // Opens the dialer with the number filled in; no call is placed.
            startActivity(callIntent);
            return true;

        } else if (urlStr.startsWith("sms:")) {

            Uri sms = Uri.parse(urlStr);

            Intent smsSenderIntent = new Intent(Intent.ACTION_VIEW, sms);

            // A failure to start an SMS app is only logged, and the link still counts as handled.
            try {
                startActivity(smsSenderIntent);
            } catch (Exception e) {
                Logger.log("Exception", e.getMessage());
            }
            return true;
        }


        // Reached by any other scheme, including http and https, and by an intent link that fails
        // to parse.
        return false;
    }

    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transactionId = transaction.commit();
        return transactionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();

        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The layout holds a loading overlay, the WebView and a cancel button.
        rootView = inflater.inflate(R.layout.book_coach_webview, container);

        // The overlay stays visible until onPageFinished hides it.
        rootView.findViewById(R.id.only_for_webView).setVisibility(View.VISIBLE);

        webView = rootView.findViewById(R.id.webview_full);
        webView.setVisibility(View.VISIBLE);
        // History, form data and cache are all cleared before the first load.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Lets an HTTPS page load some HTTP content under the WebView's compatibility rules.
            // The setting exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setDomStorageEnabled(true);
        ChatApplication.logNamedEvent("WEB_VIEW_OPENED");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page can finish after the dialog has stopped being visible, so the overlay
                // is touched only while the dialog is visible.
                if(isVisible() && webView != null) {
                    rootView.findViewById(R.id.only_for_webView)
                            .setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Bundle bundle = new Bundle();
                // getErrorCode and getDescription need API 23; on older devices only the URI is
                // logged.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    bundle.putInt("STATUS",error.getErrorCode());
                    bundle.putString("MESSAGE",String.valueOf(error.getDescription()));
                }
                // This is the dialog's page address, not the failing request's. Errors from
                // sub-resources are therefore reported under the page URL.
                bundle.putString("URI",url);
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("PRE_PURCHASE_WEBVIEW_FAILED",bundle));
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                Bundle bundle = new Bundle();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    bundle.putInt("STATUS",errorResponse.getStatusCode());
                }
                bundle.putString("URI",url);
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("PRE_PURCHASE_WEBVIEW_FAILED",bundle));

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load, so the page does not continue past
                // the SSL error; this override only adds the analytics event.
                super.onReceivedSslError(view, handler, error);

                Bundle bundle = new Bundle();
                bundle.putInt("STATUS",error.getPrimaryError());
                bundle.putString("URI", url);
                bundle.putString("MESSAGE", error.toString());
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("PRE_PURCHASE_WEBVIEW_FAILED", bundle));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads send the URL to handleUrl with the dialog's WebView. The
                // request-based overload below is the one called on API 24 and later.
                return handleUrl(webView,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(webView,request.getUrl().toString());
            }


        });

        webView.setBackgroundColor(getResources().getColor(R.color.dark_theme_tabs));

        webView.setWebChromeClient(new WebChromeClient());

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("url"))
            url = bundle.getString("url");

        webView.loadUrl(url);

        // Page scripts reach the bridge methods as webview_callbacks followed by the method name.
        webView.addJavascriptInterface(new JsBridge(getActivity(), new WebViewCallbacks() {
            @Override
            public void close() {
                dismiss();
            }

            @Override
            public void onLoginRequested() {
                if (resultListener != null) {
                    // Dismisses before notifying; onPaymentRequested below notifies first and then
                    // dismisses.
                    dismiss();
                    resultListener.onLoginRequested();
                }
            }

            @Override
            public void onPaymentRequested() {
                if (resultListener != null) {
                    resultListener.onPaymentRequested();
                    dismiss();
                }
            }

            @Override
            public void onTrigger(String group) {

                // Opens the chat screen with the card item parsed from the page's JSON. When the
                // card has a background, its gradient colors are added under window_background.
                Intent intent = new Intent(getActivity(), WysaChatActivity.class);
                Gson gson = new Gson();

                final CardsItem cardsItem = gson.fromJson(group, new TypeToken<CardsItem>() {
                }.getType());
                Bundle args = new Bundle();
                args.putSerializable("cardItem", cardsItem);
                if (cardsItem.getBackground() != null) {
                    args.putStringArrayList("window_background", new ArrayList<>(cardsItem.getBackground().getGradient().getColors()));
                }

                intent.putExtras(args);
                startActivity(intent);

            }
        }), "webview_callbacks");

        rootView.findViewById(R.id.cancelbtn).setOnClickListener(view -> dismiss());

        return rootView;
    }

    /**
     * Page scripts call methods marked JavascriptInterface on a WebView background thread, not the
     * main thread. Three of them post their work to rootView so that it runs on the main thread.
     */
    public class JsBridge {
        WebViewCallbacks callbacks;

        /**
         * The context is not kept.
         */
        JsBridge(Context context, WebViewCallbacks callbackcs) {
            this.callbacks = callbackcs;
        }

        @JavascriptInterface
        public void coachLogin() {
            rootView.post(() -> callbacks.onLoginRequested());
        }

        @JavascriptInterface
        public void initiatePayment() {
            rootView.post(() -> callbacks.onPaymentRequested());
        }

        @JavascriptInterface
        public void hideCloseButton() {
            if (rootView != null && rootView.findViewById(R.id.cancelbtn) != null) {
                rootView.post(() -> rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE));
            }
        }

        @JavascriptInterface
        public void close() {
            callbacks.close();
        }

        @JavascriptInterface
        public void logEvent(String name, String properties) {
            Logger.log("logEvent:",name+" "+properties);
            // The properties string is parsed as a JSON object. A payload that is not valid JSON
            // still logs the event, with an empty bundle.
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent(name,parseJsonToBundle(properties)));
        }

        @JavascriptInterface
        public void trigger_bot(String cardsItemString) {
            callbacks.onTrigger(cardsItemString);
        }
    }

    /**
     * Actions the page can trigger; the implementation is created inside onCreateView.
     */
    public interface WebViewCallbacks {

        void onLoginRequested();

        void onPaymentRequested();

        void close();

        void onTrigger(String group);
    }

    /**
     * Implemented by whoever creates the dialog through the listener constructor.
     */
    public interface WebViewResultListener {

        void onLoginRequested();

        void onPaymentRequested();
    }

}
