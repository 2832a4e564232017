/*
 * Builds one TextView per TabItem in a horizontal LinearLayout inside the scroll view. A tap
 * selects that tab: every tab gets its background and selected state, the strip scrolls the tab to
 * the middle, and then the listener is called.
 */
package bot.touchkin.utils.layoututils.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A scrollable row of tabs; the tapped tab shows its selected background and the others their
 * unselected one. The first tab starts selected.
 */
public class HorizontalPageStrip extends HorizontalScrollView {
    private final LinearLayout strip;
    private List<TabItem> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class TabItem {
        final String title;
        /**
         * Drawable resource ids, passed to setBackgroundResource.
         */
        final int selectedBackground;
        final int unselectedBackground;

        public TabItem(String title, int selectedBackground, int unselectedBackground) {
            this.title = title;
            this.selectedBackground = selectedBackground;
            this.unselectedBackground = unselectedBackground;
        }
    }

    public HorizontalPageStrip(Context context) {
        this(context, null);
    }

    public HorizontalPageStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<TabItem> items) {
        this.items = items;
        // Old tabs are dropped so that strip children and items stay index-aligned, which select
        // relies on.
        strip.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(items.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(v -> {
                // Select runs first, so the listener sees the new selection already applied.
                select(position);
                if (listener != null) listener.onItemClick(v, position);
            });
            strip.addView(tab);
        }
        // The initial selection does not call the listener. An empty list selects nothing, since
        // there would be no tab at 0.
        if (!items.isEmpty()) select(0);
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TabItem item = items.get(i);
            strip.getChildAt(i).setBackgroundResource(i == position ? item.selectedBackground : item.unselectedBackground);
            strip.getChildAt(i).setSelected(i == position);
        }
        View tab = strip.getChildAt(position);
        // Centres the tab: a tab at left 400 and 100 wide, in a strip 300 wide, gives 400 - 100 =
        // 300.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
