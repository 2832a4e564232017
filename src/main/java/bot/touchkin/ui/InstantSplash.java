package bot.touchkin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import base.wysa.db.ContentPreference;

import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.ActivityAnimationSplash;
import bot.touchkin.ui.onboarding.v2.ActivityAskName;
import bot.touchkin.utils.AppHelper;

import io.branch.referral.Branch;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Launcher: a user without tokens goes to ActivityAskName (a link is left in
 * NavigationActivity.pendingUri for after sign-up, a referrer link's code kept for the sign-up to
 * redeem); a returning one goes to
 * ActivityAnimationSplash with this intent's extras, or with a link straight to NavigationActivity,
 * which handles the link once its tabs are built.
 */
public class InstantSplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // Branch reports a referral link later; its code is stored and its path left for
        // NavigationActivity, which redeems the code.
        Branch.getAutoInstance(this).initSession((referringParams, error) -> {
            if (error == null && referringParams != null && AppHelper.handleReferralDeepLink(referringParams.toString()) != null) {
                NavigationActivity.pendingUri = referringParams.optString("$deeplink_path");
            }
        }, data, this);

        ContentPreference preferences = ContentPreference.getInstance(getApplicationContext());
        Intent intent;
        if (preferences.contains(ContentPreference.PreferenceKey.TOKEN) && preferences.contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
            intent = new Intent(this, data != null ? NavigationActivity.class : ActivityAnimationSplash.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.setData(data);
        } else {
            if (data != null) {
                NavigationActivity.pendingUri = data.toString();
                // A referrer link's query (code, channel, sid) is kept for the sign-up, as
                // BaseBillingActivity.handleDeepLink keeps it.
                String host = data.getPathSegments().isEmpty() ? data.getHost() : data.getPathSegments().get(0);
                if ("referrer".equalsIgnoreCase(host) && data.getQuery() != null) {
                    AppHelper.handleReferralDeepLink(new JSONObject(Collections.singletonMap("$deeplink_path", data.getQuery())).toString());
                }
            }
            intent = new Intent(this, ActivityAskName.class);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
