/*
 * Shows a swipeable pager of cards for one journey list. The list comes from a model passed in the
 * intent, from a fetch by list name, or from the coach's session summaries. Each source ends in
 * populatePager, which sizes the dot indicator, builds the fragment adapter and sets the title.
 * Page changes log progress and move the dots. The share button sends the current card to the
 * server, downloads the returned image with Glide, caches it as a PNG and offers it through a
 * chooser. CardPageFragment draws each card and, when sharing is off, opens FullscreenDetails on
 * tap.
 */
package bot.touchkin.ui.journey;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.BaseModel.ShareDataModel;
import bot.touchkin.model.BaseModel.ShareModel;
import bot.touchkin.model.ShareIntent;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.journey.JournalEditFragment.JournalListener;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ViewUtils;
import bot.touchkin.utils.layoututils.PageTransformers;
import bot.touchkin.utils.layoututils.pager.CustomDotView;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListDetails extends BaseBillingActivity implements View.OnClickListener, JournalListener {
    /**
     * Static, and read in onCreate, populatePager and every CardPageFragment.onCreateView. It must
     * therefore be set before this activity starts, and it applies to all instances at once. It
     * picks the full-page or card layouts and the matching page transformer.
     */
    public static boolean useFullLayout;
    private TextView titleView;
    private CustomDotView dotView;
    private ViewPager viewPager;
    private CardPagerAdapter pagerAdapter;
    /**
     * Null until one of the three sources in onCreate fills it; shareCard returns early while it
     * or its list is null.
     */
    private BaseModel detailModel;
    private ImageView shareButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ChatApplication.logNamedEvent("JOURNEY_LIST_ITEM_OPENED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }

        // Card mode uses its own layout plus a page margin below. Both layouts must contain every
        // view id looked up next.
        setContentView(useFullLayout ? R.layout.activity_list_details : R.layout.activity_list_details_card);

        ImageView closeButton = findViewById(R.id.close_list_details);
        closeButton.setOnClickListener(v -> finish());

        titleView = findViewById(R.id.list_title);
        viewPager = findViewById(R.id.listViewPager);
        dotView = findViewById(R.id.customDotView);
        shareButton = findViewById(R.id.share_cards);
        // Only the presence of the key counts; its value is never read, so even a false value
        // hides the share button.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("disable_shareable")) {
           shareButton.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(this);
        // With clipping off, neighbouring pages can draw into the pager's padding. In card mode
        // the 100-pixel margin keeps them apart.
        viewPager.setClipToPadding(false);
        if (!useFullLayout) viewPager.setPageMargin(100);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all, only a toast appears: the pager gets no adapter, which is why
        // onPageSelected checks for one.
        if (bundle != null) {
            if (bundle.containsKey("data_list")) {
                detailModel = (BaseModel) bundle.getSerializable("data_list");
                populatePager();
            } else if (bundle.containsKey("list")) {
                final String listName = bundle.getString("list");
                if (listName.equals("session_summaries")) {
                    loadSessionSummaries();
                } else {
                    loadList(listName);
                }
            }
        } else {
            Toast.makeText(this, "record not found", Toast.LENGTH_SHORT).show();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (viewPager.getAdapter() == null) return;
                // Progress is the 1-based page over the page count, as a percentage. For example,
                // position 1 of 4 gives (2 / 4) × 100 = 50.
                float progress = (((float) (position + 1)) / ((float) viewPager.getAdapter().getCount())) * 100.0f;
                Bundle bundle = AnalyticsEvent.pageProgressBundle(position, progress);
                ChatApplication.logAnalyticsEvent(new AnalyticsEvent("SESSION_SUMMARY_SWIPED", bundle));

                dotView.setSelectedPage(position);
                // Logged every time the last page is selected, so swiping back and forth can log
                // it more than once.
                if (position == viewPager.getAdapter().getCount() - 1) {
                    ChatApplication.logNamedEvent("JOURNEY_LIST_END_SEEN");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fetches a named list and shows it. The dialog cannot be dismissed by touching outside, so
     * the user waits for the reply. Every outcome dismisses it: a missing body or list, or a
     * non-200 code, shows a toast and finishes after 500 ms, and a network failure finishes at
     * once.
     */
    private void loadList(final String listName) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait ....");
        progressDialog.show();

        BotApiClient.getInstance().getBotApiService().getList(listName).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if (response.code() == 200) {
                    runOnUiThread(progressDialog::dismiss);
                    detailModel = response.body();
                    if (detailModel != null && detailModel.getList() != null) {
                        // The list name becomes the card type, which shareCard later sends as the
                        // share type and logs as the analytics TYPE.
                        detailModel.setCardType(listName);
                        populatePager();
                    } else {
                        Toast.makeText(ListDetails.this, "record not found", Toast.LENGTH_SHORT).show();
                        new android.os.Handler().postDelayed(() -> finish(), 500);
                    }
                } else {
                    runOnUiThread(progressDialog::dismiss);
                    Toast.makeText(getApplicationContext(), "Some problem with the server, try again later", Toast.LENGTH_SHORT).show();
                    new android.os.Handler().postDelayed(() -> finish(), 500);
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Check for internet connection and try again", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Fetches the session summaries and wraps them in a fresh BaseModel, so no card type or title
     * comes from the server here. Non-200 replies and failures both toast and finish after 500 ms.
     */
    private void loadSessionSummaries() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait ....");
        progressDialog.show();

        BotApiClient.getInstance().getCoachService().getCoachSummary().enqueue(new Callback<List<ShareDataModel>>() {
            @Override
            public void onResponse(Call<List<ShareDataModel>> call, Response<List<ShareDataModel>> response) {
                if (response.code() == 200) {
                    runOnUiThread(progressDialog::dismiss);
                    BaseModel baseModel = new BaseModel();
                    baseModel.setList(response.body());
                    detailModel = baseModel;
                    // Adding "type" makes onDestroy log JOURNEY_ITEM_CLOSED for this screen.
                    getIntent().putExtra("type", "list");
                    // populatePager only tests whether this key exists. Adding it, even with
                    // false, marks every card notShareable, which shows each card's date and lets
                    // a tap open it full screen.
                    getIntent().putExtra("disable_shareable", false);
                    populatePager();
                } else {
                    runOnUiThread(progressDialog::dismiss);
                    Toast.makeText(getApplicationContext(), "Some problem with the server, try again later", Toast.LENGTH_SHORT).show();
                    new android.os.Handler().postDelayed(() -> finish(), 500);
                }
            }

            @Override
            public void onFailure(Call<List<ShareDataModel>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Some problem with the server, try again later", Toast.LENGTH_SHORT).show();
                new android.os.Handler().postDelayed(() -> finish(), 500);
            }
        });
    }

    private void logCardShared(String cardName) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", cardName);
        ChatApplication.logAnalyticsEvent(new AnalyticsEvent("JOURNEY_CARD_SHARED", bundle));
    }

    /**
     * Precondition: detailModel and its list are non-null and the intent has extras; every caller
     * in onCreate or the callbacks meets the last condition. The dot count and the adapter both
     * take the list size at this moment.
     */
    private void populatePager() {
        dotView.setNoOfPages(detailModel.getList().size());
        pagerAdapter = new CardPagerAdapter(detailModel, getSupportFragmentManager(), getIntent().getExtras().containsKey("disable_shareable"));
        viewPager.setPageTransformer(true, useFullLayout ? new PageTransformers.FullPageTransformer() : new PageTransformers.CardPageTransformer(this));
        viewPager.setAdapter(pagerAdapter);
        final String title = detailModel.getTitle();
        titleView.setText(title);
    }

    @Override
    public File saveBitmapToCache(Bitmap bitmap, String bitmapName, int quality) {
        // Images go under an "images" folder in the app cache dir, which is created on first use.
        File imagePath = new File(getCacheDir(), "images");
        if (!imagePath.exists()) imagePath.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(imagePath + "/" + bitmapName)) {
            // PNG is lossless, so the quality value has no effect here. A false return from
            // compress, or any exception while writing, gives null, and callers treat null as a
            // failed save.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos)) return null;
            fos.flush();
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
            return null;
        }
        return new File(imagePath, String.format("/%s", bitmapName));
    }

    public void closeButtonClick(View view) {
        finish();
    }

    /**
     * Builds the share request from the currently shown card. It copies the card's text and title,
     * the day or night background chosen by the IS_DAY preference, and the list's card type. The
     * share is logged before the request is sent, so it counts even when the request then fails.
     * On HTTP 200 the server supplies a raw image link and share text. Glide loads the image as a
     * bitmap, which is saved and passed to launchShareIntent. Other codes and network failures
     * only dismiss the dialog and toast.
     */
    public void shareCard() {
        if (detailModel == null || detailModel.getList() == null) return;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        ShareModel shareModel = new ShareModel();
        shareModel.setText(detailModel.getList().get(viewPager.getCurrentItem()).getText());
        shareModel.setTitle(detailModel.getList().get(viewPager.getCurrentItem()).getTitle());

        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY))
            shareModel.setBackground(detailModel.getList().get(viewPager.getCurrentItem()).getShareModelBg().getBackgroundDay());
        else
            shareModel.setBackground(detailModel.getList().get(viewPager.getCurrentItem()).getShareModelBg().getBackgroundNight());

        shareModel.setType(detailModel.getCardType());

        logCardShared(detailModel.getCardType());
        progressDialog.setMessage("Please Wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        BotApiClient.getInstance().getBotApiService().getSharableData(shareModel).enqueue(new Callback<ShareIntent>() {
            @Override
            public void onFailure(Call<ShareIntent> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Network issue, Could not share the image", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ShareIntent> call, final Response<ShareIntent> response) {
                if (response.code() == 200 && response.body() != null) {
                    Logger.log("content", "onResponse: got response 200");
                    if (response.body() != null) {
                        RequestBuilder<Bitmap> r = Glide.with(ListDetails.this)
                                .asBitmap();
                        r.load(response.body().getRawLink());
                        r.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                progressDialog.dismiss();
                                // A fixed file name is used, so each share overwrites the previous
                                // cached image.
                                File image = saveBitmapToCache(resource, "acme_res.png", 100);
                                if (image == null) {
                                    Toast.makeText(getApplicationContext(), "Could not share the image", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                launchShareIntent(image, response.body().getShareIntent());
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Internal server error, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The FileProvider authority is the package name, so a provider must be registered under
     * exactly that authority for getUriForFile to succeed. The chooser receives the cached image
     * as the stream and the server's share text as EXTRA_TEXT.
     */
    public void launchShareIntent(File imageToShare, String intentUrl) {
        Uri shareBitmapUri = FileProvider.getUriForFile(this, getPackageName(), imageToShare);

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, intentUrl);
        intent.putExtra(Intent.EXTRA_STREAM, shareBitmapUri);

        startActivity(Intent.createChooser(intent, "Share"));
    }

    @Override
    public void onClick(View v) {
        JournalEditFragment fragment = new JournalEditFragment();
        // Only the share button is handled; other views registered with this listener do nothing.
        if (v.getId() == R.id.share_cards) {
            shareCard();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bundle extras = getIntent().getExtras();
        // The event is logged only when "type" exists, which includes every session-summary screen
        // after loadSessionSummaries adds it. It records the page that was showing when the screen
        // closed.
        if (extras != null && extras.containsKey("type")) {
            Bundle bundle = AnalyticsEvent.typeIndexBundle(extras.getString("type"), viewPager.getCurrentItem());
            ChatApplication.logAnalyticsEvent(new AnalyticsEvent("JOURNEY_ITEM_CLOSED", bundle));
        }
    }

    @Override
    public void onJournalSaved(String journalId, String journalAction) {
        int a = -1;
        switch (journalAction) {
            case "ADD_CARDS":
                a = 0;
                break;
            case "EDIT_CARDS":
                a = 1;
                break;
            case "DELETE_CARDS":
                a = 2;
                break;
            case "SHARE_CARDS":
                a = 3;
        }
        if (a == 0) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one CardPageFragment per entry in the model's list. Every page receives the same
     * shareDisabled flag.
     */
    private class CardPagerAdapter extends FragmentPagerAdapter {
        BaseModel model;
        boolean shareDisabled;

        public CardPagerAdapter(BaseModel model, FragmentManager fragmentManager, boolean disabled) {
            super(fragmentManager);
            this.model = model;
            shareDisabled = disabled;
        }

        @Override
        public int getCount() {
            return model.getList().size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = new CardPageFragment();
            Bundle args = new Bundle();
            // Each page gets its card, the notShareable flag, a "count" label and a 1-based
            // "currentCard" string. For example, position 2 in a list of 5 gives "3/5" and "3".
            // FullscreenDetails later reads "currentCard" as its INDEX.
            args.putSerializable("data", model.getList().get(position));
            args.putBoolean("notShareable", shareDisabled);
            args.putString("count", String.valueOf(position + 1) + '/' + String.valueOf(model.getList().size()));
            args.putString("currentCard", String.valueOf(position + 1));
            f.setArguments(args);
            return f;
        }
    }

    /**
     * Draws one card from its arguments, using the page or card layout according to useFullLayout.
     * A null "data" argument leaves the inflated layout unfilled.
     */
    public static class CardPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(useFullLayout ? R.layout.listing_detail_page : R.layout.listing_detail_card, container, false);

            final Bundle arg = getArguments();
            final ShareDataModel data = (ShareDataModel) arg.get("data");

            if (data != null) {
                final String count = (String) arg.get("count");
                TextView title = v.findViewById(R.id.listing_card_title);
                final CardView cardView = v.findViewById(R.id.card_view);

                TextView countDetails = v.findViewById(R.id.count_details);
                countDetails.setText(count);
                // The count label is sized against the title before notShareable mode may replace
                // its text with the date.
                ViewUtils.matchTextSizes(title, countDetails);
                LinearLayout backgroundLayout = v.findViewById(R.id.list_background);
                // Cards marked notShareable show the formatted date in place of "n/total", show an
                // expand icon, and open full screen on tap.
                if (arg.getBoolean("notShareable")) {
                    countDetails.setVisibility(View.VISIBLE);
                    title.setMaxLines(5);
                    Instant instant = Instant.parse(data.getDate());
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM dd, yyyy");
                    countDetails.setText(instant.toString(formatter));
                    v.findViewById(R.id.expand_card_ic).setVisibility(View.VISIBLE);

                    cardView.setOnClickListener(view -> {
                        final Bundle bundle = new Bundle();
                        bundle.putString("INDEX", (String) arg.get("currentCard"));
                        bundle.putString("SIZE", String.valueOf(data.getText().trim().length()));
                        ChatApplication.logEventOrRetry(new AnalyticsEvent("SESSION_SUMMARY_ITEM_OPENED", bundle), true);

                        final Intent intent = new Intent(getActivity(), FullscreenDetails.class);
                        // The whole arguments bundle is passed on, so FullscreenDetails finds
                        // "data" and "currentCard" under the same keys. The card view is the
                        // shared element, matched through the transition name string.
                        intent.putExtras(arg);
                        String transitionName = getString(R.string.sub_category_list_model);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), cardView, transitionName);
                        ContextCompat.startActivity(getActivity(), intent, options.toBundle());
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    });
                }

                // The gradient comes from the same IS_DAY preference that shareCard and
                // FullscreenDetails use, so all three agree on the day or night background.
                if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY))
                    BindingAdapters.setGradientColors(backgroundLayout, data.getShareModelBg().getBackgroundDay().getGradient().getColors());
                else
                    BindingAdapters.setGradientColors(backgroundLayout, data.getShareModelBg().getBackgroundNight().getGradient().getColors());

                title.setText(data.getText());
            }
            return v;
        }
    }
}
