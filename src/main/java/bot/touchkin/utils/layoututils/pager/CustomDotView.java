/*
 * Draws one circle per page, each in a slot four radii wide, centred in the view. setNoOfPages
 * changes the size and so requests a layout; setSelectedPage only redraws.
 */
package bot.touchkin.utils.layoututils.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, the selected page's dot opaque, the others faded.
 */
public class CustomDotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int pages;
    private int selectedPage;

    public CustomDotView(Context context) {
        this(context, null);
    }

    public CustomDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setNoOfPages(int pages) {
        this.pages = pages;
        requestLayout();
        invalidate();
    }

    public void setSelectedPage(int page) {
        selectedPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 8 px, so 5 pages want 5 × 32 = 160 px plus padding.
        int width = (int) (pages * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        // Centres the dots on the full width: with width 200, 5 pages and a step of 32, the first
        // centre is 20 + 16 = 36, then 68, 100, 132 and 164.
        float x = (getWidth() - pages * step) / 2 + step / 2;
        for (int i = 0; i < pages; i++, x += step) {
            // A selectedPage outside 0..pages-1 leaves every dot faded.
            paint.setColor(i == selectedPage ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
