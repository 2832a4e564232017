/*
 * Draws the children, then an offscreen bitmap layer over them. Touch strokes erase the layer with
 * a CLEAR paint and mark which of the 400 grid cells they cover. The layer is created in
 * onSizeChanged and refilled by paintLayer, which also resets the progress, so scratches are lost
 * on a resize or a new drawable. No percentage reveals the children by itself; a listener can call
 * reveal().
 */
package bot.touchkin.utils.layoututils.scratch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Arrays;

/**
 * Covers its children with a scratch layer that a finger wipes away. The share of the area
 * scratched is measured on a GRID x GRID raster of cells and reported after every stroke move;
 * reveal() removes the whole layer.
 */
public class ScratchCardLayout extends FrameLayout {
    private static final int GRID = 20;
    /**
     * One flag per cell, row by row. scratchedCount counts the true flags, so it never exceeds
     * GRID * GRID.
     */
    private final boolean[] scratchedCells = new boolean[GRID * GRID];
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scratchedCount;
    private Bitmap layer;
    private Canvas layerCanvas;
    private Drawable scratchDrawable;
    private ScratchListener listener;
    private float lastX, lastY;
    /**
     * Never reset, so onScratchStarted fires at most once per view, even after paintLayer.
     */
    private boolean started;
    private boolean revealed;

    public ScratchCardLayout(Context context) {
        this(context, null);
    }

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        setScratchWidthDip(30);
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    public void setScratchWidthDip(float width) {
        erasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()));
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        paintLayer();
    }

    /**
     * Shows the children in full and ends scratching.
     */
    public void reveal() {
        if (revealed) return;
        revealed = true;
        invalidate();
        if (listener != null) listener.onScratchComplete();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized view gets no layer, and onTouchEvent ignores touches until a layer exists.
        if (w <= 0 || h <= 0) return;
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        paintLayer();
    }

    private void paintLayer() {
        // Before the first size, a drawable is only stored; onSizeChanged paints it.
        if (layerCanvas == null) return;
        if (scratchDrawable == null) {
            layerCanvas.drawColor(Color.LTGRAY);
        } else {
            scratchDrawable.setBounds(0, 0, layer.getWidth(), layer.getHeight());
            scratchDrawable.draw(layerCanvas);
        }
        Arrays.fill(scratchedCells, false);
        scratchedCount = 0;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so it covers them; reveal simply stops drawing it.
        if (!revealed && layer != null) canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Until reveal, this view takes every touch, so the children get none.
        return !revealed;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || layer == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!started && listener != null) listener.onScratchStarted();
                started = true;
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            default:
                // Up, cancel and other actions are consumed without moving lastX/lastY; the next
                // down sets them again.
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Wipes the stroke from (x0, y0) to (x1, y1) and reports the new scratched percentage.
     */
    private void scratch(float x0, float y0, float x1, float y1) {
        layerCanvas.drawLine(x0, y0, x1, y1, erasePaint);
        float radius = erasePaint.getStrokeWidth() / 2;
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        // Samples a point every half radius, at least 1 px apart, so fast moves leave no unmarked
        // cells between events. With a 60 px stroke the radius is 30, so a 100 px move gives
        // ceil(100/15) = 7 steps and 8 points.
        int steps = Math.max(1, (int) Math.ceil(length / Math.max(1f, radius / 2)));
        for (int i = 0; i <= steps; i++) {
            markCells(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, radius);
        }
        invalidate();
        // Integer percent of 400 cells: 150 cells give 37. Reported on every down and move, even
        // when no new cell was marked.
        if (listener != null) listener.onScratchProgress(this, scratchedCount * 100 / scratchedCells.length);
    }

    private void markCells(float x, float y, float radius) {
        float cellWidth = (float) getWidth() / GRID, cellHeight = (float) getHeight() / GRID;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                float dx = (column + 0.5f) * cellWidth - x, dy = (row + 0.5f) * cellHeight - y;
                int cell = row * GRID + column;
                // A cell counts when its centre lies within the stroke radius of the point; cells
                // already counted are skipped.
                if (!scratchedCells[cell] && dx * dx + dy * dy <= radius * radius) {
                    scratchedCells[cell] = true;
                    scratchedCount++;
                }
            }
        }
    }
}
