/*
 * Shows a promotional scratch card built from the PlanDetailsModel passed as the serializable
 * "ITEM" extra. onCreate binds the plan and its first purchase option and loads the promo image
 * with Glide into the scratch layout. It starts the timed reveal animations whether the image
 * loads or fails. Scratching past the threshold reveals the card and finishes with a plain
 * RESULT_OK. The close button and back key finish through closeWithResult, which adds
 * ON_BACK_PRESSED, and a back-press message from the plan, once set, makes back need two presses.
 */
package bot.touchkin.ui.offers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;
import bot.touchkin.utils.layoututils.scratch.ScratchListener;
import bot.wysa.ascension.R;

import app.databinding2.ScratchCardBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ScratchCardActivity extends AppCompatActivity {

    /**
     * Package-private so ScratchRevealRunnable can reach the label views.
     */
    ScratchCardBinding binding;
    private PlanDetailsModel planDetails;
    /**
     * Set only in startRevealAnimations, so before the image finishes loading a back press closes
     * at once.
     */
    private String backMessage;
    /**
     * Set by the first back press after the message was shown; the next press closes.
     */
    private boolean backMessagePending;

    /**
     * The View argument is ignored; it lets the method act as a click handler.
     */
    public void closeActivity(View view) {
        closeWithResult();
    }

    /**
     * Timeline from the call: the title is hidden and the close text fades in at once, the overlay
     * fades in at 1200 ms and the labels appear at 1900 ms. The cross image shows on the left a
     * further getCross().getDelay() ms after 1200 ms when its position is "left". Otherwise it
     * shows on the right at 8200 ms, including when there is no cross.
     */
    void startRevealAnimations() {
        if (planDetails.onBackPressText() != null && !TextUtils.isEmpty(planDetails.onBackPressText())) {
            backMessage = planDetails.onBackPressText();
        }
        binding.titleText.setVisibility(View.GONE);
        AppHelper.fadeIn(binding.closeText, 500);
        binding.closeText.setVisibility(View.VISIBLE);
        binding.scratchCardLayout.postDelayed(() -> {
            binding.overlayFrame.setVisibility(View.VISIBLE);
            AppHelper.fadeIn(binding.overlayFrame, 500);
            binding.subtitleText.postDelayed(new ScratchRevealRunnable(this), 700);
            if(planDetails.getCross()!=null&&!TextUtils.isEmpty(planDetails.getCross().getPosition())&&planDetails.getCross().getPosition().equals("left")) {
                new Handler().postDelayed(() -> {
                    binding.leftImage.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(binding.leftImage, 1000);
                 }, planDetails.getCross().getDelay());
            }else
            binding.rightImage.postDelayed(() -> {
                binding.rightImage.setVisibility(View.VISIBLE);
                AppHelper.fadeIn(binding.rightImage, 1000);
            }, 7000);
        }, 1200);
    }

    /**
     * The ON_BACK_PRESSED extra lets the caller tell a close apart from a completed scratch, whose
     * result carries no extras.
     */
    void closeWithResult() {
        Intent intent = new Intent();
        intent.putExtra("ON_BACK_PRESSED", true);
        setResult(Activity.RESULT_OK, intent);
        ChatApplication.logNamedEvent("SCRATCH_CARD_CLOSED");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Example with a message set: the first press shows the toast and sets the flag, the
        // second press closes; with no message, one press closes.
        if(!TextUtils.isEmpty(backMessage)) {
            if(backMessagePending) {
                closeWithResult();
            }
            else {
                backMessagePending = true;
                Toast.makeText(this,backMessage,Toast.LENGTH_SHORT).show();
            }
        }else {
            closeWithResult();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatApplication.logNamedEvent("SCRATCH_CARD_SEEN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_theme_tabs));
            getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scratch_card);
        if (getIntent().getExtras() != null) {
            // With no extras or no ITEM, nothing is bound, no image is loaded and no scratch
            // listener is set.
            planDetails = (PlanDetailsModel) getIntent().getExtras().getSerializable("ITEM");
            if (planDetails != null) {
                binding.setPlanDetails(planDetails);
                // Expects at least one purchase option, and the first must be a CoachPack.
                binding.setCoachPack((BootCampModel.CoachPack) planDetails.getPurchaseOptions().get(0));
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).asDrawable();
                requestBuilder.load(planDetails.getPromoCard().getImage());
                requestBuilder.into(new CustomTarget<Drawable>() {
                                      @Override
                                      public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                          binding.scratchCardLayout.setScratchWidthDip(150);
                                          binding.scratchCardLayout.setScratchDrawable(drawable);
                                          startRevealAnimations();
                                      }

                                  @Override
                                  public void onLoadFailed(Drawable errorDrawable) {
                                      super.onLoadFailed(errorDrawable);
                                      ChatApplication.logNamedEvent("SCRATCH_CARD_IMAGE_FAILED");
                                      binding.scratchCardLayout.setScratchWidthDip(150);
                                      startRevealAnimations();
                                  }

                                  @Override
                                  public void onLoadCleared(Drawable placeholder) {

                                  }
                              }

                );
                binding.scratchCardLayout.setScratchListener(new ScratchListener() {
                    // Each flag makes its analytics event fire only once per screen.
                    boolean cardScratched;
                    boolean scratchStarted;

                    @Override
                    public void onScratchComplete() {
                        if (!cardScratched) {
                            ChatApplication.logNamedEvent("CARD_SCRATCHED");
                            cardScratched = true;
                        }
                    }

                    @Override
                    public void onScratchStarted() {
                        if (!scratchStarted) {
                            ChatApplication.logNamedEvent("STARTED_SCRATCHING");
                            scratchStarted = true;
                        }
                    }

                    @Override
                    public void onScratchProgress(ScratchCardLayout layout, int percent) {
                        // For example, 8 percent scratched reveals the whole card and finishes 500
                        // ms later with a fade.
                        if (percent > 7) {
                            binding.scratchCardLayout.reveal();
                            new Handler().postDelayed(() -> {
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }, 500);
                        }
                    }
                });
            }
        }
    }

}
