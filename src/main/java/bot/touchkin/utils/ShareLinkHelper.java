package bot.touchkin.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the referral link that BaseBillingActivity reads back: path "referrer" with the code.
 */
public class ShareLinkHelper {
    public void buildLink(Context context, String code, ResultCallback2<String> callback) {
        callback.onResult(new Uri.Builder().scheme("exampleapp").authority("referrer")
                .appendQueryParameter("code", code)
                .appendQueryParameter("channel", "referral")
                .build().toString());
    }
}
