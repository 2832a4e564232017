/*
 * Shows one session-summary card full screen from the ShareDataModel passed under the "data"
 * extra. The card's date is parsed and reformatted, its text is bound, and its background gradient
 * is taken from the day or night variant according to the IS_DAY preference. Leaving through
 * finishActivity logs which card was closed and the length of its trimmed text before going back.
 */
package bot.touchkin.ui.journey;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.databinding2.ActivityFullscreenDetailsBinding;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel.ShareDataModel;
import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FullscreenDetails extends AppCompatActivity {

    ActivityFullscreenDetailsBinding binding;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content-transitions feature has to be requested before setContentView on the next
        // step adds the content. Both this window feature and setStatusBarColor need API 21, hence
        // the shared version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fullscreen_details);

        Bundle bundle = getIntent().getExtras();


        // Without a usable "data" extra, the date, text and gradient stay unbound, but the title
        // and body text sizes are still matched below.
        if (bundle != null && bundle.containsKey("data")) {
            ShareDataModel dataModel = (ShareDataModel) bundle.get("data");
            if (dataModel != null) {
                // The stored date is parsed as an ISO-8601 instant and shown as an abbreviated
                // month, a two-digit day and a four-digit year.
                Instant instant = Instant.parse(dataModel.getDate());
                DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM dd, yyyy");
                binding.setDate(instant.toString(formatter));
                binding.setText(dataModel.getText());
                if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY)) {
                    BindingAdapters.setGradientColors(binding.gradientView, dataModel.getShareModelBg().getBackgroundDay().getGradient().getColors());
                } else {
                    BindingAdapters.setGradientColors(binding.gradientView, dataModel.getShareModelBg().getBackgroundNight().getGradient().getColors());
                }
            }
        }

        ViewUtils.matchTextSizes(binding.titleView, binding.bodyView);
    }

    /**
     * Takes a View so it can act as a click handler. "currentCard" is the 1-based position string
     * that CardPageFragment copied into these extras, and SIZE counts characters after trimming.
     * The event is logged only when extras exist, but onBackPressed runs in every case.
     */
    public void finishActivity(View view) {
        Bundle bundle = new Bundle();
        Bundle argBundle = getIntent().getExtras();
        if (argBundle != null) {
            String index = (String) argBundle.get("currentCard");
            ShareDataModel dataModel = (ShareDataModel) argBundle.get("data");
            if (dataModel != null) {
                bundle.putString("SIZE", String.valueOf(dataModel.getText().trim().length()));
            }
            bundle.putString("INDEX", index);
            ChatApplication.logAnalyticsEvent(new AnalyticsEvent("SESSION_SUMMARY_ITEM_CLOSED", bundle));
        }
        onBackPressed();
    }
}
