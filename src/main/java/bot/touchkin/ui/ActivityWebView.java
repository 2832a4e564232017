/*
 * Opens the PlansModel.Item from the "ITEM" extra, paints its gradient on the overlay view when it
 * has one, and loads its web URL in a WebView with JavaScript on. The overlay covers the page
 * until loading finishes, and the back view just finishes the activity.
 */
package bot.touchkin.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import bot.touchkin.model.PlansModel;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

/**
 * Shows the web page of the PlansModel.Item passed as "ITEM", over the item's background.
 */
public class ActivityWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web_view);
        findViewById(R.id.back_tv).setOnClickListener(view -> finish());
        PlansModel.Item item = (PlansModel.Item) getIntent().getSerializableExtra("ITEM");
        View overlay = findViewById(R.id.only_for_webView);
        // Without background details or a gradient, the overlay keeps its look from the layout.
        if (item.getBackgroundDetails() != null && item.getBackgroundDetails().getGradient() != null) {
            BindingAdapters.setGradient(overlay, item.getBackgroundDetails().getGradient().getColors());
        }
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Later page loads call this again, but the overlay simply stays gone.
                overlay.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(item.getWebUrl());
    }
}
