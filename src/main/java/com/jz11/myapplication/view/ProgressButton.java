/*
 * Paints a two-part bar behind a TextView's text. onDraw fills the reached width, then fills the
 * rest, then lets TextView draw the text on top. Each setter stores its value and calls invalidate
 * so the bar repaints.
 */
package com.jz11.myapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button that fills its reached part (ration 0..1 of the width) in orange and the rest in the
 * unreached colour (0 leaves it clear), under its text.
 */
public class ProgressButton extends TextView {

    private float ration = 0;
    private int unReachedAreaColor = 0;
    private final Paint paint = new Paint();

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressRation(float ration) {
        this.ration = ration;
        invalidate();
    }

    public void setUnReachedAreaColor(int color) {
        this.unReachedAreaColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, width 200 and ration 0.25 give reached 50: orange spans x 0..50 and the
        // unreached colour spans 50..200.
        float reached = getWidth() * ration;
        paint.setColor(0xFFFD6800);
        canvas.drawRect(0, 0, reached, getHeight(), paint);
        paint.setColor(unReachedAreaColor);
        canvas.drawRect(reached, 0, getWidth(), getHeight(), paint);
        super.onDraw(canvas);
    }
}
