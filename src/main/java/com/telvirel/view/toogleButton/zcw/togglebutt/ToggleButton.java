/*
 * Draws a two-state switch: a pill-shaped track, green when toggleOn is true and light grey
 * otherwise, with a white knob at the right or left end. The state changes only through the two
 * setters or the public field, and onDraw reads it. The view has no touch handling of its own.
 */
package com.telvirel.view.toogleButton.zcw.togglebutt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：开为绿色，关为灰色，白色圆钮
 */
public class ToggleButton extends View {

    /**
     * Public, so setting it directly skips the invalidate that the setters do.
     */
    public boolean toggleOn = false;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // 50 by 30 dp unless the parent dictates a size.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(toggleOn ? 0xFF4CD964 : Color.LTGRAY);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob is inset from the track edge by h/15: for a 90 px view, r is 45 and the knob
        // radius is 39.
        float knobR = r - h / 15;
        // The knob's centre is one radius in from the chosen end, so it sits concentric with the
        // rounded cap.
        canvas.drawCircle(toggleOn ? w - r : r, r, knobR, mPaint);
    }
}
