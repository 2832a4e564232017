/*
 * Full-screen dialog with copy and star/unstar actions for one chat message, passed in the
 * "message_data" argument. onCreateView inflates the layout, and onActivityCreated then binds the
 * handler and item and seeds starred from the item. onOptionClicked expects the clicked view's tag
 * to hold the DataItem. A successful star toggle flips starred, notifies starredState, shows a
 * toast and dismisses the dialog. onDestroy reports starred to starredState again, so the listener
 * can hear the same value twice.
 */
package bot.touchkin.ui.coach;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding2.StarMessagesDialogBinding;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.DataItem;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarMessagesDialog extends DialogFragment {
    /**
     * Seeded from the item, flipped only after a successful toggle, and reported from onDestroy.
     */
    private boolean starred;
    /**
     * Optional listener that may be null, so each call to it is checked first.
     */
    private ResultCallback2<Boolean> starredState;
    StarMessagesDialogBinding binding;

    /**
     * Logs T_BOTTOM_MENU_OPTIONS_CHOSEN with the option's display text as TITLE.
     */
    private void publishMenuChoice(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("T_BOTTOM_MENU_OPTIONS_CHOSEN", bundle));
    }

    /**
     * The new state is the opposite of dataItem.isStarred() and is not read from the response, so
     * the item must hold the state from before the request.
     */
    private void toggleStar(final DataItem dataItem) {
        List<String> messageIds = new ArrayList<>();
        messageIds.add(dataItem.getId());

        // The progress bar stays visible until a response or a failure arrives. Each outcome hides
        // it and dismisses the dialog.
        binding.progressBar.setVisibility(View.VISIBLE);
        BotApiClient.getInstance()
                .getCoachService()
                .postStarredMessage(messageIds)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        binding.progressBar.setVisibility(View.GONE);
                        // The response can arrive at any time after the request, so each toast is
                        // shown only when getActivity() is non-null.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                        StarMessagesDialog.this.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        binding.progressBar.setVisibility(View.GONE);
                        // Success needs both status 200 and a non-null body; anything else gets
                        // the error toast.
                        if (response.body() != null && response.code() == 200) {
                            StarMessagesDialog.this.starred = !dataItem.isStarred();

                            if (starredState != null) starredState.onResult(StarMessagesDialog.this.starred);
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), StarMessagesDialog.this.starred ? "Message starred successfully" : "Message un-starred successfully", Toast.LENGTH_SHORT).show();
                            StarMessagesDialog.this.dismissAllowingStateLoss();
                            return;
                        }

                        if (getActivity() != null)
                            Toast.makeText(getActivity(), R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                        StarMessagesDialog.this.dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The window fills the screen in both directions; a null window is left as it is.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void onOptionClicked(View view) {
        DataItem tag = (DataItem) view.getTag();
        if (view == binding.copyContainer || (view == binding.copyOption && tag != null && tag.getMessage() != null)) {
            publishMenuChoice(getResources().getString(R.string.copy_text));
            ViewUtils.copyToClipboard(getActivity(), tag.getMessage(), true);
            Toast.makeText(getActivity(), "Text copied successfully", Toast.LENGTH_SHORT).show();

            dismissAllowingStateLoss();
            return;
        }

        // Star actions need a DataItem tag, so a click without one does nothing.
        if ((view == binding.starContainer || view == binding.starText) && tag != null) {
            publishMenuChoice(getResources().getString(R.string.add_to_starred_messages));
            toggleStar(tag);
        }
    }

    /**
     * Set this before showing the dialog. It receives the new state after a successful toggle and
     * again on destroy.
     */
    public void setStarredState(ResultCallback2<Boolean> callback) {
        this.starredState = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no title with the bottom-sheet theme; onCreateView also requests no title on the
        // window itself.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetTheme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // With no "message_data" argument there is nothing to bind, so dismissAllowingStateLoss() is called before the
        // binding is touched.
        if (args == null || !args.containsKey("message_data")) {
            StarMessagesDialog.this.dismissAllowingStateLoss();
            return;
        }

        DataItem item = (DataItem) args.getSerializable("message_data");
        if (item != null) {
            binding.setHandler(this);
            binding.setItem(item);
            binding.setNightMode(AppCompatDelegate.getDefaultNightMode() == 2);

            // starred is seeded here, so onDestroy reports the unchanged state when no toggle
            // happens.
            starred = item.isStarred();
            binding.starText.setText(
                    item.isStarred() ? "Remove from starred messages" : "Add to starred messages"
            );
        } else dismissAllowingStateLoss();

        binding.closeView.setOnClickListener(view -> dismissAllowingStateLoss());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Window feature requests must come before content is set, which is why they run here
        // before the binding is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // windowAnimations takes a style resource that holds the enter and exit animations.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.paymentScreen;

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.star_messages_dialog, viewGroup, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Reports the current starred value even when nothing changed, so the listener can sync
        // its UI on close.
        if (starredState != null)
            starredState.onResult(starred);
        super.onDestroy();
    }
}
