// Stand-in for the Branch deep-link SDK: no links, no referral data.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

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

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        return false;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
