/*
 * Drives a booking screen: the view model's slot data fills a horizontal day strip, the day
 * adapter reports the picked day and the month label, the slot adapter reports the picked slot,
 * and the book button posts that slot to the coach service. selectedSlot is the one piece of state
 * shared by these callbacks. It is cleared whenever a new day is picked, so the button can only
 * book a slot from the day now shown.
 */
package bot.touchkin.ui.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import bot.touchkin.model.BookSessionModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.wysa.ascension.R;

import app.databinding2.ActivitySessionBinding;
import app.ui.adapters.BookSlotAdapter;
import app.ui.adapters.DaysAdapter2;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the coach's free slots by day and books the chosen one. A booking returns RESULT_OK to the
 * caller's request 653. The "source" extra says where the booking started.
 */
public class BookSessionActivity extends BaseBillingActivity implements DaysAdapter2.DaySelectListener, BookSlotAdapter.SlotSelectListener {
    /**
     * Set once in onCreate; every callback below, including the network callbacks, reaches the
     * views through it.
     */
    private ActivitySessionBinding binding;
    /**
     * Null until a slot is tapped and reset to null on each day change; bookSession does nothing
     * while it is null.
     */
    private BookSessionModel.Slot selectedSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_session);
        binding.closeButton.setOnClickListener(v -> finish());
        binding.bookButton.setOnClickListener(v -> bookSession());
        binding.daysList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.slotsList.setLayoutManager(new LinearLayoutManager(this));
        BookSessionViewModel viewModel = new ViewModelProvider(this).get(BookSessionViewModel.class);
        // The observer hides the spinner before any check, so it disappears whether or not days
        // arrived.
        viewModel.loadSessionSlots(null).observe(this, model -> {
            binding.progressBar.setVisibility(View.GONE);
            // A null model, a null day list and an empty list all count as a load failure and
            // leave the day strip without an adapter.
            if (model == null || model.getDays() == null || model.getDays().isEmpty()) {
                Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
                return;
            }
            binding.daysList.setAdapter(new DaysAdapter2(model.getDays(), this));
        });
    }

    /**
     * The userOriginated flag is ignored; the label is updated whoever caused the change.
     */
    @Override
    public void onMonthChanged(String month, boolean userOriginated) {
        binding.monthText.setText(month);
    }

    @Override
    public void onDaySelected(BookSessionModel.Days day) {
        // The selection is cleared and the button disabled before the slot adapter is swapped, so
        // a slot from the previous day cannot be booked.
        selectedSlot = null;
        binding.bookButton.setEnabled(false);
        binding.slotsList.setAdapter(new BookSlotAdapter(day.getSlotGroups(), this));
    }

    @Override
    public void onSlotSelected(BookSessionModel.Slot slot) {
        selectedSlot = slot;
        binding.bookButton.setEnabled(true);
    }

    private void bookSession() {
        // The button stays disabled until a slot is picked, and this check covers any click that
        // still reaches here.
        if (selectedSlot == null) return;
        binding.progressBar.setVisibility(View.VISIBLE);
        Map<String, String> body = new HashMap<>();
        body.put("slot_id", selectedSlot.getId());
        // When the extra is absent, a null value is put in the map under "source".
        body.put("source", getIntent().getStringExtra("source"));
        BotApiClient.getInstance().getCoachService().postSessionBooked(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                binding.progressBar.setVisibility(View.GONE);
                // Only an exact 200 counts as booked. Any other status, including other 2xx codes,
                // shows the server error and keeps the screen open so the user can try again.
                if (response.code() == 200) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(BookSessionActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure shows a different message from a non-200 reply.
                binding.progressBar.setVisibility(View.GONE);
                Toast.makeText(BookSessionActivity.this, R.string.error_connect, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
