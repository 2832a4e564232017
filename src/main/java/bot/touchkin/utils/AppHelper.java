/*
 * Static helpers for an Android chat app. They store and read the lock PIN and referral
 * attribution in the shared ContentPreference and ConfigPreferences singletons, build and open
 * URLs and deep links, load images through Glide, show dialog fragments, convert dp to pixels and
 * run short view animations. Besides the public serverDownResKey string the class keeps no state,
 * so each helper works only from its arguments and those preference stores. Referral data flows
 * from a JSON string through findParamValue into preference keys. Image loading funnels through
 * loadImageWithCallback, which the loadImage variants wrap. Several dialog helpers branch on API
 * level: they pick FullScreenDialog2 on Lollipop and later and FullScreenDialog below it.
 */
package bot.touchkin.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.dialogs.PurchaseOptionsDialog;
import bot.touchkin.ui.dialogs.FullScreenDialog;
import bot.touchkin.ui.dialogs.FullScreenDialog2;
import bot.touchkin.ui.dialogs.PurchaseDialogFragment;
import bot.touchkin.ui.dialogs.ToolInfoDialogFragment;
import bot.touchkin.ui.dialogs.UpdateAppDialogFragment;
import bot.touchkin.ui.feedback.RatingFeedbackDialog;
import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.ui.binding.BindingAdapters;

import inapp.wysa.InAppModel;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Cache;

public class AppHelper {

    /**
     * Public and not final, so any code holding the class can reassign this resource key name.
     */
    public static String serverDownResKey = "res_server_down";

    /**
     * Fired by loadImageWithCallback only after a successful load on its fade-in path; it is never
     * called on failure or when fading is off.
     */
    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Returns whatever ContentPreference holds; hasLockPin treats both null and an empty string as
     * no PIN.
     */
    public static String getLockPin() {
      return  ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LOCK_PIN);
    }

    /**
     * Hours are split off first and left out of the text, so the result is minutes and seconds
     * within the hour. For example, 3,725,000 ms gives hrs 1 and leaves 125,000 ms, which yields
     * mns 2 and scs 5, so the text is "02:05".
     */
    public static String formatDuration(long ms) {
        StringBuffer text = new StringBuffer("");
        long hrs = ms / (1000 * 60 * 60);

        ms = ms % (1000 * 60 * 60);
        int mns = (int) (ms / (60 * 1000));
        ms = ms % (60 * 1000);
        int scs = (int) (ms / (1000));
        text.append(String.format("%02d", mns)).append(":").append(String.format("%02d", scs));
        return text.toString();
    }

    public static void openDeepLink(Context context, String url) {
        try {
            // URI_INTENT_SCHEME lets "intent:" URIs, with their extras, parse as well as plain
            // links; a malformed URI throws and is only logged below.
            Intent dlIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (dlIntent != null) {
                // Adding BROWSABLE and clearing the component and selector means a component named
                // inside the URI is ignored. Only activities that accept browsable links can then
                // match.
                dlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                dlIntent.setComponent(null);
                dlIntent.setSelector(null);
                // Links on the app's own host or scheme are pinned to this package so they open
                // inside this app.
                if (url.contains("links.companion.example") || url.contains("companionapp://")) {
                    dlIntent.setPackage(context.getPackageName());
                }
                // The intent is started only when an activity resolves. NEW_TASK lets a
                // non-activity context start it, and CLEAR_TASK replaces the existing task.
                if (context.getPackageManager().resolveActivity(dlIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    dlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(dlIntent);
                } else if (url.contains("partnerapp://") || url.contains("partnercare://")) {
                    openDeepLink(context, "https://www.carepartner.example");
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed start, ends here and is only logged.
            Logger.log("Exception", e.getMessage());
        }
    }

    /**
     * Parses the JSON into a map and stores the raw $deeplink_path as REFERRER_QUERY. For each of
     * referrer, channel, code and sid it takes the value from the path's "&"-separated parts,
     * falling back to a top-level JSON key of the same name. For example, the path
     * "referrer=abc&code=X1" stores REFERRER "abc" and REFERRER_CODE "X1", and returns "X1". The
     * result is null for null input, for JSON without the path, or when no code is found.
     */
    public static String handleReferralDeepLink(String jsonString) {
        String referrerCode = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            Map<String, Object> params = gson.fromJson(jsonString, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // Both a missing key and a key mapped to JSON null skip all storing, so neither
            // attribution flag nor code is written.
            if (params != null && params.containsKey("$deeplink_path") && params.get("$deeplink_path") != null) {
                String queryParams = params.get("$deeplink_path").toString();
                ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_QUERY, queryParams);
                String[] parts = queryParams.split("&");
                String ref = findParamValue("referrer", parts);
                if (TextUtils.isEmpty(ref) && params.containsKey("referrer")) {
                    // Gson maps JSON numbers to Double, so a numeric value here fails this cast
                    // with ClassCastException, which this method does not catch.
                    ref = (String) params.get("referrer");
                }
                String ch = findParamValue("channel", parts);
                if (TextUtils.isEmpty(ch) && params.containsKey("channel")) {
                    ch = (String) params.get("channel");
                }
                String cd = findParamValue("code", parts);
                if (TextUtils.isEmpty(cd) && params.containsKey("code")) {
                    cd = (String) params.get("code");
                }
                String sid = findParamValue("sid", parts);
                if (TextUtils.isEmpty(sid) && params.containsKey("sid")) {
                    sid = (String) params.get("sid");
                }
                if (!TextUtils.isEmpty(ref)) {
                    ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER, ref);
                }
                if (!TextUtils.isEmpty(ch)) {
                    ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.CHANNEL, ch);
                }
                if (!TextUtils.isEmpty(sid)) {
                    ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.SID, sid);
                }
                // The code decides the outcome. With a code, it is stored and returned; without
                // one, attribution is marked as submitted in ContentPreference instead.
                if (!TextUtils.isEmpty(cd)) {
                    referrerCode = cd;
                    ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_CODE, referrerCode);
                } else {
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SUBMITTED_ATTRIBUTION, true);
                }
            }
        }
        return referrerCode;
    }

    public static String buildDarkModeUrl(String category, String input) {
        // Only an explicit MODE_NIGHT_YES counts as dark, so follow-system or unspecified modes
        // send false even when the screen is dark.
        boolean darkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        input = Uri.parse(input).buildUpon().appendQueryParameter("dark_mode", String.valueOf(darkMode)).build().toString();
        if (TextUtils.isEmpty(category)) {
            return input;
        }
        // The host is concatenated with no separator, so input is expected to be a path starting
        // with "/". For example, category "api" with input "/v1/x" yields that host followed by
        // "/v1/x?dark_mode=false". An empty or unknown category returns the input with only the
        // query added.
        switch (category) {
            case "coach":
                return "https://api.coach.companion.example" + input;
            case "api":
                return "https://api.chatbot.example" + input;
            case "bot":
                return "https://bot.chatbot.example" + input;
            default:
                return input;
        }
    }

    public static String buildUrl(String category, String input) {
        // The parse-and-rebuild pass only normalises through Uri and adds nothing, unlike
        // buildDarkModeUrl.
        input = Uri.parse(input).buildUpon().build().toString();
        if (TextUtils.isEmpty(category)) {
            return input;
        }
        switch (category) {
            case "coach":
                return "https://api.coach.companion.example" + input;
            case "api":
                return "https://api.chatbot.example" + input;
            case "bot":
                return "https://bot.chatbot.example" + input;
            default:
                return input;
        }
    }

    public static Boolean hasLockPin() {
        // A null PIN gives false and any non-empty string gives true; the preference is read
        // twice.
        return getLockPin() != null ? !getLockPin().equals("") : false;
    }

    public static <T> void loadImage(ImageView imageView, T data, boolean animate) {
        // data.toString() runs before loadImageWithCallback's try block, so null data throws
        // NullPointerException to the caller.
        loadImageWithCallback(imageView, new GlideUrlModel(data.toString()), animate, null);
    }

    public static <T> void loadImageFromSource(ImageView imageView, T data, boolean animate) {
        // Strings are first turned into an image source by BindingAdapters.toImageSource; any
        // other model goes to Glide unchanged.
        if (data instanceof String) {
            loadImageWithCallback(imageView, BindingAdapters.toImageSource((String) data), animate, null);
        } else {
            loadImageWithCallback(imageView, data, animate, null);
        }
    }

    public static void trackNotificationClick(Bundle extras) {
        if (extras == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (extras.containsKey("channel")) {
            bundle.putString("channel", extras.getString("channel"));
        }
        // A "source" of "local", in any letter case, selects the local-notification event; every
        // other case, including a missing key, logs the generic click event. A present channel is
        // copied into the event either way.
        if (extras.containsKey("source") && extras.getString("source").equalsIgnoreCase("local")) {
            ChatApplication.logEventOrRetry(new AnalyticsEvent("LOCAL_NOTIFICATION_CLICKED", bundle), true);
        } else {
            ChatApplication.logEventOrRetry(new AnalyticsEvent("NOTIFICATION_CLICKED", bundle), true);
        }
    }

    // Copies string values and numbers (as ints) into a Bundle; other value types are skipped
    public static Bundle mapToBundle(Map<String, Object> map) throws Exception {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof String) {
                bundle.putString(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Double) {
                // intValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; the same
                // holds for the Float branch.
                bundle.putInt(entry.getKey(), ((Double) entry.getValue()).intValue());
            } else if (entry.getValue() instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                bundle.putInt(entry.getKey(), ((Float) entry.getValue()).intValue());
            }
        }
        return bundle;
    }

    /**
     * A null view makes this a no-op. Both paths cache the decoded resource on disk, keep the
     * memory cache and request IMMEDIATE priority. Fading uses centerInside with a cross-fade and
     * a listener; not fading uses fitCenter with dontAnimate and no listener. Any exception while
     * building the request is logged and the view is left as it was.
     */
    public static <T> void loadImageWithCallback(final ImageView imageView, T model, final boolean fadeIn, final LoadCallback loadCallback) {
        if (imageView != null) {
            try {
                RequestManager requestManager = Glide.with(imageView.getContext());
                RequestBuilder requestBuilder;
                if (fadeIn) {

                    if (model.toString().contains(".gif")) {
                        requestManager.asGif();
                    }
                    requestBuilder = requestManager.load(model);
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                    RequestBuilder<Drawable> builder = requestBuilder.apply(new RequestOptions().centerInside()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .priority(Priority.IMMEDIATE).skipMemoryCache(false));
                    // The listener only reports success to loadCallback; both callbacks return
                    // false so Glide still handles the target itself.
                    builder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean b) {
                            // Returning false lets Glide apply its normal failure handling to the
                            // view; loadCallback is not told about failures.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {
                            if (loadCallback != null) {
                                loadCallback.onLoaded();
                            }
                            // False keeps Glide placing the drawable into the view; true would
                            // mean the listener had set it itself.
                            return false;
                        }
                    });
                    builder.into(imageView);
                } else {
                    if (model.toString().contains(".gif")) {
                        requestManager.asGif();
                    }
                    requestBuilder = requestManager.load(model);
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                    requestBuilder.apply(new RequestOptions().fitCenter()
                            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .priority(Priority.IMMEDIATE).skipMemoryCache(false)).into(imageView);
                }
            } catch (Exception e) {
                Logger.log("Exception", e.getMessage());
            }
        }
    }

    public static String truncateText(String text) {
        String truncatedString = "";
        // Null or empty text gives "". Longer text is cut to its first 100 chars, so a 150-char
        // string returns characters 0 to 99.
        if (text != null && !TextUtils.isEmpty(text)) {
            int textLength = text.length();
            if (textLength > 100) {
                truncatedString = text.substring(0, 100);
            } else {
                truncatedString = text;
            }
        }
        return truncatedString;
    }

    /**
     * The analytics bundle keys are "API" and "STATUS"; createApiErrorBundle adds "MESSAGE" on top
     * of this same bundle.
     */
    public static Bundle createApiStatusBundle(String api, int statusCode) {
        Bundle bundle = new Bundle();
        bundle.putString("API", api);
        bundle.putInt("STATUS", statusCode);
        return bundle;
    }

    public static Bundle createApiErrorBundle(String api, int statusCode, String message) {
        Bundle bundle = createApiStatusBundle(api, statusCode);
        bundle.putString("MESSAGE", message);
        return bundle;
    }

    // Returns the value of the first "key=value" part whose key equals param, or "" if none
    private static String findParamValue(String param, String[] params) {
        for (String p : params) {
            // A bare key with no "=" matches and yields "". The prefix check includes "=", so
            // "codex=1" does not match "code".
            if (p.equals(param) || p.startsWith(param + "=")) {
                String[] keyValue = p.split("=");
                // Only the second piece of the split is kept, so "code=a=b" returns "a".
                return keyValue.length > 1 ? keyValue[1] : "";
            }
        }
        return "";
    }

    public static String getFileNameWithoutExtension(String url) {
        // Empty or null input returns the literal text "null", not a null reference.
        if (TextUtils.isEmpty(url)) {
            return "null";
        }

        String filenameWithoutExtension = "";
        if (url != null) {
            filenameWithoutExtension = URLUtil.guessFileName(url, null, null);
            // The extension is cut at the last dot, but only when the first dot is past index 0.
            // So "clip.v2.mp3" becomes "clip.v2", while a name starting with a dot keeps its full
            // text.
            int index = filenameWithoutExtension.indexOf(".");
            if (index > 0) {
                filenameWithoutExtension = filenameWithoutExtension.substring(0, filenameWithoutExtension.lastIndexOf("."));
            }
        } else {
            filenameWithoutExtension = "null";
        }
        return filenameWithoutExtension;
    }

    public static String getHostFromUrl(String fileDownloadUrl) {
        String host = null;
        try {
            // A malformed URL leaves host null after logging, so callers must handle a null
            // result.
            host = new URL(fileDownloadUrl).getHost();
        } catch (MalformedURLException e) {
            Logger.log("Exception", e.getMessage());
        }
        return host;
    }

    public static Intent instagramFollowIntent(PackageManager packageManager, String pageName) {
        // The click event is logged when the intent is built, even if the caller never starts it.
        ChatApplication.logNamedEvent("INSTAGRAM_FOLLOW_CLICKED");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW);

        // When the app is installed, the intent is pinned to its package; otherwise the same
        // address opens in whatever handles web links.
        if (isPackageInstalled("com.instagram.android", packageManager)) {
            instagramIntent.setData(Uri.parse("https://instagram.com/_u/" + pageName));
            instagramIntent.setPackage("com.instagram.android");
            return instagramIntent;
        } else {
            instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/" + pageName));
        }
        return instagramIntent;
    }

    public static Intent facebookGroupIntent(PackageManager packageManager) {
        // The page helper below logs this same event name, so group and page clicks cannot be told
        // apart in analytics.
        ChatApplication.logNamedEvent("FACEBOOK_FOLLOW_CLICKED");
        Intent facebookGroupIntent = new Intent(Intent.ACTION_VIEW);

        // With the native app present, its own scheme and package are used; otherwise a web
        // address is used, which any browser can open.
        if (isPackageInstalled("com.facebook.katana", packageManager)) {
            facebookGroupIntent.setData(Uri.parse("fb://group/1000000000000001"));
            facebookGroupIntent.setPackage("com.facebook.katana");
            return facebookGroupIntent;
        } else {
            facebookGroupIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/companion.group"));
        }
        return facebookGroupIntent;
    }

    public static Intent facebookPageIntent(PackageManager packageManager) {
        ChatApplication.logNamedEvent("FACEBOOK_FOLLOW_CLICKED");
        Intent facebookGroupIntent = new Intent(Intent.ACTION_VIEW);

        // Same native-or-web choice as facebookGroupIntent, but aimed at a page rather than a
        // group.
        if (isPackageInstalled("com.facebook.katana", packageManager)) {
            facebookGroupIntent.setData(Uri.parse("fb://page/1000000000000002"));
            facebookGroupIntent.setPackage("com.facebook.katana");
            return facebookGroupIntent;
        } else {
            facebookGroupIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/companion-page-1000000000000002"));
        }
        return facebookGroupIntent;
    }

    public static void showImageDialog(FragmentManager fragmentManager, String url, String spclass, String tags){
        FullScreenDialog fullScreenDialog = null;
        FullScreenDialog2 fullScreenDialog2 = null;
        // The API level picks the dialog class; both branches use the tag "showImage" and pass
        // true as the last argument.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            fullScreenDialog2 = FullScreenDialog2.newImageInstance(url, spclass, tags, true);
            fullScreenDialog2.showInTransaction(fragmentManager.beginTransaction(), "showImage");
        } else {
            fullScreenDialog = FullScreenDialog.newImageInstance(url, spclass, tags, true);
            fullScreenDialog.showFragment(fragmentManager.beginTransaction(), "showImage");
        }

    }
     public static void showWebView(String url,FragmentManager fragmentManager,String channel , boolean isFromPurchaseDialog) {
           FullScreenDialog fullScreenDialog = null;
           FullScreenDialog2 fullScreenDialog2 = null;
         // On newer devices the tag is "webView" but on older ones it is "showImage", so lookups
         // by tag differ by API level.
         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
               fullScreenDialog2 = FullScreenDialog2.newWebInstance(url, channel, isFromPurchaseDialog);
               fullScreenDialog2.showInTransaction(fragmentManager.beginTransaction(), "webView");
         }
          else {
               fullScreenDialog = FullScreenDialog.newLinkInstance(url, channel, isFromPurchaseDialog);
               fullScreenDialog.showFragment(fragmentManager.beginTransaction(), "showImage");
           }
    }

    public static void showWebViewSimple(String url, FragmentManager fragmentManager, boolean isFromPurchaseDialog) {
        // Passes a null channel; everything else is as in showWebView.
        showWebView(url, fragmentManager, null, isFromPurchaseDialog);
    }

    public static Intent twitterFollowIntent(PackageManager packageManager, String screenName) {
        ChatApplication.logNamedEvent("TWITTER_FOLLOW_CLICKED");
        try {
            // getPackageInfo throws when the app is absent. The empty catch turns any exception
            // into the web fallback, which, unlike the native intent, carries no NEW_TASK flag.
            packageManager.getPackageInfo("com.twitter.android", 0);
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + screenName));
            twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return twitterIntent;
        } catch (Exception e) {
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + screenName));
    }

    public static Intent youtubeChannelIntent(PackageManager packageManager) {
        ChatApplication.logNamedEvent("YOUTUBE_FOLLOW_CLICKED");
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);

        // Both branches use the same web address; the only difference is pinning the intent to the
        // installed app's package.
        if (isPackageInstalled("com.google.android.youtube", packageManager)) {
            youtubeIntent.setData(Uri.parse("https://www.youtube.com/channel/UCexampleChannel00000000"));
            youtubeIntent.setPackage("com.google.android.youtube");
            return youtubeIntent;
        } else {
            youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCexampleChannel00000000"));
        }
        return youtubeIntent;
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Only NameNotFoundException maps to false. On Android 11 and later, a package this
            // app is not allowed to see also reports as not installed.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void tintImage(Context context, ImageView imageView, int colorNuetralId) {
        // Takes a color resource id, not a color value. setColorFilter with a single color tints
        // using SRC_ATOP and replaces any earlier filter.
        imageView.setColorFilter(ContextCompat.getColor(context, colorNuetralId));
    }

    public static boolean matchesRegex(String regexString, String messageToValidate) {
        if (TextUtils.isEmpty(regexString) || TextUtils.isEmpty(messageToValidate))
            return false;
        // Pattern.matches needs the whole string to match, so "\\d+" against "12a" is false. An
        // invalid pattern throws PatternSyntaxException.
        return Pattern.matches(regexString, messageToValidate);
    }

    public static void showRetrySnackbar(final Context mainActivity, String message, View layout, final ResultCallback2<Boolean> callback) {
        // On Lollipop and later an indefinite snackbar offers Retry, which reports true. Older
        // devices only show a long toast, so the callback is never called there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry, v -> callback.onResult(true));
            snackbar.setActionTextColor(mainActivity.getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    // Shows HTML text whose links report their URL to the callback instead of opening it
    public static void linkifyText(TextView textView, String html, final ResultCallback2<String> callback) {
        CharSequence sequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = builder.getSpans(0, sequence.length(), URLSpan.class);
        // With no links the callback receives "action" at once, before the text is set; the text
        // is still shown afterwards.
        if (urls.length == 0) {
            callback.onResult("action");
        }
        for (final URLSpan span : urls) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            // Each URLSpan is swapped for a ClickableSpan over the same range and flags, so a tap
            // reports the URL instead of opening it.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    callback.onResult(span.getURL());
                }
            }, start, end, flags);
            builder.removeSpan(span);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the TextView does not deliver taps to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showPromptDialog(FragmentTransaction transaction) {
        PurchaseDialogFragment dialog = PurchaseDialogFragment.newInstance();
        dialog.setArguments(new Bundle());
        // The caller owns the transaction; the dialog gets an empty arguments bundle and the tag
        // "FragmentTAG".
        dialog.showDialog(transaction, "FragmentTAG");
    }

    public static void showUpdateDialog(FragmentManager fragmentManager) {
        UpdateAppDialogFragment dialog = new UpdateAppDialogFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        dialog.setArguments(new Bundle());
        // The dialog is shown under the tag "updateApplication" with empty arguments.
        dialog.showDialog(transaction, "updateApplication");
    }

    public static void showScienceBehind(FragmentManager fragmentManager, String plan, String title, String description, int planId, boolean isPackage, boolean newCoachFlow, PlansModel.Requirement requirement, String tag) {
        ToolInfoDialogFragment dialogFragment = ToolInfoDialogFragment.newInstance(plan, title, description, planId, isPackage, newCoachFlow, requirement, tag);
        // All arguments go through ToolInfoDialogFragment.newInstance; the dialog is shown under
        // the tag "ScienceBehind".
        dialogFragment.show(fragmentManager.beginTransaction(), "ScienceBehind");
    }

    public static void showWelcomeScreen(FragmentManager fragmentManager, boolean isRatingAllowed, BaseModel baseModel, String source) {
        // Unlike showRatingDialog, this adds a new "rating" fragment without checking for one
        // already attached. commit() throws if the state is already saved.
        Fragment newFragment = new RatingFeedbackDialog();
        Bundle bundle = new Bundle();
        if (baseModel != null) {
            bundle.putSerializable("WELCOME_SCREEN", baseModel);
        }
        bundle.putBoolean("SHOW_WELCOME_SCREEN", isRatingAllowed);
        bundle.putString("source", source);
        newFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(newFragment, "rating");
        transaction.commit();
    }

    /**
     * Options reach PurchaseOptionsDialog only through the bundle keys below; the variation string
     * is stored with putSerializable, which a String satisfies.
     */
    public static void showLongTermPlans(FragmentManager fragmentManager, ArrayList<BootCampModel.CoachPack> coachPacks, PlanDetailsModel selectedPlan, String source, String purchaseOptionsVariation) {
        PurchaseOptionsDialog planSelectionDialog = new PurchaseOptionsDialog();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("channel", source);
        bundle.putSerializable("SELECTED_PLAN", selectedPlan);
        bundle.putSerializable("COACH_PACKS", coachPacks);
        bundle.putSerializable("purchase_options_variant", purchaseOptionsVariation);
        planSelectionDialog.setArguments(bundle);
        planSelectionDialog.showDialog(transaction, "long_term_plans");
    }

    public static void showRatingDialog(FragmentManager fragmentManager, InAppModel baseModel, String source) {
        Fragment newFragment = new RatingFeedbackDialog();
        Bundle bundle = new Bundle();
        if (baseModel != null) {
            bundle.putSerializable("FEEDBACK_MODEL", baseModel);
        }
        bundle.putString("source", source);
        newFragment.setArguments(bundle);
        // Skips adding when a "rating" fragment is already attached. The same tag is used by
        // showWelcomeScreen, so an open welcome screen also blocks this dialog.
        Fragment fragment = fragmentManager.findFragmentByTag("rating");
        if (fragment == null || !fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(newFragment, "rating");
            transaction.commit();
        }
    }

    public static void setLockPin(String pinn) {
        // Stored as given; null or an empty string later makes hasLockPin report false.
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.LOCK_PIN, pinn);

    }

    /**
     * Sets up the image loader once at start-up, so the first image does not pay for it.
     */
    public static void init(Context context) {
        Glide.get(context);
    }

    public static void clearHttpCache(Context context) {
        try {
            // Opens an OkHttp cache over the "botCache" folder with a 10 MiB limit only to delete
            // that folder's contents. An IOException from this is logged.
            File httpCacheDirectory = new File(context.getCacheDir(), "botCache");
            Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
            cache.delete();
            cache.flush();
        } catch (IOException e) {
            Logger.log("Exception", e.getMessage());
        }
    }

    public static int dpToPx(float dp, Context context) {
        // The cast truncates, so 10.9 px becomes 10; dpToPxRounded rounds instead.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxRounded(float dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 7 dp gives 10.5
        // + 0.5 = 11.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    public static float dpToPxByDpi(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp at 480 dpi gives 30.0.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float dpToFloatPx(Context context, float dp) {
        Resources r = context.getResources();
        // Same conversion as dpToPx but keeps the fractional pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    public static void fadeIn(View view, int animationDuration) {
        // Alpha always starts at 0, so an already visible view blinks. Visibility is not changed,
        // so a GONE view stays hidden.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeAnimator.setDuration(animationDuration);
        fadeAnimator.start();
    }

    public static void slideInDown(View view, int animationDuration) {
        // Uses the animation library's fade-in-down effect with a decelerating curve over the
        // given milliseconds.
        YoYo.with(Techniques.FadeInDown)
                .duration(animationDuration)
                .interpolate(new DecelerateInterpolator())
                .playOn(view);
    }

    public static void fadeOut(View view, int animationDuration) {
        // Ends at alpha 0 but leaves the view VISIBLE, so it still takes up layout space and
        // touches.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeAnimator.setDuration(animationDuration);
        fadeAnimator.start();
    }

    public static void slideOutUp(View view, int duration) {
        // Mirror of slideInDown, fading out while moving up.
        YoYo.with(Techniques.FadeOutUp)
                .duration(duration)
                .interpolate(new DecelerateInterpolator())
                .playOn(view);
    }

    public static Intent buildViewIntent(String url) {
        try {
            // If parsing fails, for example on null, an empty Intent with no action or data is
            // returned instead of throwing.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            return new Intent();
        }
    }

    public static void refreshFcmToken() {
        // This method reads FCM_UPDATED_TIME but never writes it. After a successful fetch it only
        // logs the token.
        long fcmRefreshedTime = ContentPreference.getInstance().getLong(ContentPreference.PreferenceKey.FCM_UPDATED_TIME);
        // Refresh at most once every 12 hours
        if ((System.currentTimeMillis() - fcmRefreshedTime) > 43200000L) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                // On failure or a null token, the previously stored token is logged instead.
                if (!task.isSuccessful() || task.getResult() == null) {
                    FcmTokenLogger.logMessage("Firebase fetch token failed ");
                    FcmTokenLogger.logToken(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIRE_BASE__TOKEN));
                    return;
                }
                FcmTokenLogger.logToken(task.getResult());
            });
        }
    }

    public static void sendFeedbackEmail(Context context) {
        // ACTION_SENDTO with a mailto URI restricts the chooser to email apps.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@chatbot.example", null));
        String userName = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.USER_NAME);
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + (userName != null ? userName : "Anonymous"));
        // The support_text string is filled with two ints followed by three strings, so its
        // placeholders must keep that order. Locale.ENGLISH keeps the digits ASCII.
        email.putExtra(Intent.EXTRA_TEXT, String.format(Locale.ENGLISH, context.getString(R.string.support_text), 795, Build.VERSION.SDK_INT,
                Build.MANUFACTURER + " " + Build.MODEL, userName == null ? "Anonymous" : userName,
                context.getString(R.string.app_name)));
        context.startActivity(Intent.createChooser(email, "Send email..."));
    }

    // Maps value onto [min, max] as a fraction; negative results become 0, results above 1 become 1
    public static float clampedFraction(float value, float min, float max) {
        // With value 15, min 10 and max 20 the fraction is 0.5, which is returned unchanged. The
        // upper limit compared against is 1.
        float fraction = (value - min) / (max - min);
        // When min equals max, a value above min gives +Infinity and returns 1, and a value below
        // gives -Infinity and returns 0. A value equal to min gives NaN, which fails both tests
        // and is returned as NaN. For example, value 25 with range 10 to 20 gives 1.5 and returns
        // 1, and value 5 gives -0.5 and returns 0.
        if (!(fraction > 1.0f)) {
            if (fraction <= 0.0f) {
                max = 0.0f;
            } else {
                max = fraction;
            }
        } else {
            max = 1.0f;
        }
        return max;
    }

    public static void dismissDialog(FragmentManager fragmentManager) {
        // Only fragments held directly by this manager are checked, not child managers.
        // dismissAllowingStateLoss works even after the state has been saved.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
