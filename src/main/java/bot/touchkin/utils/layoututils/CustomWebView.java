package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView; the type of the shown page is its accessibility label.
 */
public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(String type) {
        setContentDescription(type);
    }

    /**
     * A page closing itself dismisses its dialog only when the dialog was opened for a URL.
     */
    public static boolean isDismissibleUrl(String url) {
        return !TextUtils.isEmpty(url);
    }
}
