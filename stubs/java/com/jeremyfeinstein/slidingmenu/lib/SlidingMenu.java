// Stand-in for the SlidingMenu library's SlidingMenu: the activity's content slides aside to show a menu layout behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_NONE = 2;

    private int mode = LEFT;
    private View menu;
    private View content;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Only TOUCHMODE_NONE is supported: the menu opens and closes by calls alone. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setMenu(int layoutResId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setVisibility(INVISIBLE);
        addView(menu, 0);
    }

    public View getMenu() {
        return menu;
    }

    /** Moves the activity's content view (or its whole window) above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content);
        content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content);
        parent.addView(this);
    }

    public void toggle() {
        if (menuShowing) {
            showContent(true);
        } else {
            showMenu(true);
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        menu.setVisibility(VISIBLE);
        slide(mode == LEFT ? getWidth() : -getWidth(), animate);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slide(0, animate);
    }

    private void slide(float translationX, boolean animate) {
        content.animate().translationX(translationX).setDuration(animate ? 250 : 0)
                .withEndAction(() -> menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE));
    }
}
