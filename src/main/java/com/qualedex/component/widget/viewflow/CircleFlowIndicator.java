/*
 * Draws count dots in a row, the current one white and the others half-transparent white. ViewFlow
 * drives it through setCurrent. Measurement needs a new layout pass only when count changes, while
 * every call redraws.
 */
package com.qualedex.component.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.qualedex.component.util.ScreenUtils;

/**
 * Row of dots under a ViewFlow, one per real page; the shown page's dot is filled white, the
 * others are half transparent.
 */
public class CircleFlowIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius is 3 dp, so each dot is 6 dp wide and the dot centres are 12 dp apart.
     */
    private final int radius;
    private int count;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = ScreenUtils.dp2px(context, 3);
    }

    /**
     * current is not range checked; a value outside 0 to count - 1 leaves every dot dimmed.
     */
    void setCurrent(int current, int count) {
        this.current = current;
        if (this.count != count) {
            this.count = count;
            // Only the count changes the width, so a new layout pass is needed only then.
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are 2 radius wide with 2 radius between them.
        int width = count == 0 ? 0 : (4 * count - 2) * radius;
        // Three dots take (12 - 2) * radius = 10 radius: 6 radius of dots plus 4 of gaps.
        // resolveSize then fits this to the parent's spec.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            // 0x80FFFFFF is white at alpha 0x80, about half opacity.
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            // Dot i is centred at left padding + radius + 4 * radius * i, so dot 0 touches the
            // padding.
            canvas.drawCircle(getPaddingLeft() + radius + 4 * radius * i, y, radius, paint);
        }
    }
}
