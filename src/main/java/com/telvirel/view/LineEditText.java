/*
 * Draws a one-pixel underline along the bottom row of an EditText with a stroke paint coloured
 * from R.color.btn_stoken.
 */
package com.telvirel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telvirel.R;

public class LineEditText extends EditText {

    private Paint mPaint = new Paint();

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.btn_stoken));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing after super puts the line over the text; y = height - 1 keeps it inside the
        // view, e.g. row 47 for a 48-pixel height.
        super.onDraw(canvas);
        // 底部画一条横线
        canvas.drawLine(0, getHeight() - 1,
                this.getWidth() - 1, getHeight() - 1,
                mPaint);
    }
}
