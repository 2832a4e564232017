package bot.touchkin.ui.menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.wysa.ascension.R;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MoreSlidingMenu extends SlidingMenu {

    BaseBillingActivity host;
    private SettingsMenu fragment;

    /**
     * The context must be a BaseBillingActivity, or the cast throws ClassCastException.
     */
    public MoreSlidingMenu(Context context) {
        super(context);
        host = (BaseBillingActivity) context;
    }

    @Override
    public void toggle() {
        super.toggle();
        if (isMenuShowing()) {
            ChatApplication.logNamedEvent("DRAWER_OPENED");
        }
    }

    /**
     * Call this before the other methods, which use fragment; it stays null until here.
     */
    public MoreSlidingMenu attachMenu(SettingsMenu.ConsentListener listener) {
        // configure the SlidingMenu
        setMode(1);
        setMenu(R.layout.more_fragment);
        setTouchModeAbove(2);
        attachToActivity(host, 1);
        View menu = getMenu();
        BackgroundTintUtils.applyBackgroundTint(menu, ContextCompat.getColor(getContext(), R.color.text_color_white_black));
        fragment = new SettingsMenu();
        fragment.bind(menu, host);
        fragment.setConsentListener(listener);
        // more_fragment must contain back_more, or this lookup returns null and setting the
        // listener throws.
        ImageView closeButton = menu.findViewById(R.id.back_more);
        closeButton.setOnClickListener(view -> {
            toggle();
        });
        return this;
    }

    public void onSecurityRemoved() {
        fragment.disablePinLock();
    }

    public void onSecurityAdded() {
        fragment.enablePinLock();
    }

    /**
     * The lock check before a reset has passed, so the reset confirmation follows.
     */
    public void refreshItems() {
        fragment.openPinSetup();
    }

    /**
     * The screens' more buttons open (or close) the drawer.
     */
    public void refreshShareOption() {
        toggle();
    }
}
