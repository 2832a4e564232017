/*
 * Measures and places visible children in rows, wrapping when the next child plus the horizontal
 * spacing would pass the inner width. onMeasure and onLayout apply the same wrap test, so a change
 * to one must be made in the other, or the measured height and the placed rows will disagree. Each
 * setter stores its value and requests a new layout.
 */
package bot.touchkin.utils.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, starting a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Only moves where each row starts in onLayout; the measured size is the same for all three.
     */
    public enum Gravity {LEFT, RIGHT, CENTER}

    private Gravity gravity = Gravity.LEFT;
    int horizontalSpacing;
    int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setMinimumHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width puts all children in one row; otherwise the padding is taken off
        // first.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // A row's first child is always taken, even when it is wider than maxWidth, so it gets
            // a row of its own. With maxWidth 300, spacing 10 and three children 100 wide, the row
            // grows to 100, then 210, then 320 > 300, so the third child wraps.
            if (rowWidth > 0 && rowWidth + horizontalSpacing + childWidth > maxWidth) {
                width = Math.max(width, rowWidth);
                // Spacing goes only between rows; the last row's height is added after the loop
                // without it.
                height += rowHeight + verticalSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        width = Math.max(width, rowWidth) + getPaddingLeft() + getPaddingRight();
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        // The first visible child of each row is always taken, so end moves past start and the
        // loop finishes.
        while (start < getChildCount()) {
            int end = start, rowWidth = 0, rowHeight = 0;
            for (; end < getChildCount(); end++) {
                View child = getChildAt(end);
                if (child.getVisibility() == GONE) continue;
                int add = (rowWidth > 0 ? horizontalSpacing : 0) + child.getMeasuredWidth();
                if (rowWidth > 0 && rowWidth + add > maxWidth) break;
                rowWidth += add;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            int left = getPaddingLeft();
            // With maxWidth 300 and a row of 210, CENTER starts the row 45 px in and RIGHT starts
            // it 90 px in.
            if (gravity == Gravity.CENTER) left += (maxWidth - rowWidth) / 2;
            else if (gravity == Gravity.RIGHT) left += maxWidth - rowWidth;
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + horizontalSpacing;
            }
            top += rowHeight + verticalSpacing;
            start = end;
        }
    }
}
