/*
 * Shows the categories for one notification type, fetched from the bot API with getSubCategory.
 * The type comes from a NotificationItemModel extra passed by NotificationActivity, or otherwise
 * from a plain "type" extra. handleIntent2 runs on create and on every new intent. A non-empty
 * result fills a CategoryAdapter with this activity as listener, while an empty one opens
 * NotificationActivity and closes this screen. Tapping a subcategory opens NotificationSubCategory
 * for a result, and a RESULT_OK carrying "type" triggers a reload.
 */
package bot.touchkin.ui.notification_pack;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.CategoryListModel;
import bot.touchkin.model.NotificationItemModel;
import bot.touchkin.model.SubCategoryListModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.android.material.snackbar.Snackbar;

import app.ui.adapters.CategoryAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationCategory extends BaseBillingActivity implements View.OnClickListener, CategoryAdapter.CategoryListener {

    private static final String TAG3 = NotificationCategory.class.getSimpleName();
    /**
     * Resolved in loadSubCategories; it keeps its last value when a later call resolves no new
     * one.
     */
    String type;
    private CategoryAdapter adapter;
    private RecyclerView categoryRecyclerView;
    private RelativeLayout settingsContainer;
    private TextView titleText;
    /**
     * Taken from the passed item; when absent, showCategories derives a header from type.
     */
    private String title;
    private CategoryAdapter.CategoryListener itemListener;
    private NotificationItemModel notificationItem;
    private ProgressBar progressBar;
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.media_status_bar));
        }
        initViews();
        handleIntent2(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent2(intent);
    }

    /**
     * If a new intent lacks NOTIFICATION_ITEM, notificationItem and title keep their values from
     * the earlier intent.
     */
    private void handleIntent2(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null && bundle.containsKey("NOTIFICATION_ITEM")) {
            notificationItem = (NotificationItemModel) intent.getSerializableExtra("NOTIFICATION_ITEM");
            title = notificationItem.getTitle();
        }
        // Null extras skip type resolution in loadSubCategories, so the request uses the
        // previously resolved type.
        loadSubCategories(intent.getExtras());
    }

    /**
     * The retry calls loadSubCategories with the same bundle that produced the error.
     */
    private void showError(Bundle bundle) {
        progressBar.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Snackbar snackbar = Snackbar
                    .make(settingsContainer, errorMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.try_again, view -> {
                        loadSubCategories(bundle);
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void showCategories(List<CategoryListModel> categoryListModel) {

        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CategoryAdapter(categoryListModel, itemListener);
        categoryRecyclerView.setAdapter(adapter);

        // Example: with no title and type "daily_tips", the header becomes "DAILY TIPS"; a type
        // without an underscore leaves the header text unchanged.
        if (title != null) {
            titleText.setText(title.toUpperCase());
        } else {
            if (type != null) {
                if (type.contains("_")) {
                    title = type;
                    title = title.replace("_", " ");
                    titleText.setText(title.toUpperCase());
                }

            }
        }
    }

    private void initViews() {
        itemListener = this;
        categoryRecyclerView = findViewById(R.id.habit_recycler_view);
        settingsContainer = findViewById(R.id.Notification_type_layout);
        ImageView back = findViewById(R.id.habit_type_back_image);
        BackgroundTintUtils.applyTint(getResources().getColor(R.color.text_color_white_black), back);
        back.setOnClickListener(this);
        titleText = findViewById(R.id.txt_habit_toolbar);
        progressBar = findViewById(R.id.category_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void loadSubCategories(Bundle extras) {
        if (extras != null) {
            // Once notificationItem holds a type, it takes precedence over any "type" extra,
            // including one delivered through onActivityResult.
            if (notificationItem != null && notificationItem.getType() != null) {
                type = notificationItem.getType();
            } else {
                if (extras.containsKey("type")) {
                    type = extras.getString("type");
                } else {
                    // No request is made when neither source gives a type; the error is shown
                    // instead.
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                    showError(extras);
                    return;
                }
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        BotApiClient.getInstance().getBotApiService().getSubCategory(type).enqueue(new Callback<List<CategoryListModel>>() {
            @Override
            public void onResponse(Call<List<CategoryListModel>> call, Response<List<CategoryListModel>> response) {
                // The progress bar is hidden for every response; onFailure leaves that to
                // showError.
                progressBar.setVisibility(View.GONE);
                Logger.log(TAG3, "onResponse: " + response.code());
                if (response.code() == 200 && response.body() != null) {
                    Logger.log(TAG3, "onResponse: response is received");
                    // An empty list sends the user back to NotificationActivity rather than
                    // showing an empty screen.
                    if (response.body().size() > 0) {
                        showCategories(response.body());
                    } else {
                        Intent intent = new Intent(NotificationCategory.this, NotificationActivity.class);
                        // NotificationActivity sets a result only for source "from_chat", so this
                        // value returns nothing from that screen.
                        intent.putExtra("source", "NotificationSubCategory");
                        startActivity(intent);
                        finish();//closing current activity
                    }
                } else {
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                    showError(extras);
                }
            }

            @Override
            public void onFailure(Call<List<CategoryListModel>> call, Throwable t) {
                errorMessage = getResources().getString(R.string.error_message);
                showError(extras);
            }
        });
    }

    @Override
    public void onSubCategoryClick(SubCategoryListModel subCategoryListModel, int innerPosition, int outerPosition) {
        Intent intent = new Intent(this, NotificationSubCategory.class);
        intent.putExtra("HABIT_TYPE_MODEL", subCategoryListModel);
        intent.putExtra("OUTER_POSITION", String.valueOf(outerPosition));
        intent.putExtra("INNER_POSITION", String.valueOf(innerPosition));
        // The positions are passed as strings, and request code 4323 is the one onActivityResult
        // checks.
        startActivityForResult(intent, 4323);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, non-OK results, and results without a "type" extra are
        // ignored.
        if (requestCode == 4323) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                if (data.getExtras() == null) return;
                if (data.getExtras().containsKey("type")) {
                    loadSubCategories(data.getExtras());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.habit_type_back_image) {
            onBackPressed();
        }
    }
}
