/*
 * Shows a full-screen, untitled dialog with a transparent background whose pager holds science
 * cards fetched from the API for one page id. newInstance logs an opening event and stores the
 * page id under "param1". onViewCreated reads that id, registers a local broadcast receiver for
 * "pageFragmentBus" and starts the request; a 200 response becomes a ScienceCardPagerAdapter. Each
 * nested ScienceCardFragment fills one card from its arguments. A tap outside the card broadcasts
 * closeEvent=true, which the dialog's receiver turns into dismiss().
 */
package bot.touchkin.ui.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapters.ScienceCardPagerAdapter;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ScienceContent;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * dialog fragment that shows science content cards in a pager
 */
public class ScienceDialogFragment extends androidx.fragment.app.DialogFragment {

  /**
   * Set in onViewCreated; read later by the page listener for its page count and by the response
   * callback to install the adapter.
   */
  private ViewPager viewPager;

  public ScienceDialogFragment() {
  }

  /**
   * The SCIENCE_OPENED event is logged when the fragment is built, not when it is shown. The
   * source is used only for that event and is not kept in the arguments.
   */
  public static ScienceDialogFragment newInstance(
      String pageId, String source) {
    ScienceDialogFragment fragment = new ScienceDialogFragment();
    Bundle scAspect = BoolStrings.AnalyticsEvent.sourceBundle(source);
    ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("SCIENCE_OPENED", scAspect), true);
    Bundle args = new Bundle();
    args.putString("param1", pageId);

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs after super.onStart, when the dialog window exists, so the dialog covers the whole
    // screen instead of the size its theme gives it.
    Window window = getDialog().getWindow();
    if (window != null) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewPager = view.findViewById(R.id.science_viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Position is zero-based, so the second of four pages gives (2 / 4) * 100 = 50. The float
        // cast comes before the division; integer division would give 0 for every page but the
        // last.
        Bundle eventParam = BoolStrings.AnalyticsEvent.pageProgressBundle(position, ((float) (position + 1) / viewPager.getAdapter().getCount()) * 100);
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("SCIENCE_SCROLLED", eventParam));
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    String pageId = getArguments().getString("param1");
    // Listens for the close broadcast sent by ScienceCardFragment.sendCloseEvent. It must be
    // paired with the unregister in onDestroy.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(closeReceiver,
        new IntentFilter("pageFragmentBus"));
    // Called after the receiver is registered, so the cards it loads can already close the dialog.
    loadScienceContent(pageId);
  }

  /**
   * get content
   */
  void loadScienceContent(String pageId) {
    // The call is queued and its callbacks arrive later on the main thread. Only a 200 response
    // fills the pager; any other status leaves it empty without a message.
    BotApiClient.getInstance()
        .getBotApiService()
        .getScienceContent(pageId)
        .enqueue(new Callback<ScienceContent>() {
          @Override
          public void onResponse(
              Call<ScienceContent> call, Response<ScienceContent> response) {
            // Skipped when getActivity() is null, so a late response does not touch a dialog that is gone.
            if (getActivity() != null) {
              if (response.code() == 200) {
                ScienceCardPagerAdapter scienceCardPagerAdapter =
                    new ScienceCardPagerAdapter(
                        getChildFragmentManager(), response.body());
                viewPager.setAdapter(scienceCardPagerAdapter);
              }
            }
          }

          @Override
          public void onFailure(Call<ScienceContent> call, Throwable throwable) {
            if (getActivity() != null) {
              // Only a transport failure reaches here, so only then does the user see a toast.
              Toast.makeText(getActivity(), "Connection failedFlavourCall...", Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Window features must be requested before content is added to the dialog window, which is why
    // this runs here and not in onStart.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    return inflater.inflate(R.layout.dialog_science, container, false);
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, while getContext() still returns the attached context.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(closeReceiver);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Built once with the fragment, so the instance unregistered in onDestroy is the same one
   * registered in onViewCreated.
   */
  BroadcastReceiver closeReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // getBoolean returns false when the key is absent, so only a broadcast carrying
          // closeEvent=true dismisses the dialog.
          Boolean close = intent.getExtras().getBoolean("closeEvent");
          if (close) {
            dismiss();
          }
        }
      };

  /**
   * One science card. All of its content comes from the arguments set by newInstance and is
   * applied in onViewCreated.
   */
  public static class ScienceCardFragment extends Fragment {

    private View rootView;
    private ImageView bannerView;
    private TextView titleView;
    private TextView descView;
    private TextView positionView;
    private TextView readMoreView;
    /**
     * Set by the caller before the view is created. It only gives the starting visibility of the
     * read-more view, which onViewCreated still hides when there is no usable link.
     */
    public boolean hasReadMore;

    public ScienceCardFragment() {
    }

    /**
     * Position is a ready-made string shown as given; this fragment does no numbering itself.
     */
    public static ScienceCardFragment newInstance(
        String title,
        String desc,
        String position,
        String readmoreUrl,
        String bannerImage) {
      ScienceCardFragment fragment = new ScienceCardFragment();

      Bundle args = new Bundle();

      args.putString("title", title);
      args.putString("desc", desc);
      args.putString("position", position);
      args.putString("readmoreUrl", readmoreUrl);
      args.putString("bannerImage", bannerImage);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      final Bundle args = getArguments();
      bannerView = view.findViewById(R.id.image_science);
      titleView = view.findViewById(R.id.sci_title);
      descView = view.findViewById(R.id.sci_desc);
      readMoreView = view.findViewById(R.id.sci_readmore);
      readMoreView.setVisibility(hasReadMore ? View.VISIBLE : View.GONE);
      positionView = view.findViewById(R.id.card_position);
      // Each key is checked on its own, so a missing field leaves that view with its layout
      // default.
      if (args != null) {
        if (args.containsKey("bannerImage")) {
          AppHelper.loadImage(bannerView, BindingAdapters.resolveImageUrl(args.getString("bannerImage")), false);
        }
        if (args.containsKey("title")) {
          titleView.setText(args.getString("title"));
        }
        if (args.containsKey("desc")) {
          descView.setText(args.getString("desc"));
        }
        if (args.containsKey("position")) {
          positionView.setText(args.getString("position"));
        }
      }

      // Runs after the description text is set, turning any web addresses in it into tappable
      // links.
      Linkify.addLinks(descView, Linkify.WEB_URLS);
      Uri url = null;
      try {
        // Uri.parse throws on a null string; the catch logs it and leaves url null, so a missing
        // link hides the read-more view.
        url = args != null ? Uri.parse(args.getString("readmoreUrl")) : null;
      } catch (Exception e) {
        Logger.log("Exception", e.getMessage());
      }
      if (url == null) {
        readMoreView.setVisibility(View.GONE);
      } else {
        // The lambda needs an effectively final variable, and url is reassigned inside the try
        // block.
        Uri finalUrl = url;
        readMoreView.setOnClickListener(
            v -> {
              ChatApplication.logNamedEvent("SCIENCE_LINK_CLICKED");
              Intent urlIntent = new Intent(Intent.ACTION_VIEW);
              urlIntent.setData(finalUrl);
              // If no installed app can open the link, the exception is swallowed and the tap does
              // nothing.
              try {
                startActivity(urlIntent);
              } catch (Exception e) {
              }
            });
      }

      // The outer layout surrounds the card, so a tap beside the card closes the whole dialog
      // through the broadcast.
      view.findViewById(R.id.science_outer_layout)
          .setOnClickListener(
              v -> sendCloseEvent());
      // consume touches on the card so they do not reach the outer layout
      view.findViewById(R.id.science_view).setOnTouchListener((v, event) -> true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.dialog_science_item, container, false);
      return rootView;
    }

    /**
     * The action and extra key must match the filter and key read by the dialog's closeReceiver.
     * Nothing is sent once the fragment has no context.
     */
    private void sendCloseEvent() {
      Intent intent = new Intent("pageFragmentBus");
      intent.putExtra("closeEvent", true);
      if (getContext() != null) {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
      }
    }
  }
}
