/*
 * Downloads game 8, the first 热门游戏 game, over mobile data. The tap asks for confirmation before
 * any APK request is made, and confirming starts the task and shows progress on the button. On
 * completion the button offers install and the file matches the served APK. A notification names
 * the game, an install intent for the APK through the app's file provider is started, and the
 * START_DOWN and COMPLETE_DOWN logs are posted for the game.
 */
package com.jz11.myapplication.download;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownloadGameTest extends DownloadAppTest {

    @Test
    public void downloadsOnMobileDataAfterConfirmAndOpensTheInstaller() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MainActivity activity = startMain();
        DownloadProgressButton button = homeButton(activity, 2);
        assertEquals("下载", button.getCurrentText());

        button.performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No APK request has reached the server while the confirm dialog is open.
        assertEquals(0, server.apkRequests().size());
        dialog.findViewById(R.id.dialog_confirm_ok).performClick();
        // The task exists with status 2 right after the confirm click, before any bytes arrive, so
        // the label reads 0%.
        assertEquals(2, task(8).getTaskStatus());
        assertEquals("0%", button.getCurrentText());

        // Once the task reaches status 4, the button is expected to read 安装.
        waitUntil(() -> task(8).getTaskStatus() == 4);
        assertEquals("安装", button.getCurrentText());
        assertWholeFile(8);
        assertEquals("剑影江湖下载完成", shownNotification(activity).extras.getString(Notification.EXTRA_TITLE));
        Intent install = startedIntent(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.jz11.client.jzfileprovider/external_files/Apk/game-8.apk", install.getData().toString());
        // At least three logs are needed: the start-up INIT plus the two download spots kept by
        // the filter below.
        waitUntil(() -> server.saveLogs().size() >= 3);
        List<String> spots = new ArrayList<>();
        for (Map<String, String> log : server.saveLogs()) {
            if ("8".equals(log.get("game_id"))) {
                spots.add(log.get("spot"));
            }
        }
        assertEquals("[START_DOWN, COMPLETE_DOWN]", spots.toString());
    }
}
