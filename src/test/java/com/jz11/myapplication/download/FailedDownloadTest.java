/*
 * Runs two downloads that fail in different ways. Game 7 is served without a length and is retried
 * until six requests have been made. Game 99 reaches status 16 after a single request. A fresh
 * button updated for the failed game 7 then reads 重试 (retry).
 */
package com.jz11.myapplication.download;

import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.view.DownloadProgressButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class FailedDownloadTest extends DownloadAppTest {

    @Test
    public void anAnswerWithoutLengthIsRetriedFiveTimesAndAnErrorAnswerFailsAtOnce() throws Exception {
        server.apkWithoutLength = true;
        DownloadManager manager = DownloadManager.getInstance();
        manager.startApkDownload(server.baseUrl() + "apk/game-7.apk", "", "no length", "", 7, "pkg7");
        manager.startApkDownload(server.baseUrl() + "apk/game-99.apk", "", "missing", "", 99, "pkg99");

        // Game 99 fails while game 7 has already made at least four requests, so the two run side
        // by side; game 7 still shows status 2 while retries remain.
        waitUntil(() -> task(99).getTaskStatus() == 16 && requests("apk/game-7.apk") >= 4);
        assertEquals(1, requests("apk/game-99.apk"));
        assertEquals(2, task(7).getTaskStatus());
        // the retries after the first wait 3 s each
        waitUntil(() -> task(7).getTaskStatus() == 16);
        // The six requests are the first attempt plus five retries.
        assertEquals(6, requests("apk/game-7.apk"));
        DownloadProgressButton button = new DownloadProgressButton(RuntimeEnvironment.getApplication(), null);
        DownloadUtils.updateDownloadButton(7, "pkg7", button);
        assertEquals("重试", button.getCurrentText());
    }

    /**
     * Counts the server's recorded APK requests for one exact path.
     */
    private static long requests(String path) {
        return server.apkRequests().stream().filter(r -> r.path.equals(path)).count();
    }
}
