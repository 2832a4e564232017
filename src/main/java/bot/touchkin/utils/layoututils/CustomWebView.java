package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Collections;

import base.wysa.db.ContentPreference;

/**
 * The app's WebView. The type of the shown page is its accessibility label and names the token a
 * page needs: "coach" pages load with the coach token, "chat" pages with the chat token, each as
 * an Authorization bearer header.
 */
public class CustomWebView extends WebView {
    private String type;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(String type) {
        this.type = type;
        setContentDescription(type);
    }

    @Override
    public void loadUrl(String url) {
        String token = null;
        if ("coach".equals(type)) {
            token = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN);
        } else if ("chat".equals(type)) {
            token = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN);
        }
        if (TextUtils.isEmpty(token)) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, Collections.singletonMap("Authorization", "Bearer " + token));
        }
    }

    /**
     * A page closing itself dismisses its dialog only when the dialog was opened for a URL.
     */
    public static boolean isDismissibleUrl(String url) {
        return !TextUtils.isEmpty(url);
    }
}
