/*
 * Download button drawn on top of a TextView. setState and setProgress store their value and
 * invalidate the view. In state 1 only, onDraw paints a rounded outline and a translucent fill up
 * to the progress fraction, then draws the text over them. Text is set through setCurrentText or
 * setProgressText, and getCurrentText returns whatever was set last.
 */
package com.jz11.myapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jz11.client.R;

/**
 * 下载按钮：state 0 is a plain button showing its text; state 1 (downloading) paints the reached
 * part of the download in a light theme colour under the text.
 */
public class DownloadProgressButton extends TextView {

    /**
     * Only the value 1 changes drawing; any other value leaves a plain TextView.
     */
    private int state = 0;
    private float progress = 0; // 0..100
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgress(float progress) {
        // Stored as given, without clamping to 0..100.
        this.progress = progress;
        invalidate();
    }

    /**
     * Sets the progress and shows it as text + whole percent, e.g. "" and 45.6 give "45%".
     */
    public void setProgressText(String text, float progress) {
        setProgress(progress);
        // The cast truncates, so 99.9 shows "99%".
        setCurrentText(text + (int) progress + "%");
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /**
     * The text last set, which callers compare with the button string resources.
     */
    public String getCurrentText() {
        return getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1) {
            int color = getResources().getColor(R.color.color_main_theme);
            // A radius of half the height makes both ends semicircles.
            float radius = getHeight() / 2f;
            rect.set(0, 0, getWidth(), getHeight());
            // outline of the whole button
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, paint);
            // reached part, a quarter-opaque fill clipped to the progress width
            paint.setStyle(Paint.Style.FILL);
            // Keeps the theme colour's RGB and replaces only its alpha.
            paint.setColor((color & 0x00FFFFFF) | 0x40000000);
            canvas.save();
            // Example: width 200 and progress 40 clip at x 80, so only the left 80 px of the
            // rounded fill show and its left end keeps its curve.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        // Called last so the text is drawn on top of the outline and fill.
        super.onDraw(canvas);
    }
}
