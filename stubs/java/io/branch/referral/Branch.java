// Stand-in for the Branch deep-link SDK: no links, no referral data.
package io.branch.referral;

import android.content.Context;

public class Branch {
    private static final Branch instance = new Branch();

    public static void enableLogging() {
    }

    public static void enableTestMode() {
    }

    public static Branch getAutoInstance(Context context) {
        return instance;
    }
}
