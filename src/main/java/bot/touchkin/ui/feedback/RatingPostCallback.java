package bot.touchkin.ui.feedback;

import android.view.View;
import android.widget.Toast;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the postback result: the loading view is hidden on every outcome, a toast shows only for
 * HTTP 200, and dismissAllowingStateLoss() always runs last.
 */
class RatingPostCallback implements Callback<ResponseBody> {

  final RatingFeedbackDialog dialog;

  RatingPostCallback(RatingFeedbackDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
    dialog.binding.loadingView.setVisibility(View.GONE);
    dialog.dismissAllowingStateLoss();
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    dialog.binding.loadingView.setVisibility(View.GONE);
    if (response.code() == 200) {
      if (dialog.getActivity() != null) {
        Toast.makeText(dialog.getActivity(), "Thank you", Toast.LENGTH_SHORT).show();
      }
    }
    dialog.dismissAllowingStateLoss();
  }
}
