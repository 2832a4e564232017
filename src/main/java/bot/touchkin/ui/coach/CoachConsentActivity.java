/*
 * Opens either the informed-consent or the emergency-contact fragment, chosen by the action in the
 * "STEP_OBJECT" extra, and posts what the fragment submits to the coach service. Both submit paths
 * share lastClickTime for a one-second debounce and show a loader while the request runs. On
 * success they log an analytics event tagged with the step's source, show a toast and leave
 * through onBackPressed, which always sets RESULT_OK. Errors show a toast and keep the screen
 * open.
 */
package bot.touchkin.ui.coach;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Cta;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.wysa.ascension.R;

import app.databinding2.LoaderContainerBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachConsentActivity extends BaseBillingActivity implements InformedConsentFragment.InformedConsentListener {
    LoaderContainerBinding binding;
    /**
     * Shared by both submit methods, so a tap on either within 1000 ms of the last accepted tap is
     * ignored.
     */
    private long lastClickTime = 0;
    /**
     * Replaced in onCreate by the step's source when it has one, and attached to every analytics
     * event.
     */
    private String source="not-specified";

    /**
     * Logs eventName with the CTA detail and the screen's source, for example ECD_SUBMITTED with
     * source "coach_menu".
     */
    private void trackConsentEvent(String detail, String eventName){
        Bundle bundle=new Bundle();
        bundle.putString("CTA", detail);
        bundle.putString("source",source);
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent(eventName,bundle));
    }

    @Override
    public void onContactSelected(EmergencyContactModel contactModel){
        // Example: taps at 5000 ms and 5600 ms; the second is dropped because 600 is not greater
        // than 1000.
        if ((SystemClock.elapsedRealtime() - lastClickTime) > 1000) {
            lastClickTime = SystemClock.elapsedRealtime();
            binding.loaderView.setVisibility(View.VISIBLE);
            // The request body wraps the contact's details list under the single key "details".
            Map<String, List<EmergencyContactModel.Details>> dataMap = new HashMap<>();
            dataMap.put("details", contactModel.getDetails());
            BotApiClient.getInstance().getCoachService().postEmergencyDetails(dataMap).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Success here needs both a 200 and a body, unlike postInformedConsent, which
                    // checks only the code.
                    if (response.code() == 200 && response.body() != null) {
                        trackConsentEvent(contactModel.getCta().getTitle(),"ECD_SUBMITTED");
                        binding.loaderView.setVisibility(View.GONE);
                        Toast.makeText(CoachConsentActivity.this, "Submitted successfully", Toast.LENGTH_SHORT).show();
                        // Leaves with RESULT_OK, so CoachChatActivity reloads its menu and chat.
                        onBackPressed();
                    } else {
                        Toast.makeText(CoachConsentActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                        binding.loaderView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    binding.loaderView.setVisibility(View.GONE);
                    Toast.makeText(CoachConsentActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void postInformedConsent(Cta ctaModel){
        if ((SystemClock.elapsedRealtime() - lastClickTime) > 1000) {
            lastClickTime = SystemClock.elapsedRealtime();
            binding.loaderView.setVisibility(View.VISIBLE);

            BotApiClient.getInstance().getCoachService().postInformedConsent(ctaModel).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only the status code decides success; the body is not read.
                    if (response.code() == 200) {
                        trackConsentEvent(ctaModel.getActionType(),"IC_SUBMITTED");
                        Toast.makeText(CoachConsentActivity.this, "Submitted successfully", Toast.LENGTH_SHORT).show();
                        binding.loaderView.setVisibility(View.GONE);
                        onBackPressed();
                    } else {
                        Toast.makeText(CoachConsentActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                        binding.loaderView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(CoachConsentActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    binding.loaderView.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Set on every exit, including the error exits in onCreate, so the caller gets RESULT_OK
        // whether or not anything was submitted.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.bottom_tabs_background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_tabs_background));
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coach_consent);
        // Expects the launch intent to carry extras; getExtras() is dereferenced directly.
        DataItem.Steps mStepObject = (DataItem.Steps) getIntent().getExtras().getSerializable("STEP_OBJECT");
        String action="";
        if (mStepObject != null) {
            source = mStepObject.getmSource() != null ? mStepObject.getmSource() : "not-specified";
            action=mStepObject.getAction();
            // When the step has a CTA, the CTA's action overrides the step's own action.
            if(mStepObject.getCta()!=null)
                action=mStepObject.getCta().getAction();
        }

        // An empty or unrecognised action shows an error toast and closes the screen at once.
        if (!TextUtils.isEmpty(action)) {
            Bundle b=new Bundle();
            b.putString("source",source);
            if (action.equals("open_informed_consent")) {
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("IC_OPENED", b));
                InformedConsentFragment fragment = new InformedConsentFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(binding.fragmentContainer.getId(), fragment, "");
                transaction.commit();
            } else if (action.equals("open_emergency_contact")) {
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("ECD_OPENED",b));
                EmergencyContactFragment fragment = new EmergencyContactFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(binding.fragmentContainer.getId(), fragment, "");
                transaction.commit();
            } else {
                Toast.makeText(CoachConsentActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } else {
            Toast.makeText(CoachConsentActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

}
