/*
 * Resets the app after the user confirms. showResetConfirmation asks first, then shows a progress
 * dialog the user cannot cancel and cancels scheduled notifications before calling logout2.
 * logout2 sends the logout request. When the server reply counts as success, clearAppData wipes
 * local state before the callback runs: the image memory cache, the fit alarm, content
 * preferences, a posted LogoutEvent, the database and launcher shortcuts. The callback then resets
 * night mode, logs an event and finishes the activity, or shows a connectivity toast on failure.
 * Each cleanup step is wrapped on its own, so an exception in one still lets the later steps run.
 */
package bot.touchkin.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import app.common.events.LogoutEvent;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.services.LocalNotification.NotificationScheduler;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.utils.FitAlarm;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ShortcutHelper;
import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutHelper {


    public static void clearAppData(Context context) {
        try {
            Glide.get(context).clearMemory();
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        try {
            FitAlarm.getInstance().cancelFitAlarm(context);
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        try {
            ContentPreference.getInstance().clearAll();
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        // Subscribers on the default EventBus get a LogoutEvent with action "logout" after
        // preferences are cleared and before the database is cleared.
        try {
            LogoutEvent event = new LogoutEvent();
            event.setAction("logout");
            EventBus.getDefault().post(event);
        } catch (Exception e) {
        }

        try {
            DatabaseHelper.getInstance().clearDatabase();
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }

        // Shortcut removal only runs on API 25 (N_MR1) and above, the level where launcher
        // shortcuts were introduced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            ShortcutHelper.removeShortcuts(context);
    }



    private static void logout2(final Context context, final LogoutCallback callback) {
        try {
            // Cancelling every queued and running call on the shared OkHttp dispatcher first stops
            // earlier requests from finishing after the reset. The logout call is enqueued
            // afterwards, so it is not cancelled by this.
            BotApiClient.getInstance().getHttpClient().dispatcher().cancelAll();
            BotApiClient.getInstance().getApiServices().logout().enqueue(new Callback<ResponseModel>() {
                @Override
                public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                    Logger.log("LOGOUT", "Code" + response.code());
                    // Both 200 and 401 count as success. A 401 means the server no longer accepts
                    // the session, so local data is cleared just as after a normal logout.
                    if (response.code() == 200) {
                        LogoutHelper.clearAppData(context);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else if (response.code() == 401) {
                        LogoutHelper.clearAppData(context);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else {
                        // Other HTTP codes report success when the body's status is 200 or 401,
                        // and then this path clears local data as well.
                        if (response.body() != null && (response.body().getStatus() == 401 || response.body().getStatus() == 200)) {
                            LogoutHelper.clearAppData(context);
                            callback.onResult(true);
                        } else callback.onResult(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseModel> call, Throwable t) {
                    Logger.log("LOGOUT", "fails");
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    public static void showResetConfirmation(final Activity activity) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage("please wait...");
        progress.setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("This will erase all your data. Are you sure?")
                .setCancelable(true)
                .setPositiveButton("Yes", (dialog12, whichButton) -> {
                    dialog12.dismiss();
                    progress.show();
                    NotificationScheduler.getInstance().cancelNotifications(activity);
                    logout2(activity, result -> {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        if (result) {
                            // Forcing MODE_NIGHT_NO returns the app to the light theme once its
                            // data has been wiped.
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            ChatApplication.logNamedEvent("APP_DATA_RESET");
                            activity.finish();
                        } else {
                            Toast.makeText(activity, "Please check internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .setNegativeButton("No", (dialog1, whichButton) -> dialog1.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Receives true only after clearAppData has run, and false when the request failed or the
     * reply was not accepted.
     */
    public interface LogoutCallback {
        void onResult(boolean success);
    }

}
