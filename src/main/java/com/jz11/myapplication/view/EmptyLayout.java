/*
 * Full overlay that covers a page's content while it loads, fails or has nothing to show. The
 * constructor adds a centred spinner and a centred text view. setEmptyStatus shows the overlay,
 * chooses which child is visible and sets the text, and hide takes the overlay away. A tap on the
 * text reaches the RetryListener only while the status is error.
 */
package com.jz11.myapplication.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jz11.myapplication.util.DensityUtils;

/**
 * Overlay over a page's content: a loading spinner (1), an error text that retries when tapped (2)
 * or an empty text (3). hide() takes it away.
 */
public class EmptyLayout extends FrameLayout {

    private static final int STATUS_LOADING = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_EMPTY = 3;

    public interface RetryListener {
        void onRetry();
    }

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Holds the last status passed to setEmptyStatus; it stays 0 until then, which the click check
     * treats as not an error.
     */
    private int status;
    private RetryListener retryListener;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that touches do not reach the content underneath.
        setClickable(true);
        // A background set in XML is kept; only a missing one becomes white, so the content
        // underneath does not show through.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        progressBar = new ProgressBar(context);
        // Both children sit centred on top of each other, and setEmptyStatus keeps only one of
        // them visible.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        // The 20 dp padding enlarges the tap area around the text.
        int padding = DensityUtils.dp2px(context, 20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error text retries; the empty text does nothing.
                if (status == STATUS_ERROR && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts with only the spinner showing, which is the loading look.
        textView.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay in the given status: 1 loading, 2 error (tap to retry), 3 empty.
     */
    public void setEmptyStatus(int status) {
        this.status = status;
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        // Any status other than loading shows the text, including values outside 1 to 3.
        textView.setVisibility(status == STATUS_LOADING ? View.GONE : View.VISIBLE);
        // For any status other than 2 or 3, the previous text stays.
        if (status == STATUS_ERROR) {
            textView.setText("加载失败，点击重试");
        } else if (status == STATUS_EMPTY) {
            textView.setText("暂无数据");
        }
    }

    public void hide() {
        // Only visibility changes; the status and text remain until the next setEmptyStatus.
        setVisibility(View.GONE);
    }

    public void setRetryListener(RetryListener retryListener) {
        // Passing null removes the listener, and the click check then ignores taps.
        this.retryListener = retryListener;
    }
}
