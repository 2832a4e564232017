// Stand-in for the Branch deep-link SDK: no network; a session reports the link that opened the app.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static final Branch instance = new Branch();

    public static void enableLogging() {
    }

    public static void enableTestMode() {
    }

    public static Branch getAutoInstance(Context context) {
        return instance;
    }

    /**
     * Calls the listener once with the referring parameters, as Branch reports them: for a link of
     * the app's link domain (an https link), its query parameters and its "$deeplink_path" (the
     * link without scheme and host, "referrer?code=..."); for a link of the app's own scheme only
     * that it was no Branch link; empty when the app was not opened by a link.
     */
    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            if (data != null && "https".equals(data.getScheme())) {
                for (String name : data.getQueryParameterNames()) params.put(name, data.getQueryParameter(name));
                String path = String.join("/", data.getPathSegments());
                if (data.getQuery() != null) path += "?" + data.getQuery();
                params.put("$deeplink_path", path);
                params.put("+clicked_branch_link", true);
            } else if (data != null) {
                params.put("+clicked_branch_link", false);
                params.put("+non_branch_link", data.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (callback != null) callback.onInitFinished(params, null);
        return true;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
