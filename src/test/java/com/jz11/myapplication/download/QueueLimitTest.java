/*
 * Starts eleven downloads at once to check the limit of ten running tasks. Each call returns 1,
 * but the eleventh task stays at status 1 and its button reads 等待中 (waiting). Once a place is free
 * it runs too, so all eleven finish with one request each. The last task's file holds the served
 * game-7 APK.
 */
package com.jz11.myapplication.download;

import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.view.DownloadProgressButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class QueueLimitTest extends DownloadAppTest {

    @Test
    public void tenTasksRunAtOnceAndTheEleventhWaitsForAFreePlace() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        for (int id = 101; id <= 111; id++) {
            // one file per task: the query string stays in the local file name
            assertEquals(1, manager.startApkDownload(server.baseUrl() + "apk/game-7.apk?copy=" + id, "", "game " + id, "", id, "pkg" + id));
        }
        assertEquals(10, manager.countTasks(1, 2));
        assertEquals(1, task(111).getTaskStatus());
        DownloadProgressButton button = new DownloadProgressButton(RuntimeEnvironment.getApplication(), null);
        DownloadUtils.updateDownloadButton(111, "pkg111", button);
        assertEquals("等待中", button.getCurrentText());

        // Waits until countTasks(1, 4) reports all eleven; eleven requests mean that no task was
        // fetched twice.
        waitUntil(() -> manager.countTasks(1, 4) == 11);
        assertEquals(11, server.apkRequests().size());
        assertServed("apk/game-7.apk", task(111).getLocalCacheFilePath(false));
    }
}
