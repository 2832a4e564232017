/*
 * Reacts to the server's answer to a save request made from NotificationSubCategory, driving that
 * screen's UI. A 200 with a body waits for observeLocalNotification to run the success step. That
 * step hides the progress frame, shows a toast, returns the saved category as "type" with
 * RESULT_OK and finishes. Any other answer, or a network failure, hides the frame, stores a
 * generic error text and offers a retry.
 */
package bot.touchkin.ui.notification_pack;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SubCategorySaveCallback implements Callback<ResponseBody> {
  final NotificationSubCategory activity;

  SubCategorySaveCallback(NotificationSubCategory activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
    activity.frameLayout.setVisibility(View.GONE);
    activity.errorMessage = activity.getResources().getString(R.string.something_went_wrong);
    // The retry dialog is skipped when the activity is already going away.
    if(!activity.isFinishing()) {
      activity.showRetryDialog();
    }
    Logger.log(NotificationSubCategory.TAG4, "onFailure: " + t.getMessage());
    Logger.log(NotificationSubCategory.TAG4, "onFailure: received failure");
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    // A 200 with an empty body takes the error path below.
    if (response.code() == 200 && response.body() != null) {
      activity.observeLocalNotification(() -> {
        activity.frameLayout.setVisibility(View.GONE);
        Toast.makeText(
                activity.getApplicationContext(),
                activity.getString(R.string.successfully_saved),
                Toast.LENGTH_SHORT)
                .show();
        Intent intent = new Intent();
        intent.putExtra("type", activity.subCategoryModel.getCategory());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
      });
    }
    else {
      activity.frameLayout.setVisibility(View.GONE);
      activity.errorMessage = activity.getResources().getString(R.string.something_went_wrong);
      if(!activity.isFinishing()) {
        activity.showRetryDialog();
      }
    }
  }
}
