/*
 * Loads an informed-consent document from the coach service and renders its text, signature image,
 * name field and footer buttons, then passes the user's accept or decline to the hosting activity.
 * onActivityCreated starts loadConsent and stores the context that showConsent and styleCta use
 * for views and colours. A successful response goes to showConsent, which builds one TextView per
 * footer CTA and wires the name input. Typing validates the name against the consent's regex,
 * mirrors it into the signature text and restyles the first CTA. Accept renders that text as a PNG
 * signature and hashes the name before the CTA goes to the listener, and scroll depth is bucketed
 * while reading and logged on detach.
 */
package bot.touchkin.ui.coach;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Cta;
import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.model.InformedConsentModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

import app.databinding2.InformedConsentBinding;
import common.ui.binding.BindingAdapters;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InformedConsentFragment extends Fragment {
    /**
     * Starts true and is recomputed on each keystroke from the consent regex; accept is refused
     * while it is false.
     */
    private boolean nameValid = true;
    /**
     * The hosting activity, cast in onAttach; the cast throws unless the activity implements
     * InformedConsentListener.
     */
    private InformedConsentListener listener;
    /**
     * Last scroll bucket recorded, sent as the "percentage" of IC_SCROLLED in onDetach; it stays 0
     * if the reader never scrolls past 15%.
     */
    private int scrollPercentage = 0;
    /**
     * Taken from the name input in onActivityCreated and used to build CTA views and resolve
     * colours and drawables.
     */
    private Context context;
    private InformedConsentBinding binding;

    /**
     * Expects the first child of ctaContainer to be a CTA built by showConsent and tagged with its
     * Cta; an invalid name draws it disabled.
     */
    private void refreshFirstCta(boolean valid) {
        TextView tv = ((TextView) binding.ctaContainer.getChildAt(0));
        styleCta(tv, (Cta) tv.getTag(), !valid);
    }

    private void showConsent(InformedConsentModel consent) {
        ChatApplication.logNamedEvent("IC_SEEN");
        AppHelper.fadeIn(binding.contentLayout, 500);
        binding.scrollView.setVisibility(View.VISIBLE);
        binding.setConsent(consent);
        AppHelper.linkifyText(binding.consentText, consent.getConsentText(), url -> {
            if (url.contains("http")) {
                AppHelper.showWebViewSimple(url, getActivity().getSupportFragmentManager(), true);
            }
        });
        // The binding flag lets the layout react to a footer with no CTAs; in that case the loop
        // below adds nothing.
        binding.setCtaListEmpty(consent.getConsentFooter().getCtaList() == null || consent.getConsentFooter().getCtaList().isEmpty());
        List<Cta> ctas = consent.getConsentFooter().getCtaList();
        if (ctas != null && !ctas.isEmpty()) {
            for (int i = 0; i < ctas.size(); i++) {
                Cta cta = ctas.get(i);
                TextView ctaButton = new TextView(context);
                ctaButton.setText(cta.getTitle());
                ctaButton.setPadding(50, 50, 50, 50);
                ViewUtils.applyTextStyle(ctaButton);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    ctaButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                ctaButton.setGravity(Gravity.CENTER);
                ctaButton.setTextSize(16f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ctaButton.setLetterSpacing(0.1f);
                // Every CTA starts in the disabled look; only the first one is restyled later, as
                // the name changes.
                styleCta(ctaButton, cta, true);
                // The consent version is copied onto each Cta, so the object the listener receives
                // identifies which consent was answered.
                cta.setConsentVersion(consent.getConsentVersion());
                ctaButton.setTag(cta);
                ctaButton.setOnClickListener(v -> {
                    Cta obj = (Cta) v.getTag();
                    if (obj == null) {
                        return;
                    }
                    // Accept is sent only when prepareCtaSubmission accepts the name and fills the
                    // signature fields; decline is forwarded as is, and any other action type does
                    // nothing.
                    if (obj.getActionType().equals("accept")) {
                        if (prepareCtaSubmission(obj)) {
                            listener.postInformedConsent(obj);
                        }
                    } else if (obj.getActionType().equals("decline")) {
                        listener.postInformedConsent(obj);
                    }
                });

                binding.ctaContainer.addView(ctaButton);
            }
        }

        // The decoded signature is moved from the image source onto a tinted background drawable,
        // so it is drawn in the coach_card_text colour.
        if (!TextUtils.isEmpty(consent.getConsentFooter().getSignatureBase64())) {
            binding.signatureImage.setImageBitmap(decodeSignature(consent.getConsentFooter().getSignatureBase64()));
            Drawable drawable = binding.signatureImage.getDrawable();
            binding.signatureImage.setImageBitmap(null);
            BindingAdapters.setTintedBackground(binding.signatureImage, drawable, R.color.coach_card_text);
        }

        binding.nameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Regex and error text are read from the consent on each keystroke; the trimmed
                // text is both validated and copied into signatureText, which captureSignature
                // later draws.
                String regex = consent.getConsentFooter().getTextInput().getRegex();
                String errorText = consent.getConsentFooter().getTextInput().getErrorText();
                validateInput(regex, charSequence.toString().trim(), errorText);
                binding.signatureText.setText(charSequence.toString().trim());
            }

            public void afterTextChanged(Editable editable) {

            }
        });
        // Posting the scroll lets the touch finish first, then scrolls to 100 pixels past the
        // footer, since the window does not resize for the keyboard. Returning false lets the
        // field still take focus.
        binding.nameInput.setOnTouchListener((v, event) -> {
            new Handler(Looper.myLooper()).post(() -> {
                binding.scrollView.smoothScrollTo(0, binding.footerLayout.getBottom() + 100);
            });
            return false;
        });
        // Buckets how far the consent text was scrolled, reported as IC_SCROLLED.
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Scroll position over the scrollable range gives the percent. For example, scrollY
            // 480 with content bottom 2000 and view height 800 gives 480/1200*100 = 40, which
            // records 50. Values from 50 to 100 record 75, exactly 100 records 100, and exact
            // boundaries such as 50 keep the previous bucket.
            double percent = ((double) binding.scrollView.getScrollY()) / (binding.scrollView.getChildAt(0).getBottom() - binding.scrollView.getHeight()) * 100;
            if (percent < 25 && percent > 15)
                scrollPercentage = 25;
            else if (percent < 50 && percent > 25)
                scrollPercentage = 50;
            else if (percent < 75 && percent > 50)
                scrollPercentage = 75;

            else if (percent < 100 && percent > 75)
                scrollPercentage = 75;
            else if (percent == 100)
                scrollPercentage = 100;

        });
    }

    /**
     * Flag 0 is Base64.DEFAULT; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    private Bitmap decodeSignature(String signatureBase64) {
        byte[] decodedBytes = Base64.decode(signatureBase64, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    private void loadConsent() {
        binding.progressBar.setVisibility(View.VISIBLE);
        // Requests the consent for the current theme: the flag is true when the default night mode
        // is 2, AppCompatDelegate's MODE_NIGHT_YES.
        BotApiClient.getInstance().getCoachService().getInformedConsent(AppCompatDelegate.getDefaultNightMode() == 2).enqueue(new Callback<InformedConsentModel>() {
            @Override
            public void onResponse(Call<InformedConsentModel> call, Response<InformedConsentModel> response) {
                // The fragment may be detached by the time the response lands; returning avoids
                // touching its resources and views.
                if (!isAdded())
                    return;
                if (response.code() == 200 && response.body() != null) {
                    showConsent(response.body());
                    binding.progressBar.setVisibility(View.GONE);
                } else {
                    binding.progressBar.setVisibility(View.GONE);
                    // Both failure paths offer a retry snackbar that runs loadConsent again,
                    // showing the progress bar from the start.
                    AppHelper.showRetrySnackbar(context, getResources().getString(R.string.internal_server_error), binding.backButton, v -> loadConsent());
                }

            }

            @Override
            public void onFailure(Call<InformedConsentModel> call, Throwable t) {
                if (!isAdded())
                    return;
                binding.progressBar.setVisibility(View.GONE);
                AppHelper.showRetrySnackbar(context, getResources().getString(R.string.server_error), binding.backButton, v -> loadConsent());
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.informed_consent, container, false);
        if (getActivity() != null) {
            // SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing or panning the window;
            // the name field's touch handler scrolls instead.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        return binding.getRoot();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (InformedConsentListener) context;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private String captureSignature() {
        // Draws signatureText at its current laid-out size into an ARGB bitmap and returns it as
        // Base64 PNG; createBitmap throws for zero width or height, so this needs the view laid
        // out.
        Bitmap bmp = Bitmap.createBitmap(binding.signatureText.getWidth(), binding.signatureText.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        binding.signatureText.draw(canvas);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    // SHA-1 hex digest, left-padded with zeros to its full 40 characters.
    private String sha1Hex(String hash) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] array = digest.digest(hash.getBytes());

            // Signum 1 reads the digest as a positive number, so toString(16) has no minus sign
            // but drops leading zero digits, which the loop restores. For example, a digest
            // starting with byte 0x0a yields 39 digits and gets one zero. If SHA-1 were
            // unavailable, the input would come back unchanged.
            BigInteger bi = new BigInteger(1, array);
            hash = bi.toString(16);
            while (hash.length() < 40) {
                hash = "0" + hash;
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }

    // While disabled, the CTA is drawn in its inactive look.
    private void styleCta(TextView v, Cta cta, boolean disabled) {
        // The Cta style picks the look: "filled" is an orange tinted button with elevation,
        // "border" an outlined drawable, and any other style plain bold text on which the disabled
        // flag has no effect.
        switch (cta.getStyle()) {
            case ("filled"):
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    v.setElevation(5f);
                if (disabled) {
                    BindingAdapters.setTintedBackground(v, ContextCompat.getDrawable(context, R.drawable.rounded_button_orange_bg), R.color.card_disabled);
                    v.setTextColor(ContextCompat.getColor(context, R.color.text_disabled));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        v.setElevation(0f);
                } else {
                    BindingAdapters.setTintedBackground(v, ContextCompat.getDrawable(context, R.drawable.rounded_button_orange_bg), R.color.org);
                    v.setTextColor(ContextCompat.getColor(context, R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        v.setElevation(5f);
                }
                break;
            case ("border"):
                if (disabled) {
                    BindingAdapters.setTintedBackground(v, ContextCompat.getDrawable(context, R.drawable.org_round_border), R.color.de_dass_btn_bg);
                    v.setTextColor(ContextCompat.getColor(context, R.color.de_dass_btn_text_bg));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        v.setElevation(0f);
                } else {
                    v.setBackground(ContextCompat.getDrawable(context, R.drawable.org_round_border));
                    v.setTextColor(ContextCompat.getColor(context, R.color.org));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        v.setElevation(0f);
                }
                break;
            default:
                v.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                v.setTextColor(ContextCompat.getColor(context, R.color.coach_card_text));
                v.setText(cta.getTitle());
                break;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean prepareCtaSubmission(Cta cta) {
        // Both values are trimmed; signatureText mirrors the name input, so the two normally
        // match.
        String fName = binding.nameInput.getText() != null ? binding.nameInput.getText().toString().trim() : "";
        String fSignHash = binding.signatureText.getText() != null ? binding.signatureText.getText().toString().trim() : "";
        // Refused with a toast, and nothing sent, when the latest regex check failed or the name
        // is blank.
        if (!nameValid || TextUtils.isEmpty(fName)) {
            Toast.makeText(context, "Please enter a valid name", Toast.LENGTH_SHORT).show();
            return false;
        }
        cta.setSignatureBase64(captureSignature());
        // Name and its SHA-1 hash are set only when the signature text still equals the typed
        // name; otherwise the Cta carries only the signature image.
        if (fName.equals(fSignHash)) {
            cta.setFullName(fSignHash);
            cta.setFullNameHash(sha1Hex(fSignHash));
        }
        return true;
    }

    private void validateInput(String regex, String input, String error) {
        // Each keystroke recomputes validity and reflects it both in the first CTA's style and in
        // the input's error text, where null clears the error.
        nameValid = AppHelper.matchesRegex(regex, input);
        refreshFirstCta(nameValid);
        binding.nameInputLayout.setError(nameValid ? null : error);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retrofit delivers callbacks on the main thread after this method returns, so context is
        // assigned before showConsent uses it.
        loadConsent();
        context = binding.nameInput.getContext();
        binding.backButton.setOnClickListener(v -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

    }

    /**
     * Implemented by the hosting activity; postInformedConsent receives the tapped accept or
     * decline Cta.
     */
    public interface InformedConsentListener extends ContactHost.Navigator {
        void postInformedConsent(Cta cta);

        void onContactSelected(EmergencyContactModel selectedContact);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Logs the bucket last recorded, once, when the fragment leaves its activity.
        Bundle bundle = new Bundle();
        bundle.putInt("percentage", scrollPercentage);
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("IC_SCROLLED", bundle));
    }
}
