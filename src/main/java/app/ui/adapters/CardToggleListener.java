/*
 * Restyles an onboarding grid screen's call-to-action button each time a card is toggled. It asks
 * the parent holder whether the option adapter's current selection meets the screen's at-least
 * count, then switches the button between an active look and a disabled look and sets the screen's
 * enabled flag to match; scroll requests are ignored.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.wysa.ascension.R;

class CardToggleListener implements CardsAdapter.CardSelectionListener {
    final Context context;
    final OnboardingAdapter.GridScreenHolder parentHolder;
    final UserModel.OnboardingScreen screen;

    CardToggleListener(OnboardingAdapter.GridScreenHolder parentHolder, UserModel.OnboardingScreen screen,
                       Context context) {
        this.parentHolder = parentHolder;
        this.screen = screen;
        this.context = context;
    }

    @Override
    public void onCardToggled(CardsItem cardsItem) {
        // The selection is read after CardsAdapter has already applied the toggle, so it includes
        // the card just tapped.
        if (parentHolder.hasEnoughSelected(parentHolder.optionAdapter.getSelectedItems(), screen.getAtLeastCount())) {
            parentHolder.binding.ctaButton.setBackgroundResource(R.drawable.rounded_button_orange_bg);
            parentHolder.binding.ctaButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            // The enabled flag goes on the screen passed in, while both titles are read from
            // parentHolder.screen.
            screen.setEnabled(true);
            parentHolder.binding.ctaButton.setText(parentHolder.screen.getSelectedCta().getTitle());
            // setElevation exists only from API 21, so older devices keep a flat button in both
            // states.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parentHolder.binding.ctaButton.setElevation(5);
            }
        } else {
            screen.setEnabled(false);
            parentHolder.binding.ctaButton.setBackgroundResource(R.drawable.light_gray_round_circle);
            parentHolder.binding.ctaButton.setTextColor(ContextCompat.getColor(context, R.color.button_disabled));
            parentHolder.binding.ctaButton.setText(parentHolder.screen.getCta().getTitle());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parentHolder.binding.ctaButton.setElevation(0);
            }
        }
    }

    @Override
    public void onScrollToCard(int position, int size, int bottom) {

    }
}
