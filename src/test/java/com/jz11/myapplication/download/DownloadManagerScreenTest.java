/*
 * Checks the rows of the download-manager screen when it is opened from the main screen's top bar,
 * with game 8 finished and game 4 downloading slowly. The storage line comes from the shadowed
 * file-system statistics registered before start. The running row's button goes through pause,
 * continue, pause and install now, and its status line shows size and speed until the download
 * ends. The finished row's button opens the installer through a content URI.
 */
package com.jz11.myapplication.download;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.activity.DownloadActivity;
import com.jz11.myapplication.view.CommonTopBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadManagerScreenTest extends DownloadAppTest {

    @Test
    public void rowsShowTheirStatusAndTheirButtonPausesStartsAndInstalls() throws Exception {
        // 4 GiB of storage, 1 GiB of it free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1048576, 262144, 262144);
        MainActivity main = startMain();
        homeButton(main, 2).performClick();
        waitUntil(() -> task(8).getTaskStatus() == 4);
        // The slowdown only affects game 4, because game 8 is already complete by the line above.
        server.apkChunkDelay = 40;
        homeButton(main, 3).performClick();

        ((CommonTopBar) main.findViewById(R.id.id_main_activity_topbar)).rightText2.performClick();
        // The activity is built from the intent that the top bar actually started, so the test
        // follows the real navigation.
        Intent intent = shadowOf(main).getNextStartedActivity();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // With 4 KiB blocks, 1048576 blocks are 4 GiB and 262144 free blocks are 1 GiB, which
        // leaves 786432 blocks, or 3 GiB, used.
        assertEquals("已用空间:3.0G 剩余空间:1.0G", ((TextView) activity.findViewById(R.id.space_tip)).getText().toString());
        ListView list = activity.findViewById(R.id.download_listview);
        waitUntil(() -> list.getChildCount() == 2);

        // the running game 4 first, then the finished game 8
        View running = list.getChildAt(0);
        assertEquals("疾风赛道", text(running, R.id.id_downloaditem_title));
        Button action = running.findViewById(R.id.id_downloaditem_btn);
        assertEquals("暂停", action.getText().toString());
        waitUntil(() -> ((ProgressBar) running.findViewById(R.id.id_downloaditen_progressbar)).getProgress() > 0);
        // The status line reads megabytes downloaded out of a 0.6 MB total, followed by the speed
        // in KB/s.
        assertTrue(text(running, R.id.id_downloaditem_status).matches("0\\.[0-9]M/0\\.6M +[0-9]+ KB/s"));
        action.performClick();
        // The label changes from 暂停 (pause) to 继续 (continue) once the tap takes effect, and the
        // task then holds status 32.
        waitUntil(() -> "继续".equals(action.getText().toString()));
        assertEquals(32, task(4).getTaskStatus());
        action.performClick();
        waitUntil(() -> "暂停".equals(action.getText().toString()));
        // After the resume, the same button reads 立即安装 (install now) once the file is complete,
        // and the status line is hidden.
        waitUntil(() -> "立即安装".equals(action.getText().toString()));
        assertEquals(View.GONE, running.findViewById(R.id.id_downloaditem_status).getVisibility());
        assertWholeFile(4);

        View finished = list.getChildAt(1);
        assertEquals("剑影江湖", text(finished, R.id.id_downloaditem_title));
        ((Button) finished.findViewById(R.id.id_downloaditem_btn)).performClick();
        Intent install = startedIntent(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        // The finished game's APK sits in the Apk folder of the external files area and reaches
        // the installer as a content URI of the app's file provider.
        assertEquals("content://com.jz11.client.jzfileprovider/external_files/Apk/game-8.apk", install.getData().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
