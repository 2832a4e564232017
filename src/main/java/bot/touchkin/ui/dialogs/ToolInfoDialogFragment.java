/*
 * Shows a full-screen dialog describing one tool, with its title, subtitle, image and a pager of
 * science cards loaded from the API by question and task id. newInstance packs the arguments.
 * onCreateView inflates the layout, builds the analytics params, shows the requirement icon and
 * wires the try-now button from the paid and available flags. onViewCreated finds the remaining
 * views and starts the fetch, whose result goes to setContent. The host activity must implement
 * ToolDialogListener, since onAttach casts the context to it and the buttons call it to start the
 * tool or open a purchase. eventParams is shared by every analytics event the dialog logs,
 * including the back press.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ScienceContent;
import bot.touchkin.model.ToolInformationModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.wysa.ascension.R;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToolInfoDialogFragment extends DialogFragment
    implements View.OnClickListener {

  /**
   * Taken from the context in onAttach; used by the try-now button to start the tool or open the
   * premium purchase.
   */
  ToolDialogListener listener;
  private View rootView;
  private TextView tryNowButton;
  private ImageView toolImage;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private View loadingView;
  /**
   * Holds the value returned by commit in showDialog.
   */
  private int transactionId;
  private TextView titleView, subtitleView;
  /**
   * isPaid and isAvailable are read from the arguments in onCreateView and read again in
   * setContent to decide whether server button text may replace the label.
   */
  private boolean isPaid;
  private boolean isAvailable;
  private int taskLevel;
  private String taskGroup;
  /**
   * Built in onCreateView from the task group and level, with SOURCE added when one was given; the
   * back-press handler and both close paths log with it.
   */
  private Bundle eventParams;

  /**
   * SOURCE is stored only when non-empty, so for a null or empty source the event params have no
   * SOURCE entry. The requirement goes in as a Serializable and is read back in onCreateView.
   */
  public static ToolInfoDialogFragment newInstance(
      String questionId,
      String taskId,
      String taskGroup,
      int taskLevel,
      boolean isPaid,
      boolean isAvailable,
      PlansModel.Requirement requirement,
      String source) {
    ToolInfoDialogFragment dialogFragment = new ToolInfoDialogFragment();

    Bundle args = new Bundle();
    args.putString("QUESTION_ID", questionId);
    args.putString("TASK_ID_PARAMS", taskId);
    args.putString("TASK_GROUP_PARAMS", taskGroup);
    args.putInt("TASK_LEVEL_PARAMS", taskLevel);
    args.putBoolean("IS_PAID", isPaid);
    args.putBoolean("isAvailable", isAvailable);
    args.putSerializable("REQUIREMENT", requirement);
    if (!TextUtils.isEmpty(source)) args.putSerializable("SOURCE", source);

    dialogFragment.setArguments(args);
    return dialogFragment;
  }

  private ProgressDialog progressDialog = null;

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Sets the layout once the dialog window exists, so the dialog fills the screen.
    Window window = getDialog().getWindow();
    if (window != null) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews must run first: the fetch makes loadingView visible, and setContent writes into
    // the views it finds.
    initViews();
    Bundle bundle = getArguments();
    fetchToolInformation(bundle.getString("QUESTION_ID"), bundle.getString("TASK_ID_PARAMS"));
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // A Dialog subclass is returned so a back press logs TOOL_CLOSED, the same event as the close
    // button, before the dialog closes.
    return new Dialog(getActivity(), getTheme()) {
      @Override
      public void onBackPressed() {
        ChatApplication.logAnalyticsEvent(
            new BoolStrings.AnalyticsEvent("TOOL_CLOSED", eventParams));
        super.onBackPressed();
      }
    };
  }

  @Override
  public void onClick(View v) {}

  /**
   * method to set content
   *
   * @param model model
   */
  void setContent(ToolInformationModel model) {
    // Skipped when getActivity() is null, since the response can arrive after the dialog is gone.
    if (getActivity() != null) {
      PlansModel.Item item = model.getToolsInformation();
      ScienceContent scienceContent = model.getScienceBehind();
      // Without tool information nothing is filled in and the loading view is left as it is.
      if (item == null) return;
      if (!TextUtils.isEmpty(item.getdescription())) {
        // This description card is inserted at index 0, so it becomes the first page, ahead of any
        // server-sent science cards.
        ScienceContent.Content content = new ScienceContent.Content();
        String shortDescription = item.getShortDescription();
        // A missing short description falls back to the fixed title "Benefits of this Tool".
        content.setTitle(TextUtils.isEmpty(shortDescription) ? "Benefits of this Tool" : shortDescription);
        content.setMessage(item.getdescription());
        if (scienceContent == null) {
          scienceContent = new ScienceContent();
          scienceContent.getContents().add(0, content);
        }
        scienceContent.getContents().add(0, content);
      }

      // Paid tools that are not available keep the purchase text set in onCreateView rather than the
      // server's button text.
      if (!TextUtils.isEmpty(model.getButtonText()) && (!isPaid || isAvailable)) {
        tryNowButton.setText(model.getButtonText());
      }
      titleView.setText(item.getTitle());
      // Each "(" starts a new line, so "Breathing (5 min)" is shown as "Breathing " and "(5 min)"
      // on the next line.
      subtitleView.setText(item.getSubtitle().replace("(", "\n("));
      com.bumptech.glide.RequestBuilder<Bitmap> builder =
          Glide.with(getContext()).asBitmap();
      // The current drawable is passed to placeholder, so an image already shown stays in place while the
      // new one loads.
      builder.load(item.getImageUrl());
      // dontAnimate skips the crossfade, and DiskCacheStrategy.DATA keeps the downloaded source
      // data on disk for later loads.
      builder
          .apply(
              new RequestOptions()
                  .dontAnimate()
                  .format(DecodeFormat.PREFER_ARGB_8888)
                  .placeholder(toolImage.getDrawable())
                  .priority(Priority.IMMEDIATE)
                  .diskCacheStrategy(DiskCacheStrategy.DATA)
                  .skipMemoryCache(false)
          )
          .into(toolImage);
      // A new adapter is set on each call; the tab indicator, linked in initViews with
      // auto-refresh, rebuilds to match it.
      viewPager.setAdapter(new SciencePagerAdapter(getChildFragmentManager(), scienceContent));

      // The loading overlay fades from opaque to clear, starting 300 ms after the content is set
      // and lasting 300 ms. fillAfter keeps it clear until the end callback sets it to GONE.
      AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
      alphaAnimation.setInterpolator(new AccelerateInterpolator());
      alphaAnimation.setStartOffset(300);
      alphaAnimation.setDuration(300);
      alphaAnimation.setFillEnabled(true);
      alphaAnimation.setFillAfter(true);
      loadingView.startAnimation(alphaAnimation);
      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
    }
  }

  /**
   * method to set view to it
   */
  void initViews() {
    // Relies on rootView having been inflated in onCreateView.
    loadingView = rootView.findViewById(R.id.loading_indicator);
    toolImage = rootView.findViewById(R.id.tool_image);
    titleView = rootView.findViewById(R.id.tool_title);
    subtitleView = rootView.findViewById(R.id.tool_subtitle);
    viewPager = rootView.findViewById(R.id.science_viewPager);
    tabLayout = rootView.findViewById(R.id.indicator);
    // With autoRefresh true the tabs follow later adapter changes, so the adapter set in
    // setContent is reflected without linking again.
    tabLayout.setupWithViewPager(viewPager, true);
    // This background shows behind the image until Glide has loaded one.
    toolImage.setBackgroundColor(
        ContextCompat.getColor(getContext(), R.color.banner_night_background));
  }

  /**
   * dismiss progress dialog
   */
  protected void dismissProgressDialog() {
    // The dialog is dismissed and released only while it is showing; one that is not showing stays
    // referenced.
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    }
  }

  /**
   * method to make network calls for get dialog content
   *
   * @param questionId question id
   * @param taskId     task id
   */
  void fetchToolInformation(String questionId, String taskId) {
    // Shown for the whole request. It is hidden by the fade in setContent or at once on a
    // transport failure.
    loadingView.setVisibility(View.VISIBLE);
    BotApiClient.getInstance()
        .getBotApiService()
        .getv3ToolInformation(questionId, taskId)
        .enqueue(new Callback<ToolInformationModel>() {
          @Override
          public void onResponse(
              Call<ToolInformationModel> call,
              Response<ToolInformationModel> response) {
            // Only a 200 response is passed on; setContent checks on its own that the fragment
            // still has an activity.
            if (response.code() == 200) setContent(response.body());
          }

          @Override
          public void onFailure(Call<ToolInformationModel> call, Throwable throwable) {
            dismissProgressDialog();
            loadingView.setVisibility(View.GONE);
          }
        });
  }

  /**
   * Adds this dialog under the given tag, then stores and returns the value of transaction.commit().
   */
  public int showDialog(FragmentTransaction transaction, String tag) {
    // The transaction is not added to the back stack here, so commit returns a negative number
    // unless the caller already called addToBackStack on it.
    transaction.add(this, tag);
    transactionId = transaction.commit();
    return transactionId;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the host does not implement ToolDialogListener, so
    // every host activity must implement it.
    listener = (ToolDialogListener) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Applies the DialogAnimation style to the dialog window's enter and exit animations.
    getDialog().getWindow().getAttributes().windowAnimations =
        R.style.DialogAnimation;
    // Inflated with no parent, so the root's layout params are not resolved against a container.
    rootView = inflater.inflate(R.layout.science_behind, null);
    Bundle bundle = getArguments();
    taskGroup = bundle.getString("TASK_GROUP_PARAMS");
    taskLevel = bundle.getInt("TASK_LEVEL_PARAMS");
    eventParams = BoolStrings.AnalyticsEvent.groupBundle(taskGroup, taskLevel);
    if (bundle.containsKey("SOURCE")) {
      eventParams.putString("SOURCE", bundle.getString("SOURCE"));
    }
    // Activity takes precedence over headphones when both are set. If neither is set the icon is
    // hidden; if the requirement is null the icon keeps its layout default.
    if (bundle.containsKey("REQUIREMENT")) {
      PlansModel.Requirement requirement =
          (PlansModel.Requirement) bundle.getSerializable("REQUIREMENT");
      ImageView imageView = rootView.findViewById(R.id.tool_type);
      if (requirement != null) {
        if (requirement.isActivity()) {
          imageView.setImageResource(R.drawable.activity);
          imageView.setVisibility(View.VISIBLE);
        } else if (requirement.isHeadphone()) {
          imageView.setImageResource(R.drawable.headphones);
          imageView.setVisibility(View.VISIBLE);
        } else {
          imageView.setVisibility(View.GONE);
        }
      }
    }
    isAvailable = bundle.getBoolean("isAvailable");
    tryNowButton = rootView.findViewById(R.id.try_now_tool_tv);
    // The default call-to-action colour; a paid tool that is not available replaces it with a
    // gradient below.
    tryNowButton.setBackgroundColor(
        getResources().getColor(bot.wysa.ascension.R.color.cta_color_day));
    isPaid = bundle.getBoolean("IS_PAID");
    // Paid tools log PREMIUM_TOOL_OPENED and free tools log TL_CLICKED, both with the same
    // eventParams.
    String event = isPaid ? "PREMIUM_TOOL_OPENED" : "TL_CLICKED";
    ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent(event, eventParams), true);
    // Three cases: paid and available starts the tool, paid and unavailable offers the purchase,
    // and free starts the tool. The premium tag is shown for both paid cases.
    if (isPaid) {
      if (isAvailable) {
        tryNowButton.setOnClickListener(
            v -> {
              // The dialog is dismissed before the listener is told to start the tool.
              dismiss();
              ChatApplication.logEventOrRetry(
                  new BoolStrings.AnalyticsEvent("START_TOOL", eventParams), true);
              listener.onStartTool();
            });
      } else {
        tryNowButton.setText(SubscriptionManager.getPremiumToolsPurchaseText2());
        // The two colours run from top to bottom across the button background.
        int[] colors = { Color.parseColor("#C67F00"), Color.parseColor("#984100") };
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        tryNowButton.setBackground(gd);
        // This path does not dismiss the dialog, so it stays open behind the purchase flow.
        tryNowButton.setOnClickListener(v -> {
          listener.openPremiumPurchase(true, "PREMIUM_TOOL");
        });
      }
      rootView.findViewById(R.id.premium_tag).setVisibility(View.VISIBLE);
    } else {
      tryNowButton.setOnClickListener(
          v -> {
            dismiss();
            ChatApplication.logEventOrRetry(
                new BoolStrings.AnalyticsEvent("START_TOOL", eventParams), true);
            listener.onStartTool();
          });
    }

    // Logs the same TOOL_CLOSED event as the back press before closing.
    rootView.findViewById(R.id.close_action).setOnClickListener(v -> {
      ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("TOOL_CLOSED", eventParams), true);
      dismiss();
    });

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * One page of the science pager. Its title, text and link come from the arguments set by
   * newInstance.
   */
  public static class ScienceItemFragment extends Fragment {

    private View rootView;
    private TextView titleView;
    private TextView descView;
    /**
     * Set by SciencePagerAdapter for a single page and cleared in onViewCreated when the link is
     * empty.
     */
    public boolean hasReadMore;

    public ScienceItemFragment() {
    }

    public static ScienceItemFragment newInstance(
        String title,
        String desc,
        int position,
        String readmoreUrl) {
      ScienceItemFragment fragment = new ScienceItemFragment();

      Bundle args = new Bundle();

      args.putString("title", title);
      args.putString("desc", desc);
      args.putInt("position", position);
      args.putString("readmoreUrl", readmoreUrl);

      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      final Bundle args = getArguments();
      titleView = view.findViewById(R.id.title_science);
      descView = view.findViewById(R.id.desc_science);
      // An empty title hides the view; setting the text afterwards does not show it again.
      if (TextUtils.isEmpty(args.getString("title"))) {
        titleView.setVisibility(View.GONE);
      }
      titleView.setText(args.getString("title"));
      descView.setText(args.getString("desc"));
      TextView readMoreView = view.findViewById(R.id.sci_readmore);
      // Only clears the flag; an empty link keeps the read-more view hidden even on the page the
      // adapter marked.
      if (TextUtils.isEmpty(args.getString("readmoreUrl"))) {
        hasReadMore = false;
      }
      readMoreView.setVisibility(hasReadMore ? View.VISIBLE : View.GONE);
      readMoreView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ChatApplication.logNamedEvent("SCIENCE_LINK_CLICKED");
              Intent urlIntent = new Intent(Intent.ACTION_VIEW);
              // The link is parsed when tapped, not when the view is created.
              urlIntent.setData(Uri.parse(args.getString("readmoreUrl")));
              startActivity(urlIntent);
            }
          });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.tool_science_item, container, false);
      return rootView;
    }
  }

  /**
   * Must be implemented by the activity hosting the dialog, as onAttach casts its context to this
   * type.
   */
  public interface ToolDialogListener {

    void onStartTool();

    void openPremiumPurchase(boolean startPurchase, String source);
  }

  /**
   * An inner class, so each instance holds the enclosing dialog. FragmentStatePagerAdapter builds
   * each page through getItem when it is needed.
   */
  public class SciencePagerAdapter extends FragmentStatePagerAdapter {

    ScienceContent content;

    public SciencePagerAdapter(
        FragmentManager fm, ScienceContent content) {
      super(fm);
      this.content = content;
    }

    @Override
    public int getCount() {
      // Gives one page fewer than there are entries; with 4 entries there are 3 pages, indices 0
      // to 2, and the last entry has no page.
      return content == null ? 0 : content.getContents().size() - 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
      ScienceContent.Content cnt = content.getContents().get(position);
      ScienceItemFragment scienceItemFragment =
          ScienceItemFragment.newInstance(
              cnt.getTitle(), cnt.getMessage(), position, content.getUrl());
      // Marks index size - 2, which is the last page given getCount; with 4 entries that is page
      // 2. Only that page can show the link, which is the shared content URL.
      scienceItemFragment.hasReadMore = content.getContents().size() - 2 == position;

      return scienceItemFragment;
    }
  }

}
