/*
 * Builds toasts from the item_toast layout, puts the text into its message view and centres them
 * vertically. They are shown either by posting to the context's main looper or directly on the
 * caller's thread. The static enabled flag gates only the two show methods.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jz11.client.R;

/**
 * 自定义的样式的toast类
 */
public class CustomToastUtils {
    /**
     * Global switch: when false, showAsync and showLong display nothing. makeToast is not affected.
     */
    public static boolean enabled = true;

    /**
     * 创建自定义的 Toast 提示
     *
     * @param context
     * @param text
     * @param duration
     * @return
     */
    public static Toast makeToast(Context context, final CharSequence text, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.item_toast, null);
        TextView tv = v.findViewById(R.id.message);
        tv.setText(text);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);

        return toast;
    }

    /**
     * 显示 toast
     *
     * @param context
     * @param text
     */
    public static void showAsync(final Context context, final CharSequence text) {
        if (!enabled) {
            return;
        }
        // Posting to the main looper lets callers on background threads show a toast. Because the
        // toast is built inside run, view inflation also happens on the main thread.
        Handler mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                makeToast(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds and shows the toast on the calling thread, so call it from a thread with a looper,
     * normally the main thread.
     */
    public static void showLong(Context context, final CharSequence text) {
        if (enabled) {
            makeToast(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
