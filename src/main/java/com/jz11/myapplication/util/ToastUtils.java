/*
 * Shows plain toasts through one shared static Toast. A later call changes the text and duration
 * of the existing toast and shows it again rather than stacking new ones. cancel drops the shared
 * instance, so the next call creates a fresh one.
 */
package com.jz11.myapplication.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    /**
     * Left false, so showWithDuration never cancels first and takes the reuse branch whenever a
     * toast exists.
     */
    private static boolean cancelPrevious = false;
    private static Toast toast;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 取消正在显示的 Toast
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Only this method posts to the main thread; show and showLong run on the caller's thread.
     */
    public static void showLongOnMainThread(final CharSequence text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showWithDuration(text, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * show short toast
     *
     * @param text
     */
    public static void show(CharSequence text) {
        showWithDuration(text, Toast.LENGTH_SHORT);
    }

    private static void showWithDuration(CharSequence text, int duration) {
        if (cancelPrevious) {
            cancel();
        }
        // Example: show("A") creates the toast. A later show("B") reuses it, so the same toast now
        // shows "B" with LENGTH_SHORT.
        if (toast == null) {
            toast = Toast.makeText(DownloadUtils.getAppContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * show long toast
     *
     * @param text
     */
    public static void showLong(CharSequence text) {
        showWithDuration(text, Toast.LENGTH_LONG);
    }
}
