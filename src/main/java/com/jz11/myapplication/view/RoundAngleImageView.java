/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view, rebuilt on every draw.
 */
package com.jz11.myapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jz11.myapplication.util.DensityUtils;

/**
 * An ImageView clipped to a rectangle with 10dp round corners.
 */
public class RoundAngleImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dp2px(context, 10.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // addRoundRect appends to the path, so the path is cleared first. rect takes the current
        // size, so a resized view still clips to its new bounds.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip on the image's drawing alone.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
