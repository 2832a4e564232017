/*
 * Keeps one local list of items that the adapter reads directly, and changes it only after the
 * coach service confirms each change. The initial load fills the list and binds the details. onAdd
 * appends the item the server returns, onToggle flips the item's completed flag on success, and
 * onDelete removes the item on success. A failed toggle redraws the row from the unchanged item,
 * and network failures and failed toggles or deletes show the connect error.
 */
package bot.touchkin.ui.todo;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import bot.touchkin.model.TodoDetails;
import bot.touchkin.model.TodoItem;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.CoachService;
import bot.touchkin.ui.BaseBillingActivity;
import bot.wysa.ascension.R;

import app.databinding2.TodoBaseBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The to-do list shared with the coach: loads it, and adds, checks off and removes items.
 */
public class CheckListActivity extends BaseBillingActivity implements TodoAdapter.TodoListener {
    private TodoBaseBinding binding;
    /**
     * Shared with the adapter; always changed in place and followed by the matching notify call.
     */
    private final List<TodoItem> items = new ArrayList<>();
    private TodoAdapter adapter;
    /**
     * Taken once when the activity is constructed and reused for all four calls.
     */
    private final CoachService coachService = BotApiClient.getInstance().getCoachService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_check_list);
        binding.icon.setOnClickListener(v -> finish());
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TodoAdapter(items, this);
        binding.setPresenter(adapter);
        coachService.getTodoList().enqueue(new Callback<TodoDetails>() {
            @Override
            public void onResponse(Call<TodoDetails> call, Response<TodoDetails> response) {
                // The loading overlay is hidden on both paths.
                binding.container.setVisibility(View.GONE);
                // A non-200 reply only hides the loader, with no message, and leaves the list
                // empty.
                if (response.code() == 200 && response.body() != null) {
                    binding.setTodoDetails(response.body());
                    if (response.body().getTodos() != null) {
                        items.addAll(response.body().getTodos());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<TodoDetails> call, Throwable t) {
                binding.container.setVisibility(View.GONE);
                showError();
            }
        });
    }

    @Override
    public void onAdd(String title) {
        Map<String, Object> body = new HashMap<>();
        body.put("title", title);
        coachService.postTodoItem(body).enqueue(new Callback<TodoItem>() {
            @Override
            public void onResponse(Call<TodoItem> call, Response<TodoItem> response) {
                if (response.code() == 200 && response.body() != null) {
                    // The server's copy is added, with its id, rather than a local item built from
                    // the title, so later toggles and deletes can send that id.
                    items.add(response.body());
                    // The new item is always last, so only that position is announced.
                    adapter.notifyItemInserted(items.size() - 1);
                }
            }

            @Override
            public void onFailure(Call<TodoItem> call, Throwable t) {
                showError();
            }
        });
    }

    @Override
    public void onToggle(TodoItem item) {
        Map<String, String> body = new HashMap<>();
        body.put("id", item.getId());
        coachService.postCompletedItem(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The flag flips only after the server accepts: false becomes true and true
                    // becomes false.
                    item.setCompleted(!item.isCompleted());
                } else {
                    // Redraws the row from the item, whose flag still holds the old value, so the
                    // view matches it again.
                    adapter.notifyItemChanged(items.indexOf(item));
                    showError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                adapter.notifyItemChanged(items.indexOf(item));
                showError();
            }
        });
    }

    @Override
    public void onDelete(TodoItem item) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", item.getId());
        coachService.deleteTodoItem(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Any status outside 2xx keeps the item and shows the error.
                if (!response.isSuccessful()) {
                    showError();
                    return;
                }
                int position = items.indexOf(item);
                // The position is looked up again when the reply arrives, because earlier deletes
                // may have shifted positions or already removed the item; a missing item is
                // ignored.
                if (position < 0) {
                    return;
                }
                items.remove(position);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showError();
            }
        });
    }

    private void showError() {
        Toast.makeText(this, R.string.error_connect, Toast.LENGTH_SHORT).show();
    }
}
