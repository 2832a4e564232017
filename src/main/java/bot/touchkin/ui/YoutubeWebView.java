/*
 * Shows a URL passed through the "url" extra in an in-app WebView with JavaScript enabled, hiding
 * a placeholder view once a page finishes loading. launch builds the intent that onCreate reads.
 */
package bot.touchkin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bot.wysa.ascension.R;

public class YoutubeWebView extends Activity {
    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, YoutubeWebView.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web_view);
        findViewById(R.id.back_tv).setOnClickListener(view -> finish());
        String url = getIntent().getStringExtra("url");
        // With no URL nothing is loaded and the placeholder stays visible; the back view still
        // finishes the activity.
        if (url != null) {
            WebView myWebView = findViewById(R.id.webview);
            myWebView.getSettings().setJavaScriptEnabled(true);

            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // This setting only exists from API 17 on; it lets media start without a tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                myWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after each finished page load, not just the first, so hiding is
                    // repeated harmlessly.
                    findViewById(R.id.only_for_webView).setVisibility(View.GONE);
                }
            });
            myWebView.loadUrl(url);
        }
    }
}
