/*
 * Full-screen dialog that fetches the tool packs of one group from the bot API and shows them in a
 * two-column staggered grid. onCreateView inflates the data binding that every later step uses.
 * onViewCreated then takes the group id from the arguments and starts the request in
 * loadToolPacks. Card, item and tool-pack taps in the grid are forwarded to the host, which
 * onAttach requires to be a ToolItemListener; card and item taps also close the dialog. A failed
 * request, or any response other than a 200 with a body, shows a server-error toast and dismisses.
 */
package bot.touchkin.ui.dialogs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.adapters.ToolItemsAdapter.ToolItemListener;
import app.ui.adapters.ToolPackAdapter;
import app.databinding2.LoadingRecyclerBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToolPackFragment extends DialogFragment {

    /**
     * Set in onCreateView and read by the view setup and by both network callbacks.
     */
    LoadingRecyclerBinding binding;
    private String groupId;
    private int transactionId;
    private ToolItemListener toolPackListener;

    /**
     * The indicator is shown before the call and hidden on each path that reaches the UI: success,
     * an error code, or failure.
     */
    private void loadToolPacks() {
        binding.loadingIndicator.setVisibility(View.VISIBLE);
        BotApiClient.getInstance().getBotApiService().getToolUriPackData(groupId)
                .enqueue(new Callback<ToolPackModel>() {
                    @Override
                    public void onResponse(Call<ToolPackModel> call, Response<ToolPackModel> res) {
                        // Responses that arrive after the fragment has been removed are ignored,
                        // so no view or dismissal is touched on a detached fragment.
                        if (!isAdded())
                            return;

                        // For example, a 204 without a body and a 500 both go to the else branch
                        // and end in a toast and dismissal.
                        if (res.code() == 200 && res.body() != null) {
                            binding.loadingIndicator.setVisibility(View.GONE);
                            AppHelper.fadeIn(binding.recyclerView, 700);
                            // The grid is made visible even when the list below is empty, in which
                            // case no adapter is attached to it.
                            binding.recyclerView.setVisibility(View.VISIBLE);

                            ToolPackModel model = res.body();

                            // A missing or empty list leaves the grid without an adapter; only the
                            // empty-view text below may still change.
                            if (model.getModelList() != null && model.getModelList().size() != 0) {

                                ToolPackAdapter adapter = new ToolPackAdapter(model.getModelList(), new ToolItemListener() {
                                    @Override
                                    public void onRefresh() {
                                        toolPackListener.onRefresh();
                                    }

                                    @Override
                                    public void onCardClicked(CardsItem item) {
                                        toolPackListener.onCardClicked(item);
                                        // Forwards first, then dismisses. onItemClicked below uses
                                        // the opposite order.
                                        dismissAllowingStateLoss();
                                    }

                                    @Override
                                    public void onItemClicked(PlansModel.Item item, String groupId) {
                                        dismissAllowingStateLoss();
                                        toolPackListener.onItemClicked(item, groupId);
                                    }

                                    @Override
                                    public void onToolPackClicked(ToolPackModel.ToolPackBaseModel modelBase, androidx.core.util.Pair<View, String> itemView, androidx.core.util.Pair<View, String> textView, String groupId, int pos) {
                                        // The view pairs for the shared-element transition are
                                        // dropped and null is passed in their place, so the host
                                        // gets no transition views from this screen.
                                        toolPackListener.onToolPackClicked(modelBase, null, null, groupId, pos);
                                    }
                                }, "stress_shield");

                                // The footer is optional; the adapter gets one only when the
                                // response carries it.
                                if (model.getFooter() != null)
                                    adapter.setFooter(model.getFooter());
                                // Two columns, scrolling vertically.
                                StaggeredGridLayoutManager glm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                binding.recyclerView.setLayoutManager(glm);
                                binding.recyclerView.setAdapter(adapter);
                            }

                            // The subtitle replaces the empty-view text only when it is non-empty;
                            // otherwise the layout's own text stays.
                            if (model.getItem() != null) {
                                if (!TextUtils.isEmpty(model.getItem().getSubtitle())) {
                                    binding.emptyView.setText(model.getItem().getSubtitle());
                                }
                            }
                        } else {
                            binding.loadingIndicator.setVisibility(View.GONE);
                            Toast.makeText(binding.recyclerView.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ToolPackModel> call, Throwable t) {
                        if (!isAdded())
                            return;
                        binding.loadingIndicator.setVisibility(View.GONE);
                        Toast.makeText(binding.recyclerView.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                        dismissAllowingStateLoss();
                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        // Without this key, groupId stays null and the request is still sent with it.
        if (bundle != null && bundle.containsKey("groupId")) {
            groupId = bundle.getString("groupId");
        }

        // The image view acts as the close control.
        binding.imageView.setOnClickListener(v -> dismissAllowingStateLoss());

        loadToolPacks();
    }

    public int show2(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transactionId = transaction.commit();
        return transactionId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ToolItemListener.
        toolPackListener = (ToolItemListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DayNight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.status_bar));
            }
            getDialog().getWindow().getAttributes().windowAnimations = R.style.normalScreenTransition;
            getDialog().getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
            // requestFeature has to run before the dialog's content view is set, which is why it
            // runs here, ahead of inflation.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // The binding gives typed access to the loading indicator, the grid, the empty view and
        // the close image.
        binding = DataBindingUtil.inflate(inflater, R.layout.category_toolpack, container, false);
        return binding.getRoot();
    }

}
