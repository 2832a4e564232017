/*
 * Lets the user edit one reminder sub-category: its on/off switch, the days it fires, the time of
 * day and, when offered, a nickname picked from a spinner. onCreate either takes the model from
 * the intent or loads it from the API by type, then bindViews wires the views and populateViews
 * fills them. A Gson deep copy kept in originalModel is the baseline that back, save and the
 * save-button touch check compare against with isEqual, so an unchanged model is never posted.
 * Saving removes the inserted title hint, waits two seconds and posts the model as JSON, and
 * SubCategorySaveCallback handles the reply.
 */
package bot.touchkin.ui.notification_pack;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CategoryListModel;
import bot.touchkin.model.DayModel;
import bot.touchkin.model.NotificationItemModel;
import bot.touchkin.model.SubCategoryListModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.services.LocalNotification.NotificationScheduler;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.ui.adapters.DaysAdapter;
import app.common.viewmodel.NotificationViewModel;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.base.AbstractDateTime;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSubCategory extends BaseBillingActivity implements View.OnClickListener, DaysAdapter.DaySelectionListener, View.OnTouchListener {
    /**
     * The model being edited. Switch, days, time and spinner changes are written straight into it.
     * It stays null until a model is passed in or loaded.
     */
    SubCategoryListModel subCategoryModel;
    private RecyclerView daysRecyclerView;
    private DaysAdapter dayAdapter;
    private TextView timeText, infoText;
    private Button saveButton;
    private TextView headerText;
    private Switch clockSwitch;
    /**
     * type is kept so the load can be retried from the error snackbar. selectedDays holds the
     * built day label text, and the switch listener reads it to detect that no day is selected.
     */
    private String type, selectedDays;
    private LinearLayout infoLayout, timeContainer;
    /**
     * progressBar is shown during a save, and progressBar2 while the sub-category loads.
     */
    private ProgressBar progressBar, progressBar2;
    private ImageView arrowImage;
    /**
     * Snapshot of subCategoryModel taken when it is filled in. Comparing against it tells whether
     * anything was edited.
     */
    private SubCategoryListModel originalModel;
    private Spinner nicknameSpinner;
    ArrayList<String> nicknames;
    private ConstraintLayout timeConstraintLayout;
    private TextView remindMeText;
    private FrameLayout nameContainer;
    FrameLayout frameLayout;
    static final String TAG4 = NotificationSubCategory.class.getSimpleName();
    /**
     * Shared by showLoadError and showRetryDialog. It is set just before either is shown.
     */
    String errorMessage;
    /**
     * True while index 0 of the model's nickname list is the hint entry added by populateViews, so
     * that saving removes it exactly once.
     */
    private boolean hintInserted;

    /**
     * Spinner adapter that dims the first entry when it is the title hint, so the hint reads as a
     * placeholder in the closed spinner.
     */
    static class NicknameSpinnerAdapter extends ArrayAdapter<String> {

        ArrayList<String> items;
        boolean hintEnabled;

        public NicknameSpinnerAdapter(Context context, int resource, int textViewResourceId,
                                      ArrayList<String> objects, boolean _hintEnabled) {
            super(context, resource, textViewResourceId, objects);
            this.items = objects;
            this.hintEnabled = _hintEnabled;
        }

        /**
         * Inflates a fresh view on every call and ignores convertView. Position 0 is shown at half
         * opacity only when the hint is enabled; populateViews always puts the hint at index 0.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_spinner_item, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.text);

            if (hintEnabled) {
                if (position == 0) {
                    textView.setAlpha(0.5f);
                }
            }
            textView.setText(items.get(position));
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The open drop-down list uses the default rendering, so the hint entry is not dimmed
            // there.
            return super.getDropDownView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
    }

    private void sendToggleAnalytics(String title, boolean status) {
        String val = BoolStrings.toString(status);
        Bundle params = new Bundle();
        params.putString("TITLE", title);
        params.putString("ENABLED", val);
        // ENABLED carries the switch state as a string from BoolStrings, and TITLE falls back to
        // "" in the caller.
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("N_TOGGLED", params), true);
    }

    private void loadSubCategory(String type) {
        progressBar2.setVisibility(View.VISIBLE);
        // Fetches the categories for this type and uses only the first sub-category of the first
        // category.
        BotApiClient.getInstance().getBotApiService().getSubCategory(type).enqueue(new Callback<List<CategoryListModel>>() {
            @Override
            public void onResponse(Call<List<CategoryListModel>> call, Response<List<CategoryListModel>> response) {
                progressBar2.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    List<CategoryListModel> list = response.body();
                    // An empty list means there is nothing to edit for this type, so the user is
                    // sent to NotificationActivity with a source extra and this screen finishes.
                    if (list.size() > 0) {
                        CategoryListModel elem = list.get(0);
                        subCategoryModel = elem.getSubCategoryListModels().get(0);
                        try {
                            populateViews();
                        } catch (ParseException e) {
                            Logger.log("Exception", e.getMessage());
                        }
                    }else {
                        Intent intent = new Intent(NotificationSubCategory.this, NotificationActivity.class);
                        intent.putExtra("source", "NotificationSubCategory");
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // A non-200 status or a null body gets the generic message, while a network
                    // failure below gets error_message. Both end in the retry snackbar.
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call<List<CategoryListModel>> call, Throwable t) {
                errorMessage = getResources().getString(R.string.error_message);
                bindViews();
                showLoadError();
            }
        });
    }

    private void selectNickname(int position) {
        // Marks exactly one entry as selected, the one at position, and clears the rest. A
        // position outside the list leaves none selected.
        for (int i = 0; i < subCategoryModel.getNickNames().size(); i++) {

            if (position == i) {
                subCategoryModel.getNickNames().get(i).setSelected(true);

            } else {
                subCategoryModel.getNickNames().get(i).setSelected(false);
            }
        }

    }

    private void saveSubCategory() throws JSONException {
        frameLayout.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.VISIBLE);

        // The hint entry is only a placeholder and must not be posted. The flag is reset so a
        // second save, for example from the retry dialog, does not remove a real nickname.
        if(hintInserted){
            subCategoryModel.getNickNames().remove(0);
            hintInserted = false;
        }

        // The request is sent two seconds later, on the thread that created the Handler (the main
        // thread here). The overlay and progress bar stay visible in the meantime.
        new Handler().postDelayed(() -> {
            Gson gson = new Gson();
            // The whole model is serialised, including the days, status, time and which nickname
            // is selected.
            JsonElement element = gson.toJsonTree(subCategoryModel, SubCategoryListModel.class);

            BotApiClient.getInstance().getBotApiService().postCategories(JsonBodies.toJsonBody(element))
                    .enqueue(new SubCategorySaveCallback(NotificationSubCategory.this));
        }, 2000);
    }

    private void restoreSpinnerSelection() {
        if (subCategoryModel.getNickNames() == null || subCategoryModel.getNickNames().size() == 0)
            return;
        // setSelection is called for every selected entry, so the last one wins. For example, if
        // the hint at 0 and a nickname at 2 are both selected, the spinner ends on 2.
        for (int i = 0; i < subCategoryModel.getNickNames().size(); i++) {

            if (subCategoryModel.getNickNames().get(i).getSelected())
                nicknameSpinner.setSelection(i);
        }
    }

    /**
     * Observes the notification of the ViewModel, schedules it
     * and then runs the given callback.
     */
    final void observeLocalNotification(
            Runnable afterPut) {

        // The view model is scoped to this activity. The observer follows the activity's
        // lifecycle, and each emitted notification is scheduled before afterPut runs.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        NotificationViewModel viewModel = viewModelProvider.get(NotificationViewModel.class);
        viewModel.getLocalNotification().observe(this, notification -> {
            NotificationScheduler.getInstance().scheduleNotifications(this, notification);
            afterPut.run();
        });


    }

    /**
     * Shows the selected days to remind in the remind_me_text TextView
     * and turns the switch off when no day is selected.
     */
    private void updateDaysLabel(List<DayModel> daysModels) {

        StringBuilder label = new StringBuilder();

        // Rebuilt from scratch on every call. For example, with days "Mon" and "Wed" selected, the
        // loop gives "Mon, Wed, ", and the trim below turns it into "Mon, Wed " with one trailing
        // space.
        selectedDays = "";

        for (int i = 0; i < daysModels.size(); i++) {
            if (daysModels.get(i).getSelected())
                selectedDays += daysModels.get(i).getText() + ", ";
        }

        if (selectedDays.endsWith(", ")) {

            selectedDays = selectedDays.substring(0, selectedDays.length() - 2) + " ";
        }
        if (selectedDays.isEmpty()) {
            // When the switch was on, this change fires its listener, which also sets the model's
            // status to false, dims the controls and logs a toggle event. If it was already off,
            // nothing fires.
            clockSwitch.setChecked(false);
        }
        // Produces the prefix, a space and the day list. With no day selected, it is just the
        // prefix and a space.
        label.append(subCategoryModel.getPrefix()).append(" ").append(selectedDays);

        remindMeText.setText(label.toString());
    }

    /**
     * Fills the views from the sub-category model. The nicknames go into the spinner,
     * with the title hint as first entry when there is one.
     */
    private void populateViews() throws ParseException {

        nameContainer.setVisibility(View.VISIBLE);
        timeContainer.setVisibility(View.VISIBLE);
        clockSwitch.setVisibility(View.VISIBLE);
        remindMeText.setVisibility(View.VISIBLE);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            findViewById(R.id.pill_image).setBackground(ContextCompat.getDrawable(this, R.drawable.pill_dark_theme));
        } else
            findViewById(R.id.pill_image).setBackground(ContextCompat.getDrawable(this, R.drawable.pill_light_theme));
        // A missing or empty nickname list hides the whole nickname area instead of filling the
        // spinner.
        if (subCategoryModel.getNickNames() != null && subCategoryModel.getNickNames().size() != 0) {
            nicknames = new ArrayList<>();
            // The hint goes in at index 0 marked as selected, so the spinner starts on it unless
            // another nickname is also selected.
            if (!TextUtils.isEmpty(subCategoryModel.getNotificationTitleHint())) {
                SubCategoryListModel.NotificationTitles firstTitleElem = new SubCategoryListModel.NotificationTitles();
                firstTitleElem.setNickname(subCategoryModel.getNotificationTitleHint());
                firstTitleElem.setSelected(true);
                subCategoryModel.getNickNames().add(0, firstTitleElem);
                hintInserted = true;
            }
            for (SubCategoryListModel.NotificationTitles titles : subCategoryModel.getNickNames()) {
                nicknames.add(titles.getNickname());
            }

            // The baseline is taken after the hint is inserted, so both the baseline and the live
            // model contain it until a save removes it from the live model.
            originalModel = copyModel(subCategoryModel, originalModel);

            NicknameSpinnerAdapter adapter = new NicknameSpinnerAdapter(this,
                    R.layout.simple_spinner_item, R.id.text, nicknames,
                    !TextUtils.isEmpty(subCategoryModel.getNotificationTitleHint()));


            nicknameSpinner.setAdapter(adapter);
            nicknameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectNickname(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
        } else {
            originalModel = copyModel(subCategoryModel, originalModel);
            nameContainer.setVisibility(View.GONE);
        }
        restoreSpinnerSelection();
        timeConstraintLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        dayAdapter = new DaysAdapter(subCategoryModel.getDayModel(), this);
        // One column per day, so every day sits on a single row. For example, seven day models
        // give a grid of seven columns.
        daysRecyclerView.setLayoutManager(new GridLayoutManager(this, subCategoryModel.getDayModel().size(), GridLayoutManager.VERTICAL, false));
        daysRecyclerView.setAdapter(dayAdapter);
        infoText.setText(subCategoryModel.getDescription());
        headerText.setText(subCategoryModel.getTitle().toUpperCase());
        if (subCategoryModel.getDateTimeObj() != null) {
            timeText.setText(subCategoryModel.getDateTimeObj().toString(subCategoryModel.getFormat()).toUpperCase());
        }
        // This runs before the switch is set below. If the status is on but no day is selected,
        // the switch is first turned off here and then back on, and its listener then selects
        // every day.
        updateDaysLabel(subCategoryModel.getDayModel());

        // The two branches give the same look as the switch listener, so a freshly filled screen
        // matches what toggling would show. setChecked here also fires that listener when the
        // state changes.
        if (subCategoryModel.getStatus()) {
            timeText.setAlpha(1.0f);
            timeContainer.setAlpha(1.0f);
            timeText.setClickable(true);
            clockSwitch.setChecked(subCategoryModel.getStatus());
            remindMeText.setAlpha(1.0f);
            arrowImage.setAlpha(0.5f);
            dayAdapter.setSelectable(subCategoryModel.getStatus());
            nicknameSpinner.setEnabled(true);
            nameContainer.setAlpha(1.0f);
        } else {
            timeText.setAlpha(0.5f);
            timeContainer.setAlpha(0.5f);
            timeText.setClickable(false);
            clockSwitch.setChecked(subCategoryModel.getStatus());
            remindMeText.setAlpha(0.54f);
            arrowImage.setAlpha(0.3f);
            dayAdapter.setSelectable(subCategoryModel.getStatus());
            nicknameSpinner.setEnabled(false);
            nameContainer.setAlpha(0.5f);
        }


    }


    private boolean isHintSelected(int position) {
        // True only when a hint exists and the text at position equals it, so it compares text and
        // not index. A real nickname with the same text as the hint also counts as the hint.
        if (!TextUtils.isEmpty(subCategoryModel.getNotificationTitleHint())
                && !TextUtils.isEmpty(nicknames.get(position))) {
            if (nicknames.get(position).equals(subCategoryModel.getNotificationTitleHint()))
                return true;
            return false;
        }
        return false;
    }

    /**
     * Utility method to build the reminder_time of today from the selected time
     */
    private String buildReminderTime(String pickerTime) {
        // The date comes from the device's default time zone and the current day.
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat mdformat = new SimpleDateFormat(pattern);
        String currentDate = mdformat.format(new Date());

        String result = null;
        try {
            // Example: if the model's format were "hh:mm a", the picker text "07:30 PM" becomes
            // "19:30", giving today's date followed by "T19:30:00.000Z". A parse failure is logged
            // and null is returned, and the caller stores that null.
            result = currentDate + "T" + convertTo24Hour(pickerTime) + ":00.000Z";
        } catch (ParseException e) {
            Logger.log("Exception", e.getMessage());
        }
        return result;
    }

    /**
     * method to deep copy into another sub-category model
     */
    private SubCategoryListModel copyModel(SubCategoryListModel toBeCopiedModel, SubCategoryListModel targetModel) {
        // Going through a JSON string gives an independent object with no shared lists. Only
        // fields Gson serialises are copied, and the incoming targetModel value is replaced, never
        // read.
        Gson gson = new Gson();
        String savedModelStr = gson.toJson(toBeCopiedModel);

        JsonParser parser = new JsonParser();
        JsonElement savedModelJson = parser.parse(savedModelStr);
        targetModel = gson.fromJson(savedModelJson, SubCategoryListModel.class);
        return targetModel;
    }

    private void showTimePicker() throws ParseException {

        // Without a stored date-time there is no initial time to show, so the picker does not
        // open.
        if (subCategoryModel.getDateTimeObj() == null)
            return;
        AbstractDateTime alarmTime = subCategoryModel.getDateTimeObj();

        // A chosen time updates the label, logs N_TIME_SET and rewrites the model's time string.
        // Cancelling is not possible, because the dialog is not cancelable.
        TimePickerDialog.OnTimeSetListener listener = (view, hourOfDay, minute) -> {

            String pickerTime = formatTime(hourOfDay, minute);

            timeText.setText(pickerTime);
            sendTimeSetAnalytics(subCategoryModel.getTitle());
            String updatedReminderTime = buildReminderTime(pickerTime);
            subCategoryModel.setTime(updatedReminderTime);
        };

        TimePickerDialog tPicker = new TimePickerDialog(this,
                R.style.CustomTimePicker, listener, alarmTime.getHourOfDay(), alarmTime.getMinuteOfHour(), false);

        tPicker.setCancelable(false);

        tPicker.show();
    }

    private void showLoadError() {
        progressBar2.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        timeConstraintLayout.setVisibility(View.GONE);

        // Only the snackbar offers a retry, which reloads with the saved type. Below Lollipop, the
        // toast shows the message with no retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    errorMessage, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.try_again, v -> loadSubCategory(type));
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();

    }

    /**
     * Shows the current errorMessage in a dialog that cannot be dismissed by tapping outside.
     * Retry hides the dialog and runs the whole save again, including its two-second delay, and
     * cancel closes the screen.
     */
    final void showRetryDialog() {
        progressBar.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null);
        Button retry = (Button) view.findViewById(R.id.button_retry);
        Button cancel = (Button) view.findViewById(R.id.button_cancel);
        TextView error_text = (TextView) view.findViewById(R.id.error_text);
        error_text.setText(errorMessage);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();
        retry.setOnClickListener(v -> {
            try {
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);

                saveSubCategory();
            } catch (JSONException ignored) {
            }
        });

        cancel.setOnClickListener(v -> finish());
    }

    private String formatTime(int hourOfDay, int minute) {
        // Only the hour and minute matter; the date part of Time is not used by the format.
        // Example: 19, 30 formatted with "hh:mm a" gives "07:30 PM", with the upper-casing making
        // AM/PM consistent.
        Time tme = new Time(hourOfDay, minute, 0);
        SimpleDateFormat formatter = new SimpleDateFormat(subCategoryModel.getFormat());
        return formatter.format(tme).toUpperCase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clock);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.media_status_bar));
        }
        // Three ways in: a full model under HABIT_TYPE_MODEL, a NotificationItemModel whose type
        // is loaded, or a plain "type" string to load. Anything else, or no extras at all, closes
        // the screen.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            if (params.containsKey("HABIT_TYPE_MODEL")) {
                subCategoryModel = (SubCategoryListModel) getIntent().getSerializableExtra("HABIT_TYPE_MODEL");

                String innerPosition = getIntent().getStringExtra("INNER_POSITION");
                String outerPosition = getIntent().getStringExtra("OUTER_POSITION");

                // The baseline is taken before the views exist. populateViews replaces it with
                // another copy after it may add the hint.
                originalModel = copyModel(subCategoryModel, originalModel);

                bindViews();

                try {
                    populateViews();
                } catch (ParseException e) {
                    Logger.log("Exception", e.getMessage());
                }
            } else if (params.containsKey("NOTIFICATION_ITEM")) {
                NotificationItemModel itemModel = (NotificationItemModel) getIntent().getSerializableExtra("NOTIFICATION_ITEM");

                // Views are bound before the load starts because the load shows progressBar2 right
                // away and fills the views on success.
                bindViews();

                type = itemModel.getType();
                loadSubCategory(type);


            } else if (params.containsKey("type")) {
                type = getIntent().getStringExtra("type");

                bindViews();
                loadSubCategory(type);
            } else finish();
        } else finish();
    }

    /**
     * The most basic method where the Views of this layout xml are instantiated
     * and the listeners are set
     */
    private void bindViews() {
        saveButton = (Button) findViewById(R.id.save_notification);
        infoText = (TextView) findViewById(R.id.info_txt);
        timeText = (TextView) findViewById(R.id.txt_time);
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        daysRecyclerView = (RecyclerView) findViewById(R.id.days_recycler_view);
        clockSwitch = (Switch) findViewById(R.id.clock_switch);
        headerText = (TextView) findViewById(R.id.habit_header);
        remindMeText = (TextView) findViewById(R.id.remind_me_text);
        arrowImage = (ImageView) findViewById(R.id.remind_me_arrow);
        timeContainer = (LinearLayout) findViewById(R.id.time_contatainer);
        infoLayout = findViewById(R.id.info_layout);
        timeConstraintLayout = findViewById(R.id.time_constraint_layout);
        frameLayout = findViewById(R.id.frame_layout);
        nicknameSpinner = findViewById(R.id.drop_down);
        nameContainer = findViewById(R.id.name_container);

        progressBar = findViewById(R.id.sub_category_progressbar);
        progressBar2 = findViewById(R.id.sub_category_progressbar2);
        progressBar2.getIndeterminateDrawable().setColorFilter(getResources()
                .getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        progressBar.getIndeterminateDrawable().setColorFilter(getResources()
                .getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        backButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Toggling on re-enables the controls and, when no day is selected, selects every day so
        // the reminder is not left empty. Toggling off only dims and disables the controls and
        // keeps the chosen days. Either way the new state is written into the model.
        clockSwitch.setOnCheckedChangeListener((compoundButton, status) -> {

            // The switch can be toggled before a model has loaded; in that case the change is
            // ignored.
            if (subCategoryModel != null) {
                String title = subCategoryModel.getTitle() != null ? subCategoryModel.getTitle() : "";
                sendToggleAnalytics(title, status);
                if (status) {
                    nameContainer.setAlpha(1.0f);
                    nicknameSpinner.setEnabled(true);
                    if (TextUtils.isEmpty(selectedDays)) {
                        if (subCategoryModel.getDayModel() != null && subCategoryModel.getDayModel().size() > 0) {
                            for (int i = 0; i < subCategoryModel.getDayModel().size(); i++) {
                                subCategoryModel.getDayModel().get(i).setSelected(true);
                                dayAdapter.notifyDataSetChanged();
                            }
                            updateDaysLabel(subCategoryModel.getDayModel());
                        }
                    }
                    timeText.setAlpha(1.0f);
                    timeContainer.setAlpha(1.0f);
                    timeText.setClickable(true);
                    clockSwitch.setAlpha(1.0f);

                    remindMeText.setAlpha(1.0f);
                    arrowImage.setAlpha(0.5f);

                    dayAdapter.setSelectable(status);
                    subCategoryModel.setStatus(status);

                } else {
                    nicknameSpinner.setEnabled(false);
                    nameContainer.setAlpha(0.5f);
                    timeText.setAlpha(0.5f);
                    timeContainer.setAlpha(0.5f);
                    timeText.setClickable(false);
                    remindMeText.setAlpha(0.54f);
                    arrowImage.setAlpha(0.3f);

                    dayAdapter.setSelectable(status);
                    subCategoryModel.setStatus(status);
                }
            }
        });
    }

    private void sendTimeSetAnalytics(String title) {
        Bundle params = new Bundle();
        params.putString("TITLE", title);
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("N_TIME_SET", params), true);
    }

    @Override
    public void onDaysChanged(ArrayList<DayModel> list) {
        this.subCategoryModel.setDayModel(list);
        updateDaysLabel(list);
    }

    public String convertTo24Hour(String time12) throws ParseException {
        // Parses with the same format that formatTime uses, so a label written by formatTime reads
        // back. Example: "07:30 PM" becomes "19:30".
        SimpleDateFormat inputFormat = new SimpleDateFormat(subCategoryModel.getFormat());
        Date date = inputFormat.parse(time12);
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        return outputFormat.format(date);
    }

    @Override
    public void onBackPressed() {

        // Leaves without asking when no model has loaded, or when a baseline exists and nothing
        // has changed. Otherwise the save prompt is shown.
        if (subCategoryModel == null || (originalModel != null && originalModel.isEqual(subCategoryModel))) {
            super.onBackPressed();
        } else {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage("Want to save your changes?");

            builder.setCancelable(false);
            builder.setPositiveButton("SAVE",
                    (dialogInterface, i) -> {

                        // A forced title still on the hint blocks the save. The dialog closes
                        // anyway, and the user stays on the screen to pick a nickname.
                        if (subCategoryModel != null && subCategoryModel.isForceTitle()
                                && isHintSelected(nicknameSpinner.getSelectedItemPosition())) {

                            Toast.makeText(this, "Enter a medicine nickname to save", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        try {
                            saveSubCategory();
                        } catch (JSONException e) {
                            Logger.log("Exception", e.getMessage());
                        }
                    });

            builder.setNegativeButton("DISCARD", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                finish();
            });

            builder.show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.txt_time:
                try {
                    showTimePicker();
                } catch (ParseException e) {
                    Logger.log("Exception", e.getMessage());
                }
                break;
            case R.id.save_notification:
                if (subCategoryModel == null) break;
                // With a forced title and the hint still selected, nothing is saved. The message
                // asks for a reminder time when the switch is off, and for a nickname otherwise.
                if (subCategoryModel.isForceTitle() && isHintSelected(nicknameSpinner.getSelectedItemPosition())) {

                    if (!subCategoryModel.getStatus()) {
                        Toast.makeText(this, "set a reminder time to save", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Enter a medicine nickname to save", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // An unchanged model closes the screen without any network call.
                if (originalModel != null && originalModel.isEqual(subCategoryModel)) {
                    finish();
                } else {
                    try {
                        saveSubCategory();
                    } catch (JSONException e) {
                        Logger.log("Exception", e.getMessage());
                    }
                }

                break;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Dims the save button and makes it unclickable while the model equals the baseline, and
        // restores it once they differ. The event is consumed only for save_enable_layout.
        if (view.getId() == R.id.save_enable_layout) {
            if (originalModel != null && originalModel.isEqual(subCategoryModel)) {
                saveButton.setAlpha(0.1f);
                saveButton.setClickable(false);
            } else {
                saveButton.setAlpha(1.0f);
                saveButton.setClickable(true);
            }
            return true;
        }
        return false;
    }

}
