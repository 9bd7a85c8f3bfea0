/*
 * Drives MainActivity through network changes by setting the network type and broadcasting
 * CONNECTIVITY_ACTION. It then checks the static flags in DownloadUtils and the released and
 * destroyed state of DownloadManager. Mobile data enables auto download but needs confirmation,
 * and Wi-Fi enables it without confirmation. With no network, both flags are cleared and the
 * manager is released and destroyed. Offline, both a refresh request and a download tap end in the
 * no-network toast.
 */
package com.jz11.myapplication;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.view.DownloadProgressButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkChangeTest extends AppTest {

    /** Switches the network and sends the connectivity broadcast, as the system does. */
    private static void switchNetwork(int type) {
        setNetwork(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastSetsDownloadFlagsAndOfflineRequestsAndDownloadsFail() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView homeList = activity.findViewById(R.id.lv_home_list_view);
        // Waiting for rows ensures the home list has a download button to click at the end.
        waitUntil(() -> homeList.getChildCount() > 0);

        switchNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(DownloadUtils.enableAutoDownload);
        assertTrue(DownloadUtils.confirmMobileDownload);

        switchNetwork(ConnectivityManager.TYPE_WIFI);
        assertTrue(DownloadUtils.enableAutoDownload);
        assertFalse(DownloadUtils.confirmMobileDownload);
        assertFalse(DownloadManager.released || DownloadManager.destroyed);

        // -1 is passed as the type for having no active network.
        switchNetwork(-1);
        assertFalse(DownloadUtils.enableAutoDownload);
        assertFalse(DownloadUtils.confirmMobileDownload);
        assertTrue(DownloadManager.released && DownloadManager.destroyed);

        // Offline, a request (the home page's pull-to-refresh) fails at once with the toast
        View refresh = activity.findViewById(R.id.id_common_view_refresh_list_view);
        // Raw pixel touches from y 10 down to 800 pull the refresh view far enough to send a
        // request. All the event times are 0.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        assertEquals("当前网络不可用，请检查您的网络设置", ShadowToast.getTextOfLatestToast());

        // and a download start shows the no-network tip and starts nothing
        DownloadProgressButton button = homeList.findViewById(R.id.id_mobile_game_item_download);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This toast uses its own view, so its text is read from the message TextView inside it.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("当前网络不可用，请检查您的网络设置", tip.getText().toString());
        // The button still shows its idle label, so no task was started.
        assertEquals("下载", button.getCurrentText());
    }
}
