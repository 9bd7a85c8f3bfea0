/*
 * Pauses a download of game 8 from its game page and resumes it from the partial file. While the
 * download runs, the button shows a percentage and the notification title counts one game with its
 * percent. A tap pauses at once with status 32 and 继续 (continue). The test then waits for the
 * worker to end and for the last save log to carry STOP_DOWN before it reads the partial length.
 * The next tap resumes with status 2, and the second request's Range starts one byte before the
 * partial end.
 */
package com.jz11.myapplication.download;

import android.app.Notification;
import android.os.AsyncTask;
import android.widget.ListView;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.view.DownloadProgressButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PauseResumeTest extends DownloadAppTest {

    @Test
    public void pausesOnTapAndResumesFromThePartialFile() throws Exception {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.lv_home_list_view);
        list.performItemClick(list.getChildAt(2), 2, 0);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, gamePageIntent(8)).setup().get();
        DownloadProgressButton button = game.findViewById(R.id.pb_game);
        waitUntil(() -> "下载".equals(button.getCurrentText()));
        // The 60 ms per chunk leaves time to see a percentage and to pause before the file
        // completes.
        server.apkChunkDelay = 60;

        button.performClick();
        waitUntil(() -> button.getCurrentText().matches("[1-9][0-9]?%"));
        assertTrue(shownNotification(main).extras.getString(Notification.EXTRA_TITLE).matches("正在下载1个游戏\\([0-9]+%\\)"));
        AsyncTask<?, ?, ?> firstWorker = (AsyncTask<?, ?, ?>) task(8).getDownloadObj();
        button.performClick();
        assertEquals(32, task(8).getTaskStatus());
        assertEquals("继续", button.getCurrentText());
        // The length is read only after the worker ended and the stop was logged, so it no longer
        // grows.
        waitUntil(() -> firstWorker.getStatus() == AsyncTask.Status.FINISHED
                && "STOP_DOWN".equals(server.saveLogs().get(server.saveLogs().size() - 1).get("spot")));
        long partial = new File(task(8).getLocalCacheFilePath(false)).length();
        assertTrue(partial > 0 && partial < 460800);

        button.performClick();
        assertEquals(2, task(8).getTaskStatus());
        waitUntil(() -> task(8).getTaskStatus() == 4);
        assertEquals("安装", button.getCurrentText());
        assertEquals(2, server.apkRequests().size());
        // For example, a partial file of 100000 bytes must lead to a resumed request carrying
        // bytes=99999-.
        assertEquals("bytes=" + (partial - 1) + "-", server.apkRequests().get(1).range);
        assertWholeFile(8);
    }
}
