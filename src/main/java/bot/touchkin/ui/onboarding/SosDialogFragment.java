/*
 * Shows a full-screen dialog listing SOS resources and helplines taken from the activity-scoped
 * HomeViewModel, loaded after a short delay behind a progress bar. A tap logs an analytics event
 * and a server event, then its action opens the dialer, a web view, an email or SMS app, a nested
 * choice menu, or a chat screen. Opening and closing the dialog are logged to the server through
 * the same logEvent endpoint.
 */
package bot.touchkin.ui.onboarding;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.ui.adapters.SosAdapter;
import app.databinding2.SosBindingBase;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.SosModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SosDialogFragment extends DialogFragment {

    private HomeViewModel viewModel;
    SosBindingBase sosBinding;
    ProgressBar progressBar;
    /**
     * Holds the value returned by commit in showDialog.
     */
    private int backStackId;

    /**
     * Runs 500 ms after onCreateView. The view model is scoped to the activity from getActivity(), and each
     * run issues a new SOS request.
     */
    private void observeSosList() {
        if (getActivity() == null) {
            return;
        }
        viewModel = new ViewModelProvider(getActivity()).get(HomeViewModel.class);
        // The fragment is the lifecycle owner, so updates stop once it is destroyed. A null list
        // means the request failed or returned a non-200 code.
        viewModel.getSosList().observe(this, sosModels -> {
            if (sosModels != null) {
                progressBar.setVisibility(View.GONE);

                sosBinding.setAdapter(new SosAdapter(viewModel, (sosType, sosContent) -> {
                    // Sent as-is when the tapped item has no action or its type is neither
                    // resources nor helpline.
                    String logValue = "non";
                    switch (sosType) {
                        case "resources":
                            Bundle resourceBundle = new Bundle();
                            resourceBundle.putString("ACTION", sosContent.getAction());
                            resourceBundle.putString("CONTENT", sosContent.getContent());
                            ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("SSS_R_CLICKED", resourceBundle), true);
                            if (!TextUtils.isEmpty(sosContent.getAction())) {
                                logValue = sosContent.getAction();
                                handleSosAction(sosContent);
                            }
                            break;

                        case "helpline":

                            Bundle helplineBundle = new Bundle();
                            helplineBundle.putString("ACTION", sosContent.getAction());
                            helplineBundle.putString("CONTENT", sosContent.getContent());
                            helplineBundle.putString("VALUE", sosContent.getValue());
                            ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("SSS_H_CLICKED", helplineBundle), true);

                            if (!TextUtils.isEmpty(sosContent.getAction())) {
                                logValue = sosContent.getAction();
                                handleSosAction(sosContent);
                            }
                            break;
                    }

                    // One server event is sent per tap, whatever the type, with the action name or
                    // "non" as its value.
                    Map<String, String> map = new HashMap<>();
                    map.put("value", logValue);
                    map.put("type", "sos_screen");
                    BotApiClient.getInstance().getBotApiService().logEvent(map).enqueue(new SosLogCallback(SosDialogFragment.this));
                }));
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Failed to Connect", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Callers must pass a non-empty action, because switching on a null string throws. Actions not
     * listed here do nothing.
     */
    private void handleSosAction(SosModel.SosContent sosContent) {
        switch (sosContent.getAction()) {
            case "phone_number":
                // Both branches only open the dialer with a tel: URI, for example value 123 gives
                // tel:123. The granted permission only selects ACTION_DIAL over ACTION_VIEW.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Uri uri = Uri.parse("tel:" + sosContent.getValue());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    try {
                        // A missing handler app is caught and logged, so the dialog stays open and
                        // usable.
                        startActivity(intent);
                    } catch (Exception exception) {
                        Logger.log("Exception", exception.getMessage());
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + sosContent.getValue()));
                    try {
                        startActivity(intent);
                    } catch (Exception exception) {
                        Logger.log("Exception", exception.getMessage());
                    }
                }
                break;
            case "web_view":
                String url = sosContent.getValue();
                if (url != null)
                    AppHelper.showWebViewSimple(url, getChildFragmentManager(), sosContent.isCrossButton());
                break;
            case "open_secure_webview":
                // The uri field carries the token and the host field carries the base URL for the
                // dark-mode web view.
                String token = sosContent.getUri();
                url = sosContent.gethost();
                AppHelper.showWebView(AppHelper.buildDarkModeUrl(url, token), getChildFragmentManager(), sosContent.getTokenType(), true);
                break;
            case "email":
                String uri = sosContent.getUri();
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    try {
                        // The result comes back to onActivityResult with request code 1.
                        startActivityForResult(intent, 1);
                    } catch (Exception ex) {
                        Logger.log("Exception", ex.getMessage());
                    }
                }
                break;
            case "start_chat":
                startSosChat(sosContent);
                break;
            case "sms":
                try {
                    String smsBody = sosContent.getBody();
                    // Writes the built URI back into the shared model object, for example value
                    // 555 gives sms:555.
                    sosContent.setUri("sms:" + sosContent.getValue());

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sosContent.getUri()));

                    // sms_body is the extra that messaging apps read to prefill the message text.
                    intent.putExtra("sms_body", smsBody);
                    try {
                        startActivityForResult(intent, 1);
                    } catch (Exception ex) {
                        Logger.log("Exception", ex.getMessage());
                    }
                } catch (Exception ex) {
                    Logger.log("Exception", ex.getMessage());
                }
                break;
            case "multiple":
                showMultipleActions(sosContent);
                break;
        }
    }

    /**
     * Each row is tagged with its nested SosContent and runs handleSosAction on click when its
     * action is non-empty. Nested items may carry any other action, including another "multiple".
     */
    private void showMultipleActions(SosModel.SosContent sosContent) {
        Context context = sosBinding.sosContainer.getContext();

        AlertDialog.Builder alertbox = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        alertbox.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.linear_layout, null);
        LinearLayout layout = view.findViewById(R.id.linearLayout);
        // Padding values are raw pixels, not dp.
        layout.setPadding(30, 30, 30, 30);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.removeAllViews();

        for (int i = 0; i < sosContent.getMultipleActions().size(); i++) {
            TextView textView = new TextView(sosBinding.sosContainer.getContext());
            textView.setPadding(30, 30, 30, 30);
            textView.setText(sosContent.getMultipleActions().get(i).getText());
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            textView.setTextColor(ContextCompat.getColor(sosBinding.sosContainer.getContext(), R.color.coach_card_text));

            layout.addView(textView);
            // The row's own model is stored as its tag, so the click handler does not capture the
            // loop index.
            textView.setTag(R.string.object_key, sosContent.getMultipleActions().get(i));
            textView.setOnClickListener(v -> {
                SosModel.SosContent item = (SosModel.SosContent) v.getTag(R.string.object_key);
                if (!TextUtils.isEmpty(item.getAction())) {
                    handleSosAction(item);
                }
            });
        }

        alertbox.setView(view);
        alertbox.show();
    }

    private void startSosChat(SosModel.SosContent sosContent) {

        // Resets the chat screen's static flag before launching it.
        ChatFragment.sessionResumed = false;

        Intent intent = new Intent(getActivity(), WysaChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sosItem", sosContent);
        intent.putExtras(bundle);
        // Started from the activity with request code 432, so the result goes to the activity and
        // not to this dismissed fragment.
        getActivity().startActivityForResult(intent, 432);
        dismiss();

        FragmentActivity activity = getActivity();
        activity.overridePendingTransition(R.anim.stays, R.anim.stays);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists after super.onStart, and MATCH_PARENT on both axes makes the
        // dialog fill the screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the analytics event and sends the server "open" event once per fragment creation.
        ChatApplication.logNamedEvent("SSS_CLICKED");

        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.DayNight;
        setStyle(style, theme);

        Map<String, String> map = new HashMap<>();
        map.put("value", "open");
        map.put("type", "sos_screen");
        logSosEvent(map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.status_bar));
        }
        getDialog().getWindow().getAttributes().windowAnimations = R.style.forNowsliderDialog;
        getDialog().getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
        // Window.requestFeature must run before the dialog's content view is set, which is why it
        // sits here, before the binding is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        sosBinding = DataBindingUtil.inflate(inflater, R.layout.sos_dialog_fragment, container, false);
        sosBinding.setFragment(this);
        progressBar = sosBinding.getRoot().findViewById(R.id.sos_progress_bar);
        // The MULTIPLY mode tints the spinner with the SOS color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.sos_color), PorterDuff.Mode.MULTIPLY);

        scheduleSosLoad();
        return sosBinding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCloseClick(View view) {
        Map<String, String> map = new HashMap<>();
        map.put("value", "close");
        map.put("type", "sos_screen");
        logSosEvent(map);
        dismiss();
    }

    public void scheduleSosLoad() {
        progressBar.setVisibility(View.VISIBLE);
        // The no-argument Handler posts to the current thread's looper, which is the main thread
        // here. Each call schedules another observeSosList and so another SOS request.
        new Handler().postDelayed(this::observeSosList, 500);
    }

    /**
     * Fire and forget: both outcomes are ignored, so a logging failure never affects the dialog.
     */
    void logSosEvent(Map<String, String> queryMap) {
        Call<Map> call = BotApiClient.getInstance().getBotApiService().logEvent(queryMap);
        call.enqueue(new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {
                Logger.log("", "");
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {

            }
        });
    }

    /**
     * commit returns a back stack identifier only when the caller's transaction was added to the
     * back stack; otherwise it returns a negative value.
     */
    public int showDialog(FragmentTransaction transaction, String tag) {

        transaction.add(this, tag);
        backStackId = transaction.commit();
        return backStackId;
    }
}
