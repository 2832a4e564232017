/*
 * Each edit of the search field fires a search request, and showScreen fires one with an empty
 * query once the server screen has loaded. The council type uses its own search call; every other
 * type uses the generic search with the type passed along. Only the reply for the most recent
 * query replaces the shared results list, which the adapter reads directly. The adapter's row
 * callback is wired to submit.
 */
package bot.touchkin.ui.onboarding.uk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.coach.CouncilSearchDialog;
import bot.wysa.ascension.R;

import app.databinding2.ActivityChoseCouncilBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "council_selection", "ministry_selection" and "search" steps: the typed text searches the
 * councils or sections, and the picked row is posted as the response.
 */
public class ActivityChoseCouncil extends UkOnboardingActivity {
    private ActivityChoseCouncilBinding binding;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place,
     * never replaced.
     */
    private final List<Map<String, String>> results = new ArrayList<>();
    private String type;
    /**
     * Replies can return out of order. Typing "ab" sends "a" and then "ab", and a late reply for
     * "a" is dropped because latestQuery is already "ab".
     */
    private String latestQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chose_council);
        type = getIntent().getStringExtra("type");
        binding.resultsList.setLayoutManager(new LinearLayoutManager(this));
        binding.resultsList.setAdapter(new CouncilSearchDialog.SearchResultsAdapter(results, this::submit));
        binding.searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change fires a request, with no delay between keystrokes.
                search(s.toString());
            }
        });
        // The title and the first, empty search wait for this screen load.
        loadScreen(type);
    }

    @Override
    protected void showScreen() {
        binding.titleText.setText(screen.getTitle());
        binding.subtitleText.setText(screen.getSubtitle());
        search("");
    }

    private void search(String query) {
        latestQuery = query;
        // Only council_selection uses the dedicated endpoint; every other type goes to the generic
        // one together with the type.
        Call<List<Map<String, String>>> call = "council_selection".equals(type)
                ? BotApiClient.getInstance().getBotApiService().searchCouncil(query)
                : BotApiClient.getInstance().getBotApiService().search(query, type);
        call.enqueue(new Callback<List<Map<String, String>>>() {
            @Override
            public void onResponse(Call<List<Map<String, String>>> call, Response<List<Map<String, String>>> response) {
                // A non-200 status, a null body or a stale query all leave the current list on
                // screen.
                if (query.equals(latestQuery) && response.code() == 200 && response.body() != null) {
                    results.clear();
                    results.addAll(response.body());
                    binding.resultsList.getAdapter().notifyDataSetChanged();
                }
            }

            // Failures are silent, and the list keeps its last results.
            @Override
            public void onFailure(Call<List<Map<String, String>>> call, Throwable t) {
            }
        });
    }
}
