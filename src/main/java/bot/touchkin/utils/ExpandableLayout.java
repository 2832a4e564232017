/*
 * Holds one expanded flag that only showContent sets. expand and collapse change the view without
 * telling anyone. A header tap goes through toggle, which also notifies the listener.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header; a tap on it shows or hides the other children,
 * which start hidden.
 */
public class ExpandableLayout extends LinearLayout {
    private boolean expanded;
    private OnToggleListener listener;

    public interface OnToggleListener {
        void onToggle(ExpandableLayout expandableLayout, boolean isExpanded);
    }

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hidden only after inflation, once the children exist. Children added later in code stay
        // visible until the next showContent.
        showContent(false);
        // With no children there is no header, so nothing can toggle.
        if (getChildCount() > 0) getChildAt(0).setOnClickListener(v -> toggle());
    }

    public void setOnChildToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }

    public void expand() {
        showContent(true);
    }

    public void collapse() {
        showContent(false);
    }

    private void toggle() {
        showContent(!expanded);
        // expanded is read after showContent, so the listener receives the new state.
        if (listener != null) listener.onToggle(this, expanded);
    }

    private void showContent(boolean show) {
        expanded = show;
        // The loop starts at 1 so the header always stays visible.
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(show ? VISIBLE : GONE);
    }
}
