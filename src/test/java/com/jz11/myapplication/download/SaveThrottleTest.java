/*
 * Watches game 7's download, slowed to one 8 KiB piece per 100 ms, and compares the stored task
 * with the live one. Well into the download, the stored progress is still below five pieces, which
 * is left from the first save only. Once the download has finished, the stored record holds status
 * 4 and all 204800 bytes.
 */
package com.jz11.myapplication.download;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SaveThrottleTest extends DownloadAppTest {

    @Test
    public void progressIsSavedAtTheFirstEventThenNotWithinTwentySecondsAndAlwaysAtTheEnd() throws Exception {
        // 25 pieces of 8 KiB, one each 100 ms: status events at about 1 s and 2 s
        server.apkChunkDelay = 100;
        DownloadManager.getInstance().startApkDownload(server.baseUrl() + "apk/game-7.apk", "", "game 7", "", 7, "pkg7");
        // At 22 pieces about 2.2 s have passed, so if the event at about 2 s had been saved it
        // would have stored about 20 pieces.
        waitUntil(() -> task(7).getDownloadProgress() >= 22 * 8192);
        DownloadTask stored = DownloadTaskDao.getInstance().loadAllTasks(RuntimeEnvironment.getApplication()).get(0);
        assertEquals(2, stored.getTaskStatus());
        assertTrue(stored.getDownloadProgress() < 5 * 8192);

        waitUntil(() -> task(7).getTaskStatus() == 4);
        stored = DownloadTaskDao.getInstance().loadAllTasks(RuntimeEnvironment.getApplication()).get(0);
        assertEquals(4, stored.getTaskStatus());
        // 204800 bytes are the 25 pieces of 8192.
        assertEquals(204800, stored.getDownloadProgress());
    }
}
