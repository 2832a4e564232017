/*
 * Shows a paid-plan sales screen for the toolkit and runs its purchase flow. The plan comes either
 * from the launch extras or from a view model that loads it from the server, and it is shown in
 * one of three layouts: a single-plan fragment, an onboarding header with a Lottie animation, or a
 * rotating review pager. Purchase options are priced through the billing manager, which writes
 * store prices into the card text before the cards fade in on staggered delays. Tapping a card
 * either starts a verified store purchase or posts a postback answer to the bot API. Closing may
 * go through a dismiss dialog or, during onboarding, a two-press back confirmation.
 */
package bot.touchkin.ui.toolkit;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.UserModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.adapters.PlanOptionsAdapter;
import app.databinding2.PlanCardsBinding;
import app.databinding2.ReviewsBinding;
import app.ui.events.ToolPackChangedEvent;

import common.ui.binding.BindingAdapters;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToolPremiumActivity extends BaseOnboardingActivity {
	/**
	 * Defaults to "others"; only the value "onboarding" turns on onboarding mode in
	 * readIntentExtras and loadPlanFromServer.
	 */
	private String source = "others";
	/**
	 * Where the screen was opened from; falls back to source when the extras give none, "URI"
	 * marks a notification launch, and it is upper-cased for analytics and for purchaseProduct.
	 */
	private String srcOpen;
	private boolean isNotification = false;
	/**
	 * Empty means loadPlanFromServer resolves it from remote config "tool_payment_mode", then
	 * falls back to "monthly".
	 */
	private String paymentMode = "";
	private PlanCardsBinding binding;
	private ReviewPagerAdapter reviewAdapter;
	/**
	 * Kept in a field so the observer in loadPlanFromServer can remove itself after the first
	 * value.
	 */
	private MutableLiveData<PlanDetailsModel> planLiveData;
	/**
	 * Set from the CONTINUE_TOOL extra in trackPlanOpened; after a verified purchase it picks
	 * CONTINUE_TOOL over REFRESH_TOOLS in the result intent.
	 */
	private boolean continueTool;
	private PlanDetailsViewModel viewModel;
	/**
	 * Message shown on the first back press during onboarding; while empty, back falls through to
	 * the default behaviour.
	 */
	private String onBackPressText;
	/**
	 * The plan currently shown; skipAction and the purchase error path read its dismiss, in-app
	 * and payment-dismiss settings.
	 */
	private PlanDetailsModel planDetails;
	private boolean isOnboarding;
	UserModel.OnboardingScreen onboardingScreen = new UserModel.OnboardingScreen();
	/**
	 * Next page the auto-scroll moves to; reset to 0 once it reaches the adapter count.
	 */
	int currentReviewPage = 0;
	Timer swipeTimer;
	/**
	 * Kept so showPlan can dismiss the retry snackbar once a plan arrives.
	 */
	private Snackbar snackbar;

	/**
	 * Does nothing here; retries go through the snackbar action built in showRetrySnackbar.
	 */
	@Override
	protected void onRetry() {

	}

	/**
	 * Replaces the single_plan_fragment slot with a PlanConversionFragment built from the plan and
	 * the launch extras, passing a new empty Bundle when the intent has no extras so the fragment
	 * never receives null.
	 */
	private void showSinglePlan(PlanDetailsModel planDetails) {
		binding.secondaryContainer.setVisibility(View.VISIBLE);
		binding.container.setVisibility(View.VISIBLE);
		Bundle extras = getIntent().getExtras();
		PlanConversionFragment fragment = PlanConversionFragment.newInstance(planDetails, extras != null ? extras : new Bundle());
		FragmentManager mFM = getSupportFragmentManager();
		FragmentTransaction mFT = mFM.beginTransaction();
		mFT.replace(R.id.single_plan_fragment, fragment, "");
		mFT.commit();

	}

	/**
	 * Runs only when the plan has at least one review; with none, nothing is shown, not even the
	 * purchase options at the end.
	 */
	private void showReviewPlan(PlanDetailsModel planDetails) {
		if (planDetails.getReviews() != null && planDetails.getReviews().size() != 0) {
			binding.onboardingHeader.headerRoot.setVisibility(View.GONE);
			binding.reviewsHeader.reviewsRoot.setVisibility(View.VISIBLE);
			binding.reviewsHeader.reviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// The indicator follows every scroll callback, using the page whose left edge
					// is showing rather than waiting for onPageSelected.
					binding.reviewsHeader.pageIndicator.setSelectedPage(position);
				}

				@Override
				public void onPageSelected(int position) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}

			});
			// The pager, indicator and background appear 700 ms later with 700 ms fades, while
			// showPurchaseOptions below starts pricing at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					binding.reviewsHeader.reviewPager.setVisibility(View.VISIBLE);
					AppHelper.fadeIn(binding.reviewsHeader.reviewPager, 700);
					reviewAdapter = new ReviewPagerAdapter(getSupportFragmentManager(), planDetails.getReviews());
					binding.reviewsHeader.reviewPager.setAdapter(reviewAdapter);

					binding.reviewsHeader.pageIndicator.setVisibility(View.VISIBLE);
					AppHelper.fadeIn(binding.reviewsHeader.pageIndicator, 700);
					BindingAdapters.loadImage(binding.reviewsHeader.reviewBackground, planDetails.getImage());

					// The background is loaded 100 ms after the image and is skipped when the
					// activity is already finishing.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (planDetails.getBackground() != null && !isFinishing())
								BindingAdapters.loadBackground(binding.reviewsHeader.reviewBackground, planDetails.getBackground());
                        }

                    }, 100);

					binding.reviewsHeader.reviewBackground.setVisibility(View.VISIBLE);
					AppHelper.fadeIn(binding.reviewsHeader.reviewBackground, 700);
					binding.reviewsHeader.pageIndicator.setNoOfPages(planDetails.getReviews().size());
					// Started only after the adapter is set, because each auto-scroll step reads
					// reviewAdapter.getCount().
					startReviewAutoScroll();
				}
			}, 700);
			showPurchaseOptions(planDetails);
		}
	}

	/**
	 * Supplies one ReviewFragment per review, handing each review over as the serializable
	 * "review" argument that ReviewFragment.onViewCreated reads back.
	 */
	private static class ReviewPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
		ArrayList<PlanDetailsModel.Reviews> reviews;

		public ReviewPagerAdapter(FragmentManager fm, ArrayList<PlanDetailsModel.Reviews> reviews) {
			super(fm);
			this.reviews = reviews;
		}

		@Override
		public int getCount() {
			return this.reviews.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new ReviewFragment();
			Bundle args = new Bundle();
			args.putSerializable("review", this.reviews.get(position));
			fragment.setArguments(args);
			return fragment;
		}
	}

	/**
	 * A Timer thread fires after 700 ms and then every 5000 ms, posting each step to a Handler on
	 * the calling thread so the pager is changed there. With 3 reviews: at 0.7 s page 0 is set and
	 * the counter becomes 1, then at 5.7 s page 1, at 10.7 s page 2, and at 15.7 s the counter
	 * equals 3, resets and page 0 is shown again.
	 */
	private void startReviewAutoScroll() {
		final Handler handler = new Handler();
		final Runnable update = new Runnable() {
			public void run() {
				if (currentReviewPage == reviewAdapter.getCount()) {
					currentReviewPage = 0;
				}
				binding.reviewsHeader.reviewPager.setCurrentItem(currentReviewPage++, true);
			}
		};

		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(update);
			}
		}, 700, 5000);
	}

	/**
	 * Does nothing when the intent has no extras, so no plan is loaded at all in that case.
	 */
	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// SRC_OPEN is read before SOURCE so that SOURCE only fills srcOpen when SRC_OPEN was
			// absent or empty.
			if (bundle.containsKey("SRC_OPEN"))
				this.srcOpen = bundle.getString("SRC_OPEN");

			if (bundle.containsKey("SOURCE")) {
				this.source = bundle.getString("SOURCE");
				if (TextUtils.isEmpty(srcOpen))
					srcOpen = source;
			}

			if (bundle.containsKey("tool_payment_mode"))
				this.paymentMode = bundle.getString("tool_payment_mode");


			if (bundle.containsKey("ONBOARDING"))
				this.onboardingScreen = (UserModel.OnboardingScreen) bundle.getSerializable("ONBOARDING");

			// Applied after ONBOARDING, so SCREEN_TYPE overrides the type of the deserialized
			// screen.
			if (bundle.containsKey("SCREEN_TYPE"))
				this.onboardingScreen.setType(bundle.getString("SCREEN_TYPE"));

			// A plan passed in the extras skips the network; an "onboarding" source keeps the
			// animation view and sets onboarding mode, and any other source hides it.
			if (bundle.containsKey("tool_pack")) {
				PlanDetailsModel planDetails = (PlanDetailsModel) bundle.getSerializable("tool_pack");
				if (TextUtils.isEmpty(source) || !source.equals("onboarding"))
					binding.animationView.setVisibility(View.GONE);
				else
					isOnboarding = true;
				showPlan(planDetails, bundle);

			} else {
				loadPlanFromServer(bundle);
			}
		}
	}

	/**
	 * Picks the plan type in this order: "toolpack" by default, "onboarding" for an onboarding
	 * source, then "notification" overriding both when srcOpen is "URI". For example, source
	 * "onboarding" with srcOpen "URI" gives isOnboarding true but planType "notification".
	 */
	private void loadPlanFromServer(Bundle bundle) {
		String planType = "toolpack";
		if (TextUtils.isEmpty(source) || !source.equals("onboarding"))
			binding.animationView.setVisibility(View.GONE);
		else {
			isOnboarding = true;
			planType = "onboarding";
		}

		if (!TextUtils.isEmpty(srcOpen) && srcOpen.equals("URI")) {
			isNotification = true;
			planType = "notification";
		} else
			isNotification = false;

		if (TextUtils.isEmpty(paymentMode)) {
			paymentMode = FirebaseRemoteConfig.getInstance().getString("tool_payment_mode");
			if (TextUtils.isEmpty(paymentMode))
				paymentMode = "monthly";
		}

		planLiveData = viewModel.loadPlanDetails(paymentMode, planType, isNotification);
		// The observer removes all observers on its first emission, so only the first value is
		// rendered; a null value reaches showPlan, which shows the retry snackbar.
		planLiveData.observe(this, planDetailsModel -> {
			planLiveData.removeObservers(this);
			showPlan(planDetailsModel, bundle);
		});
	}

	/**
	 * Needs at least one purchase option, because the Lottie animation URL is the first option's
	 * image. The animation plays 2800 ms after it loads, and a load failure shows its message in a
	 * toast. The header title fades in at 700 ms and the subtitle at 1400 ms.
	 */
	private void showOnboardingPlan(PlanDetailsModel planDetails) {
		LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(this, planDetails.getPurchaseOptions().get(0).getImage());
		task.addListener(new LottieListener<LottieComposition>() {
			@Override
			public void onResult(LottieComposition composition) {
				new Handler().postDelayed(() -> {
					binding.animationView.setVisibility(View.VISIBLE);
					binding.animationView.setComposition(composition);
					binding.animationView.playAnimation();
				}, 2800);
			}
		});
		task.addFailureListener(new LottieListener<Throwable>() {
			@Override
			public void onResult(Throwable throwable) {
				Toast.makeText(ToolPremiumActivity.this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		});
		binding.onboardingHeader.setPlanDetails(planDetails);
		binding.onboardingHeader.headerRoot.setVisibility(View.VISIBLE);
		binding.reviewsHeader.reviewsRoot.setVisibility(View.GONE);
		new Handler().postDelayed(() -> {
			binding.onboardingHeader.headerTitle.setVisibility(View.VISIBLE);
			AppHelper.fadeIn(binding.onboardingHeader.headerTitle, 700);
			new Handler().postDelayed(() -> {
				binding.onboardingHeader.headerSubtitle.setVisibility(View.VISIBLE);
				AppHelper.fadeIn(binding.onboardingHeader.headerSubtitle, 700);
			}, 700);
		}, 700);
		showPurchaseOptions(planDetails);
	}

	/**
	 * Cards are bound only after pricing succeeds. Index 0 goes to priceView, 1 to secondaryCard,
	 * and every later index to tertiaryCard, so with four options the last one overwrites the
	 * third. Each card's tag holds its pack for coachPackClickListener.
	 */
	private void showPurchaseOptions(PlanDetailsModel planDetails) {
		loadPurchaseOptions(planDetails.getPurchaseOptions(), () -> {
			for (int i = 0; i < planDetails.getPurchaseOptions().size(); i++) {
				BootCampModel.CoachPack coachPack = planDetails.getPurchaseOptions().get(i);
				if (i == 0) {
					binding.setPlanItem(coachPack);
					binding.priceView.setTag(coachPack);
					binding.priceView.setContentDescription(coachPack.getCta().getTitle());
					binding.priceView.setOnClickListener(coachPackClickListener);
				} else if (i == 1) {
					binding.setExtraPlanItem(coachPack);
					binding.secondaryCard.setTag(coachPack);
					String contentDes = coachPack.getHeaderText() + Html.fromHtml(coachPack.getText()) + coachPack.getCta().getTitle();
					binding.secondaryCard.setContentDescription(contentDes);
					binding.secondaryCard.setOnClickListener(coachPackClickListener);
				} else {
					binding.setAltPlanItem(coachPack);
					String contentDes = coachPack.getHeaderText() + Html.fromHtml(coachPack.getText()) + coachPack.getCta().getTitle();
					binding.tertiaryCard.setContentDescription(contentDes);
					binding.tertiaryCard.setTag(coachPack);
					binding.tertiaryCard.setOnClickListener(coachPackClickListener);
				}
			}
			// Timing after pricing: the main card at 2100 ms, the secondary and tertiary cards at
			// 3500 ms, and the button text 2100 ms after that (5600 ms).
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					binding.cardView.setVisibility(View.VISIBLE);
					AppHelper.fadeIn(binding.cardView, 700);
				}
			}, 2100);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					binding.secondaryCard.setVisibility(View.VISIBLE);
					AppHelper.fadeIn(binding.secondaryCard, 700);
					binding.tertiaryCard.setVisibility(View.VISIBLE);
					AppHelper.fadeIn(binding.tertiaryCard, 700);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The first button's title is rendered as HTML; when it is missing the
							// text is hidden, although fadeIn is still called on it.
							if (planDetails.getButtons() != null && planDetails.getButtons().get(0) != null && !TextUtils.isEmpty(planDetails.getButtons().get(0).getTitle())) {
								binding.secondaryText.setText(Html.fromHtml(planDetails.getButtons().get(0).getTitle()));
								binding.secondaryText.setContentDescription(Html.fromHtml(planDetails.getButtons().get(0).getTitle()));
								binding.secondaryText.setVisibility(View.VISIBLE);
							} else
								binding.secondaryText.setVisibility(View.GONE);
							AppHelper.fadeIn(binding.secondaryText, 700);
							// A cross positioned "right" shows the close icon after the plan's own
							// delay. Otherwise the icon stays INVISIBLE, keeping its space, and
							// the badge fades in 5000 ms later (10600 ms in all).
							if (planDetails.getCross() != null && !TextUtils.isEmpty(planDetails.getCross().getPosition()) && planDetails.getCross().getPosition().equals("right")) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										binding.iconView.setVisibility(View.VISIBLE);
										AppHelper.fadeIn(binding.iconView, 700);

									}
								}, planDetails.getCross().getDelay());
							} else {
								binding.iconView.setVisibility(View.INVISIBLE);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										binding.badgeView.setVisibility(View.VISIBLE);
										AppHelper.fadeIn(binding.badgeView, 700);

									}
								}, 5000);
							}
						}
					}, 2100);
				}
			}, 3500);

			styleOutlinedButtons(binding.footerView, binding.subtitleView);
		});

	}

	/**
	 * The snackbar stays until dismissed. Its action shows the container again and either reloads
	 * the plan from the current extras (isPackLoad true) or re-runs pricing with the given list
	 * and callback. showPlan passes null for both, and its action never reads them.
	 */
	final void showRetrySnackbar(boolean isPackLoad, List<BootCampModel.CoachPack> list, Runnable runnable) {
		snackbar = Snackbar.make(binding.container, R.string.error_connect, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, v -> {
			binding.container.setVisibility(View.VISIBLE);
			if (isPackLoad)
				loadPlanFromServer(getIntent().getExtras());
			else
				loadPurchaseOptions(list, runnable);
		});
		snackbar.show();
	}

	/**
	 * Posted to a Handler so it runs after the current work. A custom top toast, offset 20 px, is
	 * shown and logged only when the plan has a non-empty payment-dismiss title.
	 */
	public void showPaymentDismissToast(PlanDetailsModel planDetails) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				LayoutInflater inflater = LayoutInflater.from(binding.container.getContext());
				View layout = inflater.inflate(R.layout.toast_layout, binding.container, false);
				Toast toast = new Toast(binding.container.getContext());
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 20);
				toast.setView(layout);

				TextView text = (TextView) layout.findViewById(R.id.toast_text);
				if (planDetails != null && planDetails.getPaymentDismiss() != null && !TextUtils.isEmpty(planDetails.getPaymentDismiss().getTitle())) {
					text.setText(planDetails.getPaymentDismiss().getTitle());
					ChatApplication.logNamedEvent("TOAST_SEEN");
					toast.show();
				}
			}
		});
	}

	/**
	 * Pricing is requested only after the billing client reports onSyncDone; the error, data and
	 * purchase sync callbacks take no pricing action.
	 */
	void loadPurchaseOptions(List<BootCampModel.CoachPack> list, Runnable runnable) {
		setupBillingClient(new BillingManager.ServerSyncListener() {
			@Override
			public void onSyncStart() {
				Toast.makeText(ToolPremiumActivity.this, "failed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSyncDone() {
				getPricing(list, new StringCallback() {
					// Guards PAYMENT_PLAN_SCREEN_LOADED so it is logged once per callback even if
					// onCached runs more than once, for example again through onSuccess.
					boolean loggedLoaded;

					@Override
					public void onSuccess(List<StringCallback.ProductDetail> skuDetailsList) {
						// Success reuses the cached-price path, then releases the billing manager.
						onCached(skuDetailsList);
						getBillingManager().destroy();
					}

					@Override
					public void onFailure(String message) {
						getBillingManager().destroy();
						if (TextUtils.isEmpty(message))
							message = "null";
						// Product ids are joined with a leading dash each, so packs "a" and "b"
						// give "-a-b", capped at 99 characters. A message longer than 10
						// characters keeps only its first 9, for example 12 characters become 9,
						// while one of exactly 10 is kept whole.
						String productIds = "";
						for (BootCampModel.CoachPack pack : list)
							productIds = String.format("%s-%s", productIds, pack.getProductId());
						if (productIds.length() > 99)
							productIds = productIds.substring(0, 99);
						if (message.length() > 10)
							message = message.substring(0, 9);
						ChatApplication.logPurchaseError("BILLING_MANAGER_FAILED", message, productIds);
						// The remote-config flag default_price_on_error only suppresses the error
						// toast; the retry snackbar is shown in both cases.
						if (FirebaseRemoteConfig.getInstance().getBoolean("default_price_on_error")) {
							getBillingManager().destroy();
						} else
							Toast.makeText(ToolPremiumActivity.this, "" + message, Toast.LENGTH_SHORT).show();
						showRetrySnackbar(true, list, runnable);
					}

					@Override
					public void onCached(List<StringCallback.ProductDetail> productList) {
						// An empty product list leaves the packs untouched and never runs the
						// callback, so the cards are never bound.
						if (productList.size() > 0) {
							if (!loggedLoaded) {
								loggedLoaded = true;
								Bundle bundle = new Bundle();
								bundle.putString("type", "MULTI_PLAN");
								ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("PAYMENT_PLAN_SCREEN_LOADED", bundle));
							}
							// For each pack with a product id, its matching store detail is found.
							// If the pack names a base product, that product's price and id are
							// set as the original price, and the pack's discount percent is copied
							// in. PriceFormatter then rewrites the title, subtitle and text in
							// place using the detail and the session count.
							for (BootCampModel.CoachPack pack : list) {
								if (!TextUtils.isEmpty(pack.getProductId())) {
									for (StringCallback.ProductDetail details : productList) {
										if (pack.getProductId().equals(details.getProductId())) {
											StringCallback.ProductDetail oldDetail = null;
											if (!TextUtils.isEmpty(pack.getBaseProductId())) {
												for (StringCallback.ProductDetail detail : productList) {
													if (detail.getProductId().equals(pack.getBaseProductId())) {
														oldDetail = detail;
														break;
													}
												}
											}

											if (oldDetail != null) {
												details.setOriginalPrice(oldDetail.getPrice());
												details.setOriginalProductId(oldDetail.getProductId());
											}
											details.setDiscountPercent(pack.getDiscountPercent());
											pack.setSubtitle(PriceFormatter.formatAllPrices(pack.getSubtitle(), details, pack.getNumberOfSessions()));
											pack.setTitle(PriceFormatter.formatAllPrices(pack.getTitle(), details, pack.getNumberOfSessions()));
											pack.setText(PriceFormatter.formatAllPrices(pack.getText(), details, pack.getNumberOfSessions()));
											// Runs once for each matched pack, so with three
											// priced packs the card binding and the fade
											// scheduling in showPurchaseOptions run three times.
											runnable.run();
										}
									}
								}
							}

						}
					}
				});
			}

			@Override
			public void onSyncError(int errCode) {

			}

			@Override
			public void onSyncData(JSONArray arr) {

			}

			@Override
			public void onSyncPurchases(List<com.android.billingclient.api.Purchase> purchases) {
				Logger.log("", "");
			}
		});
	}

	@Override
	public void onBackPressed() {
		ChatApplication.logNamedEvent("PAYMENT_PLAN_CLOSE_CLICKED");
		// Outside onboarding, back acts like the close button. During onboarding with a back-press
		// text, the first press shows that text and the second finishes with RESULT_OK. Without
		// the text, the default back handling runs.
		if (!isOnboarding) {
			skipAction(null);
		} else {
			if (!TextUtils.isEmpty(onBackPressText)) {
				if (backPressConfirmed) {
					ChatApplication.logNamedEvent("THERAPY_SELL_SCREEN_CLOSED");
					setResult(RESULT_OK, null);
					finish();
				} else {
					backPressConfirmed = true;
					Toast.makeText(this, onBackPressText, Toast.LENGTH_SHORT).show();
				}

			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Never reset once set, so after the first warning any later back press closes the screen.
	 */
	private boolean backPressConfirmed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Colours the status bar and window background on Lollipop and later, where
		// Window.setStatusBarColor exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(getResources().getColor(R.color.dark_theme_tabs));
			window.setBackgroundDrawableResource(R.color.dark_theme_tabs);
		}

		// The binding and view model must exist before readIntentExtras, which touches
		// binding.animationView and may call viewModel.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_tool_premium);
		viewModel = new ViewModelProvider(this).get(PlanDetailsViewModel.class);
		readIntentExtras();
	}

	/**
	 * Logs PAYMENT_PLAN_OPENED with the plan type. With CONTINUE_TOOL present, SOURCE is the
	 * upper-cased srcOpen only if it is non-empty; otherwise FOR_NOW_ITEM gives "FOR_NOW", and the
	 * last branch upper-cases srcOpen directly. The bundle must be non-null.
	 */
	public void trackPlanOpened(Bundle bundle, String type) {
		Bundle trackingBundle = new Bundle();
		trackingBundle.putString("TYPE", type);
		if (bundle.containsKey("CONTINUE_TOOL")) {
			this.continueTool = bundle.getBoolean("CONTINUE_TOOL");
			if (!TextUtils.isEmpty(srcOpen))
				trackingBundle.putString("SOURCE", srcOpen.toUpperCase());
			ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("PAYMENT_PLAN_OPENED", trackingBundle));
		} else if (bundle.containsKey("FOR_NOW_ITEM")) {
			trackingBundle.putString("SOURCE", "FOR_NOW");
			ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("PAYMENT_PLAN_OPENED", trackingBundle));
		} else {
			trackingBundle.putString("SOURCE", srcOpen.toUpperCase());
			ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("PAYMENT_PLAN_OPENED", trackingBundle));
		}
	}

	/**
	 * When the plan has screen-dismiss settings, a DismissDialogFragment takes over: its refresh
	 * callback performs the close and its pack selection starts a purchase. Otherwise the screen
	 * closes directly.
	 */
	public void skipAction(View view) {
		if (planDetails != null && planDetails.getScreenDismiss() != null) {
			new DismissDialogFragment(planDetails, new PlanOptionsAdapter.PlanActionListener() {
				@Override
				public void onRefresh() {
					if (isOnboarding) {
						AppHelper.slideOutUp(binding.container, 700);
						new Handler().postDelayed(() -> {
							Intent intent = new Intent(ToolPremiumActivity.this, NavigationActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							overridePendingTransition(0, 0);
							finish();
						}, 700);
					} else
						finish();
					ChatApplication.logNamedEvent("PAYMENT_PLAN_CLOSE_CLICKED");
				}

				@Override
				public void onPaymentInitiated(PlanDetailsModel planDetailsModel, int position) {

				}

				@Override
				public void onPackSelected(BootCampModel.CoachPack pack) {
					onPurchaseClicked(pack);
				}
			}).show(getSupportFragmentManager(), "on_screen_dismiss");
		} else {
			// During onboarding the container slides up for 700 ms, then NavigationActivity starts
			// in a cleared new task with no transition animation; otherwise the activity just
			// finishes.
			if (isOnboarding) {
				AppHelper.slideOutUp(binding.container, 700);
				new Handler().postDelayed(() -> {
					Intent intent = new Intent(this, NavigationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}, 700);
			} else
				finish();

			ChatApplication.logNamedEvent("PAYMENT_PLAN_CLOSE_CLICKED");
		}
	}

	/**
	 * A pack with a product id goes to the store purchase. A pack without one but with a
	 * "postback" CTA posts the chosen CTA to the bot API. A pack with neither does nothing.
	 */
	public void onPurchaseClicked(BootCampModel.CoachPack pack) {
		if (!TextUtils.isEmpty(pack.getProductId())) {
			purchaseProduct(pack.getProductId(), pack.getItemType(), new BaseBillingActivity.PurchaseCallback() {
				@Override
				public void onVerified(JSONArray response) {
					verifyPurchases(response, verified -> {
						getBillingManager().destroy();
						// Only a verified purchase continues: it posts ToolPackChangedEvent, then
						// either starts NavigationActivity in a fresh task during onboarding or
						// returns RESULT_OK to the caller with CONTINUE_TOOL or REFRESH_TOOLS.
						if (verified) {
							EventBus.getDefault().post(new ToolPackChangedEvent());
							getBillingManager().destroy();
							dismissProgress();
							Intent intent;
							if (!isOnboarding)
								intent = new Intent();
							else
								intent = new Intent(ToolPremiumActivity.this, NavigationActivity.class);
							if (continueTool)
								intent.putExtra("CONTINUE_TOOL", true);
							else
								intent.putExtra("REFRESH_TOOLS", true);

							if (isOnboarding) {
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							} else
								setResult(RESULT_OK, intent);

							finish();

						}
					}, ToolPremiumActivity.this);
				}

				@Override
				public void onCancelled() {
					if (getBillingManager() != null)
						getBillingManager().destroy();
				}

				@Override
				public void onError2() {
					// If the plan carries an in-app model, its first button is pointed at the
					// failed pack's product and type and shown via InAppManager with source
					// TOOLKIT_TAB; otherwise the payment-dismiss toast is tried.
					if (planDetails != null) {
						InAppModel model = planDetails.getInAppModel();
						if (model != null) {
							model.setmSource("TOOLKIT_TAB");
							if (model.getButtons() != null && model.getButtons().get(0) != null) {
								model.getButtons().get(0).setProductId(pack.getProductId());
								model.getButtons().get(0).setProductType(pack.getProductType());
							}
							InAppManager.getInstance().show(model, getSupportFragmentManager());
						} else {
							showPaymentDismissToast(planDetails);
						}
					}
				}
			}, srcOpen.toUpperCase());
		} else if (pack.getCta() != null && !TextUtils.isEmpty(pack.getCta().getAction()) && pack.getCta().getAction().equals("postback")) {
			// A new screen replaces the one read from the extras, including any SCREEN_TYPE set
			// there; an empty type falls back to "digital_premium_sell", which is also used as the
			// upper-cased event name and the request path value.
			onboardingScreen = new UserModel.OnboardingScreen();
			Map<String, String> map = new HashMap<>();
			map.put("ctaId", pack.getCta().getCtaId());
			map.put("title", pack.getCta().getTitle());
			onboardingScreen.setUserResponse(map);
			if (TextUtils.isEmpty(onboardingScreen.getType()))
				onboardingScreen.setType("digital_premium_sell");
			ChatApplication.logNamedEvent(onboardingScreen.getType().toUpperCase());
			BotApiClient.getInstance().getBotApiService().postSpaceBuilder(onboardingScreen.getType(),
					onboardingScreen).enqueue(new Callback<UserModel.ConversionResponse>() {
				@Override
				public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> response) {
					// On HTTP 200, PARTNER_TERMS_AGREED is reset to false and routing goes to the
					// response's next screen type, or "feed" when there is none. Other status
					// codes show a toast and log ERROR with the URL and status.
					if (response.code() == 200) {
						fadeInView(binding.container);
						ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.PARTNER_TERMS_AGREED, false);
						if (response.body() != null && !TextUtils.isEmpty(response.body().getNextScreenType()))
							routeOnboardingScreen(userModel, response.body().getNextScreenType(), onboardingScreen);
						else
							routeOnboardingScreen(userModel, "feed", onboardingScreen);
					} else {
						Toast.makeText(ToolPremiumActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						Bundle bundle = buildStatusBundle(call.request().url().toString(), response.code());
						trackEvent("ERROR", bundle);
					}
				}

				@Override
				public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
					Toast.makeText(ToolPremiumActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
					// Network failures log ERROR with status -1 and the throwable's message.
					Bundle bundle = buildMessageBundle(call.request().url().toString(), -1, t.getMessage());
					trackEvent("ERROR", bundle);
				}
			});
		}
	}

	/**
	 * Binds one review into image_container_layout; the touch listener consumes every touch, so
	 * the rating bar only displays the value.
	 */
	public static class ReviewFragment extends Fragment {
		ReviewsBinding binding;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			binding = DataBindingUtil.inflate(inflater, R.layout.image_container_layout, container, false);
			return binding.getRoot();
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("review")) {
				PlanDetailsModel.Reviews reviews = (PlanDetailsModel.Reviews) bundle.get("review");
				binding.setReviews(reviews);
				binding.ratingBar.setOnTouchListener((v, event) -> true);
			}

		}
	}

	/**
	 * A null plan leads to the reloading retry snackbar. Otherwise the plan and its back text are
	 * stored and any retry snackbar is dismissed. A "single" plan shows only the fragment and
	 * returns before the header, pricing and subscription terms; other plans set up the terms
	 * after 2500 ms.
	 */
	void showPlan(PlanDetailsModel planDetails, Bundle bundle) {
		if (planDetails != null) {
			trackPlanOpened(bundle, planDetails.getType());
			if (planDetails.onBackPressText() != null && !TextUtils.isEmpty(planDetails.onBackPressText()))
				onBackPressText = planDetails.onBackPressText();
			this.planDetails = planDetails;
			if (snackbar != null)
				snackbar.dismiss();
			if (!TextUtils.isEmpty(planDetails.getType()) && planDetails.getType().equals("single")) {
				showSinglePlan(planDetails);
				return;
			}
			if (isOnboarding)
				showOnboardingPlan(planDetails);
			else
				showReviewPlan(planDetails);

			new Handler().postDelayed(() -> {
				setupSubscriptionTerms(binding.includedSummary);
			}, 2500);
		} else {
			showRetrySnackbar(true, null, null);
		}
	}

	/**
	 * Shared by all three cards; each card's pack is read from the tag set in showPurchaseOptions.
	 */
	View.OnClickListener coachPackClickListener = view -> {
		BootCampModel.CoachPack pack = (BootCampModel.CoachPack) view.getTag();
		onPurchaseClicked(pack);
	};

	/**
	 * Both views share one drawable: transparent fill, 4 px stroke in the org colour and a 50 px
	 * corner radius. Padding is set only on Android Q and later, where GradientDrawable.setPadding
	 * exists.
	 */
	void styleOutlinedButtons(View footerView, View subtitleView) {
		GradientDrawable doc = new GradientDrawable();
		doc.setShape(GradientDrawable.RECTANGLE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			doc.setPadding(10, 20, 10, 20);
		}
		doc.setStroke(4, getResources().getColor(R.color.org));
		doc.setColor(getResources().getColor(android.R.color.transparent));
		doc.setCornerRadius(50f);
		footerView.setBackground(doc);
		subtitleView.setBackground(doc);

	}
}
