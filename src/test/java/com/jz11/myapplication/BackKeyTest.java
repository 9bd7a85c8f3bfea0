/*
 * Checks what the back key does on MainActivity. With no download, a first press only shows a tip,
 * and a second releases the download manager and queues the app's exit. A running download makes
 * back ask first. exitQueued detects the queued exit by scanning the main looper's pending
 * messages.
 */
package com.jz11.myapplication;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.download.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackKeyTest extends AppTest {

    private static void pressBack(MainActivity activity) {
        // Down and up are sent like a real key press; the idle afterwards runs whatever they
        // posted to the main looper.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether JZApplication.exitApp has queued its delayed exit on the main looper (the test never runs it). */
    private static boolean exitQueued() {
        // Reads MessageQueue's private fields through reflection: mMessages is the head of the
        // pending list, and next links each message to the one after it.
        Message head = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (Message m = head; m != null; m = ReflectionHelpers.getField(m, "next")) {
            // A startsWith match also catches JZApplication's anonymous and lambda classes, whose
            // names extend the outer class name.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(JZApplication.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstPressTipsSecondExits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An always-true condition just runs the main looper once, so startup work finishes.
        waitUntil(() -> true);

        pressBack(activity);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("再按一次退出程序", tip.getText().toString());
        // Neither a release nor a queued exit may happen on the first press.
        assertFalse(DownloadManager.released || exitQueued());

        // No time passes between the two presses.
        pressBack(activity);
        assertTrue(DownloadManager.released && DownloadManager.destroyed);
        assertTrue(exitQueued());
    }

    @Test
    public void runningDownloadAsksFirstAndOkExits() throws Exception {
        // A server that never answers (left open) keeps the download running
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadManager.getInstance().startApkDownload("http://127.0.0.1:" + silent.getLocalPort() + "/apk/game-1.apk",
                "", "星河远航", "", 1, "com.stub.game.xinghe");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the download's notification to appear.
        waitUntil(() -> shadowOf(nm).size() == 1);

        pressBack(activity);
        // No toast: a running download brings up the dialog instead of the tip.
        assertNull(ShadowToast.getLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("有游戏正在下载，退出后下载将停止，确定退出吗？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(exitQueued());

        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        // Runs the work the OK button posted before checking that the notification was cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DownloadManager.released && DownloadManager.destroyed);
        assertEquals(0, shadowOf(nm).size());
        assertTrue(exitQueued());
    }
}
