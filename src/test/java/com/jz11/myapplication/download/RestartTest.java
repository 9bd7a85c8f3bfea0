/*
 * Simulates a process restart in the middle of downloads and checks that tasks come back from the
 * database with statuses that match the disk and the installed packages. Games 8 and 1 are
 * finished and game 4 is partly fetched when the manager is released, the activity destroyed and
 * the DownloadManager singleton cleared by reflection. Before the second start, game 8's package
 * is installed and game 1's file is deleted. The reloaded tasks then carry 8, 64 and 32. On the
 * download-manager screen, game 8 launches the game and game 4 resumes from its partial file.
 */
package com.jz11.myapplication.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.activity.DownloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RestartTest extends DownloadAppTest {

    @Test
    public void tasksComeBackFromTheDatabaseAfterTheProcessIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        ListView home = first.findViewById(R.id.lv_home_list_view);
        // Rows up to 5 must be drawn before rows 2, 3 and 5 can be tapped.
        waitUntil(() -> home.getChildCount() > 5);
        homeButton(first, 2).performClick();
        homeButton(first, 5).performClick();
        // Rows 2 and 5 are games 8 and 1, and both must finish before game 4 is started slowly.
        waitUntil(() -> task(8).getTaskStatus() == 4 && task(1).getTaskStatus() == 4);
        server.apkChunkDelay = 40;
        homeButton(first, 3).performClick();
        waitUntil(() -> task(4).getDownloadProgress() > 0);
        AsyncTask<?, ?, ?> worker = (AsyncTask<?, ?, ?>) task(4).getDownloadObj();
        File finishedFile = new File(task(1).getLocalCacheFilePath(false));
        File partialFile = new File(task(4).getLocalCacheFilePath(false));

        // the process ends while game 4 downloads: its worker stops, nothing of it stays in memory
        DownloadManager.getInstance().release();
        // The partial length below is only read after this worker has finished.
        waitUntil(() -> worker.getStatus() == AsyncTask.Status.FINISHED);
        controller.pause().stop().destroy();
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance field makes the next getInstance build a new manager, which
        // the asserts below require to hold the three stored tasks.
        instance.set(null, null);
        // meanwhile game 8 was installed and game 1's file deleted
        installPackage("com.stub.game.jianying");
        assertTrue(finishedFile.delete());
        // The length is read after the worker ended, so no more bytes are added before the
        // restart.
        long partial = partialFile.length();

        MainActivity second = startMain();
        assertEquals(3, DownloadManager.getInstance().taskList.size());
        // Game 8 now reports 8 with its package installed, game 1 reports 64 with its file gone,
        // and game 4 keeps 32 as a paused partial download.
        assertEquals(8, task(8).getTaskStatus());
        assertEquals(64, task(1).getTaskStatus());
        assertEquals(32, task(4).getTaskStatus());
        // Game 1's home button is back at 下载 (download), and game 4's reads 继续 (continue).
        assertEquals("下载", homeButton(second, 5).getCurrentText());
        assertEquals("继续", homeButton(second, 3).getCurrentText());

        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.download_listview);
        waitUntil(() -> list.getChildCount() == 3);
        Button resume = null;
        // The loop finds rows by task id rather than by position.
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            Button action = row.findViewById(R.id.id_downloaditem_btn);
            if (((DownloadTask) list.getItemAtPosition(i)).getId() == 8) {
                assertEquals("已安装", action.getText().toString());
                // The 已安装 (installed) button of game 8 launches the package instead of installing
                // it.
                action.performClick();
            } else if (((DownloadTask) list.getItemAtPosition(i)).getId() == 4) {
                resume = action;
            }
        }
        assertEquals("com.stub.game.jianying/.Main",
                startedIntent(i -> i.hasCategory(Intent.CATEGORY_LAUNCHER)).getComponent().flattenToShortString());
        assertEquals("继续", resume.getText().toString());
        resume.performClick();
        waitUntil(() -> task(4).getTaskStatus() == 4);
        // The last request resumes one byte before the length the partial file had at the restart.
        assertEquals("bytes=" + (partial - 1) + "-", server.apkRequests().get(server.apkRequests().size() - 1).range);
        assertWholeFile(4);
    }
}
