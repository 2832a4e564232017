/*
 * Shows a URL in a CustomWebView with a progress placeholder, a collapsing toolbar title and a
 * network-error panel. newInstance stores url, type and header as arguments, and onViewCreated
 * looks up the views. Each onStart while the fragment is visible resets the views, sets the title
 * and calls loadWebPage. loadWebPage configures the WebView, installs a client and exposes
 * JsBridge to page script. The client reveals the page once loading finishes, switches to the
 * error panel on failures, and sends tel:, mailto: and sms: links to other apps through
 * handleWebIntent. An EventBus subscription registered in onCreateView and removed in onDestroy
 * reloads currentUrl when a CoachTabEvent is posted.
 */
package bot.touchkin.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.ui.menu.SettingsMenu;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.wysa.ascension.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class WebViewFragment extends Fragment {
    /**
     * Null until onViewCreated; loadWebPage and onStart return early while it is null.
     */
    private CustomWebView webView;
    private ImageView iconView;
    private View noRecordsView;
    private View progressView;
    /**
     * Set in onAttach by casting the host; the host must implement ConsentListener or the cast
     * throws ClassCastException.
     */
    private SettingsMenu.ConsentListener hostCallback;
    private boolean pageLoaded;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Taken from the arguments on each visible onStart and reused when the refresh event arrives.
     */
    String currentUrl;


    /**
     * Page script reaches these methods through the name "webview_callbacks" registered in
     * loadWebPage. Annotated methods run on a WebView background thread, not on the main thread.
     */
    public class JsBridge {

        Context context;
        JsBridge(Context c){
            context = c;
        }

        /**
         * params is expected to be a JSON object string; its entries become string values in the
         * event bundle.
         */
        @android.webkit.JavascriptInterface
        public void logEvent(String eventName, String params) {
            Logger.log("logEvent:", eventName + " "+ params);
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent(eventName, parseJsonToBundle(params)));
        }

        @android.webkit.JavascriptInterface
        public void openExternalUrl(String url) {
            // Uses the activity context captured when the bridge was created in loadWebPage.
            AppHelper.openDeepLink(context, url );
        }
    }

    /**
     * Every value is read with getString, which converts non-strings to text, so
     * {"screen":"home","count":3} gives screen="home" and count="3". If parsing fails part way,
     * entries already added are kept; invalid JSON gives an empty bundle.
     */
    private Bundle parseJsonToBundle(String jString) {
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(jString);
            Iterator<?> keys = json.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                bundle.putString(key, json.getString(key));
            }
        }catch (Exception e) {
            Logger.log("Exception",e.getMessage());
        }
        return bundle;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void loadWebPage(String url, String type) {
        if(null == webView) {
            return;
        }
        // History, form data and the cache (disk included, because of true) are cleared, so each
        // load starts fresh and back navigation cannot return to an earlier page.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(getResources().getColor(R.color.dark_theme_tabs));
        // Mixed-content settings exist only from API 21. Compatibility mode lets a secure page
        // load some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Loading can finish after the fragment is hidden or its view is gone; these
                // guards skip the UI updates in those cases.
                if (!isVisible()) return;
                if(null == webView) return;
                progressView.setVisibility(View.GONE);
                // Clears the walking animation that onStart placed in the icon while loading.
                iconView.setImageBitmap(null);
                webView.setVisibility(View.VISIBLE);
                pageLoaded= true;
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.log("WebView", "onReceivedError: ");
                // Only main-frame failures replace the page with the error panel; failed
                // subresources are only logged.
                if (request.isForMainFrame()) {
                    showNetworkError();
                }
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger.log("WebView", "onReceivedHttpError: ");
                if (request.isForMainFrame()) {
                    showNetworkError();
                }
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.log("WebView", "onReceivedSslError: ");
                // Every SSL error shows the error panel, whichever frame it comes from.
                showNetworkError();
            }

            // Both overloads route to handleWebIntent. Returning true stops the WebView from
            // loading the URL itself; false lets it load normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               return handleWebIntent(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleWebIntent(webView, request.getUrl().toString());
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setType(type);
        webView.loadUrl(url);
        // Page script can then call webview_callbacks.logEvent(name, jsonString) or
        // webview_callbacks.openExternalUrl(url).
        webView.addJavascriptInterface(new JsBridge(getActivity()), "webview_callbacks");
    }

    /**
     * Returns true for tel:, mailto: and sms: links, even when starting the activity fails, so
     * those links never load in the WebView; any other URL returns false.
     */
    private boolean handleWebIntent(CustomWebView wb, String url) {
        Logger.log("telephone call", "handleWebIntent: ");
        //Verify telephone call url
        if(url.startsWith("tel:")){
            url=url.replace("//","");
            // Without CALL_PHONE the number is opened with ACTION_VIEW; with it, ACTION_DIAL is
            // used. Both hand the number to another app instead of placing the call here.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (Exception e) {
                    Logger.log("Exception",e.getMessage());
                }
            }else {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (Exception e) {
                    Logger.log("Exception",e.getMessage());
                }
            }
        return true;
        }else if(url.startsWith("mailto:")){
            url=url.replace("//","");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                // Started with request code 1.
                startActivityForResult(i,1);
            } catch (Exception e) {
                Logger.log("Exception",e.getMessage());
            }
            return true;
        }else if(url.startsWith("sms:")){
            // The sms: URL is passed on unchanged, unlike tel: and mailto:.
            Uri uri=Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(i);
            } catch (Exception e) {
                Logger.log("Exception",e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * All data comes in through the arguments set by newInstance, so it survives when the
     * framework recreates the fragment with this constructor.
     */
    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * header becomes the toolbar title, and type is passed to CustomWebView.setType before
     * loading.
     */
    public static WebViewFragment newInstance(String url, String type, String header) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("type", type);
        bundle.putString("header", header);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isVisible is false unless the fragment is added, shown and attached to the window, and
        // then nothing loads. Otherwise every start reloads from scratch, for example when
        // returning from another app.
        if(isVisible()) {
            if(null == webView) {
                return;
            }

            webView.setVisibility(View.INVISIBLE);
            noRecordsView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            AppHelper.loadImageFromSource(iconView, R.drawable.penguin_walk, false);

            final Bundle args = getArguments();
            // The arguments must have been set through newInstance; a fragment built without them
            // would fail here.
            currentUrl = args.getString("url");
            String type = null;
            // newInstance always stores both keys, so these checks pass even when the stored value
            // is null.
            if(args.containsKey("type")) {
                type = args.getString("type");
            }
            if(args.containsKey("header")) {
                toolbar.setTitle(args.getString("header"));
            }
            loadWebPage(currentUrl, type);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostCallback = (SettingsMenu.ConsentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again when the view is recreated, while unregistering happens only
        // in onDestroy; the check avoids a double registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.web_view_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = view.findViewById(R.id.progress_webview);
        iconView = (ImageView) view.findViewById(R.id.icon);
        webView = (CustomWebView) view.findViewById(R.id.tab_webview);
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(getResources().getColor(R.color.dark_theme_tabs));
        noRecordsView = view.findViewById(R.id.no_records_webview);
        noRecordsView.setVisibility(View.GONE);
        toolbar= (Toolbar) view.findViewById(R.id.tools_toolbar_collapse);
        collapsingToolbar= (CollapsingToolbarLayout) view.findViewById(R.id.tools_collapse_toolbar_layout);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.collapsedToolbar);
        View btnMore=collapsingToolbar.findViewById(R.id.tools_more_button);
        // The more button tells the host about a sharing change by calling onSharingChanged(true).
        btnMore.setOnClickListener(view1 -> hostCallback.onSharingChanged(true));
}

    /**
     * May be called from WebView callbacks at any time, so each view is null-checked. The panel
     * gets a fixed title and its description is hidden.
     */
    private void showNetworkError() {
        if(null != webView) {
            webView.setVisibility(View.INVISIBLE);
        }
        if(null != noRecordsView) {
            noRecordsView.setVisibility(View.VISIBLE);
            TextView title = (TextView) noRecordsView.findViewById(R.id.no_records_title);
            TextView desc = (TextView) noRecordsView.findViewById(R.id.no_records_desc);
            title.setText("Network issue");
            desc.setVisibility(View.GONE);
        }
    }
    /*
     * Will provide for a reload
     * */
    public static class CoachTabEvent{

    }

    /**
     * Posting a CoachTabEvent to the default EventBus reloads currentUrl on the main thread. It
     * skips the reload when there is no view or no URL yet, and unlike onStart it neither clears
     * the cache nor resets the progress views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshCoachTabEvent(CoachTabEvent event){
    if(null != webView)
        if(!TextUtils.isEmpty(currentUrl))
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
