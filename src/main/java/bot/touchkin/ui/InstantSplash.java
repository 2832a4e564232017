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

/**
 * Launcher: a user without tokens goes to ActivityAskName, a returning one to
 * ActivityAnimationSplash with this intent's extras and data.
 */
public class InstantSplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            NavigationActivity.pendingUri = data.toString();
        }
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
            intent = new Intent(this, ActivityAnimationSplash.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.setData(data);
        } else {
            intent = new Intent(this, ActivityAskName.class);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
