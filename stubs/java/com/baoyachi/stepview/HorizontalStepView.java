// Stand-in for the StepView library's HorizontalStepView: a row of step icons joined by lines, each text under its icon.
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the icons, lines and texts itself in onDraw; the library's HorizontalStepView is a
 * LinearLayout that holds a separate indicator view and its text views.
 */
public class HorizontalStepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<StepBean> steps = new ArrayList<>();
    private int textSize = 14;
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.GRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    public HorizontalStepView(Context context) {
        super(context);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> steps) {
        this.steps = steps;
        requestLayout();
        invalidate();
        return this;
    }

    /** In sp. */
    public HorizontalStepView setTextSize(int textSize) {
        this.textSize = textSize;
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        invalidate();
        return this;
    }

    private int iconSize() {
        return (int) (24 * getResources().getDisplayMetrics().density);
    }

    private float textPx() {
        return textSize * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + iconSize() + (int) (textPx() * 2) + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** A line is drawn as completed when the step it leads to is done or current. */
    @Override
    protected void onDraw(Canvas canvas) {
        int icon = iconSize();
        float cell = (float) getWidth() / Math.max(steps.size(), 1);
        float cy = getPaddingTop() + icon / 2f;
        paint.setStrokeWidth(icon / 12f);
        paint.setTextSize(textPx());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < steps.size(); i++) {
            StepBean step = steps.get(i);
            float cx = cell * i + cell / 2;
            paint.setColor(step.getState() == StepBean.STEP_UNDO ? unCompletedLineColor : completedLineColor);
            if (i > 0) {
                canvas.drawLine(cx - cell + icon / 2f, cy, cx - icon / 2f, cy, paint);
            }
            Drawable d = step.getState() == StepBean.STEP_COMPLETED ? completeIcon : step.getState() == StepBean.STEP_CURRENT ? attentionIcon : defaultIcon;
            if (d != null) {
                d.setBounds((int) cx - icon / 2, (int) cy - icon / 2, (int) cx + icon / 2, (int) cy + icon / 2);
                d.draw(canvas);
            }
            canvas.drawText(step.getName(), cx, cy + icon / 2f + textPx() * 1.5f, paint);
        }
    }
}
