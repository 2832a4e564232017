/*
 * Shows a full-screen dialog whose search box queries a list endpoint and lists the returned rows.
 * onViewCreated reads the endpoint from the arguments and issues an empty query, then setupSearch
 * wires the close button, the results list and the query listener. Every query goes through
 * search, which cancels the previous in-flight call so that only the newest response fills the
 * shared results list, the same list instance the adapter reads. Tapping a row hands its map to
 * the constructor's listener and dismisses the dialog. With no listener, the dialog dismisses
 * itself before loading anything.
 */
package bot.touchkin.ui.coach;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import app.databinding2.ActivityCouncilSearchBinding;
import app.databinding2.CountryCodeBinding;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen search over the list endpoint passed as "URL". A picked row goes to the listener,
 * then dismissAllowingStateLoss() is called.
 */
public class CouncilSearchDialog extends DialogFragment {
    /**
     * Set in onCreateView, and every other method dereferences it, so they may only run after the
     * view is inflated.
     */
    ActivityCouncilSearchBinding binding;
    /**
     * Shared by reference with SearchResultsAdapter: search clears and refills this same list
     * instead of replacing it, which is why notifyDataSetChanged alone refreshes the rows.
     */
    List<Map<String, String>> results = new ArrayList<>();
    /**
     * Endpoint taken from the "URL" argument; while it is null or empty, search sends no request
     * at all.
     */
    private String url;
    private final ResultCallback2<Map<String, String>> listener;
    /**
     * Last enqueued request, kept so that a newer query can cancel it and a stale response cannot
     * overwrite newer results.
     */
    private Call<List<Map<String, String>>> currentCall;

    /**
     * Used when the fragment manager restores the dialog. With no listener for a pick, it closes
     * itself.
     */
    public CouncilSearchDialog() {
        this(null);
    }

    /**
     * The listener receives the tapped row's map; because it sits in a final field, a dialog
     * rebuilt through the no-argument constructor never has one.
     */
    public CouncilSearchDialog(ResultCallback2<Map<String, String>> listener) {
        super();
        this.listener = listener;
    }

    private void setupSearch() {
        binding.closeButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        binding.searchView.setBackgroundColor(ContextCompat.getColor(binding.closeButton.getContext(), R.color.bottom_tabs_background));
        // SearchView keeps its text field internally, so it is looked up by id and recoloured only
        // if that lookup finds it.
        EditText searchText =  binding.searchView.findViewById(R.id.search_src_text);
        if(searchText!=null){
            searchText.setTextColor(ContextCompat.getColor(binding.searchView.getContext(),R.color.coach_card_text));
            searchText.setHintTextColor(ContextCompat.getColor(binding.searchView.getContext(),R.color.coach_card_text));
        }
        // The adapter gets the same results list the response callback refills, so later responses
        // show up without building a new adapter.
        SearchResultsAdapter adapter = new SearchResultsAdapter(results, f -> {
            listener.onResult(f);
            dismissAllowingStateLoss();
        });
        binding.resultsList.setAdapter(adapter);
        binding.resultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; querying happens
                // on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text reloads the unfiltered list with an empty query, and a single
                // character sends no request. For example, typing "a" keeps the previous rows,
                // while "ab" queries the endpoint.
                if (!TextUtils.isEmpty(newText)) {
                    if (newText.length() > 1) {
                        search(newText);
                        Logger.log("ActivityCouncilSearch", newText);
                    }
                } else {
                    search("");
                }
                // Shows the list right away on every change; the response callback may switch to
                // the empty view afterwards.
                binding.resultsList.setVisibility(View.VISIBLE);
                binding.emptyView.setVisibility(View.GONE);
                return true;
            }
        });
        search("");
    }

    /**
     * Only "URL" is kept; a null bundle or a missing key leaves url as it was.
     */
    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            if (arguments.containsKey("type")) {
                arguments.getString("type");
            }
            if (arguments.containsKey("URL")) {
                url = arguments.getString("URL");
            }
        }
    }

    private void search(String query) {
        if (!TextUtils.isEmpty(url)) {
            // URLs containing the fixed host string go through the coach service and any other URL
            // through the bot API service; both receive the full url plus the query.
            Call<List<Map<String, String>>> call = url.contains("https://api.service.example")?BotApiClient.getInstance().getCoachService().listSearch(url, query):BotApiClient.getInstance().getBotApiService().listSearch(url, query);
            // Cancels the previous request before tracking the new one, so results appear only for
            // the latest query.
            if (currentCall != null) {
                currentCall.cancel();
            }
            currentCall = call;
          call.enqueue(new Callback<List<Map<String, String>>>() {
                @Override
                public void onResponse(Call<List<Map<String, String>>> call, Response<List<Map<String, String>>> response) {
                    // Rows are replaced only on a 200 with at least one item; any other response
                    // shows the empty view and leaves the old rows in the hidden list.
                    if (response.code() == 200 && response.body().size() > 0) {
                        results.clear();
                        results.addAll(response.body());
                        binding.resultsList.getAdapter().notifyDataSetChanged();
                        showResults(true);
                    } else {
                        showResults(false);
                    }
                    Logger.log("search", new Gson().toJson(response.body()));
                }

                @Override
                public void onFailure(Call<List<Map<String, String>>> call, Throwable t) {
                    // A call cancelled by a newer query also lands here; returning early keeps it
                    // from hiding results that the newer call may already show.
                    if (call.isCanceled()) {
                        return;
                    }
                    showResults(false);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen; this is done in onStart, once the
        // dialog's window exists.
        Window window = getDialog().getWindow();
        if (window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog restored without a listener has nobody to hand a pick to, so it closes before
        // reading arguments or querying.
        if (listener == null) {
            dismissAllowingStateLoss();
            return;
        }
        readArguments(getArguments());
        search("");
        setupSearch();
        // Returning false lets SearchView run its default close behaviour.
        binding.searchView.setOnCloseListener(() -> false);
    }

    /**
     * Toggles between the results list and the empty view, so exactly one of them is visible after
     * each call.
     */
    void showResults(boolean hasResults) {
        if (hasResults) {
            binding.resultsList.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
        } else {
            binding.resultsList.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the dialog the same way the close button does; the View parameter is not used.
     */
    public void finishActivity(View view) {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Window changes happen before inflation; requestFeature in particular has to be called
        // before content is added to the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.status_bar));
        }
        getDialog().getWindow().getAttributes().windowAnimations = R.style.forNowsliderDialog;
        getDialog().getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_council_search, container, false);
        return binding.getRoot();
    }

    /**
     * Holds the row binding so that onBindViewHolder can set data without looking views up.
     */
    public static class SearchItemViewHolder extends RecyclerView.ViewHolder {
        public CountryCodeBinding binding;

        public SearchItemViewHolder(@NonNull CountryCodeBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }

    /**
     * Renders each result map as a row and reports taps to the listener; it keeps the caller's
     * list rather than a copy, so it reflects changes after notifyDataSetChanged.
     */
    public static class SearchResultsAdapter extends RecyclerView.Adapter<SearchItemViewHolder> {

        List<Map<String, String>> items;
        ResultCallback2<Map<String, String>> listener;

        public SearchResultsAdapter(List<Map<String, String>> items, ResultCallback2<Map<String, String>> listener) {
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public SearchItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CountryCodeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_search_item, parent, false);
            return new SearchItemViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchItemViewHolder holder, int position) {
            // The map is stored as the row's tag and read back at click time, so a recycled view
            // reports the map currently bound to it.
            holder.itemView.setTag(items.get(position));
            // The map is turned into JSON and read back as a CountryCode so the row layout, which
            // binds a country code, can show it; only keys matching that model's fields reach the
            // screen.
            String toJson = new Gson().toJson(items.get(position));
            EmergencyContactModel.CountryCode cc = new Gson().fromJson(toJson, EmergencyContactModel.CountryCode.class);
            holder.binding.setCountryCode(cc);
            holder.itemView.setOnClickListener(v -> {
                Map<String, String> tag = (Map<String, String>) v.getTag();
                listener.onResult(tag);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
