/*
 * Checks that a finished game whose APK was removed from disk is downloaded again instead of
 * installed. Game 8 is downloaded from the home list, and after its install intent is read its
 * file is deleted. A second tap must show a toast and start no installer. Opening the game page
 * then finds the task and its record gone and the button back at 下载 (download), and a tap there
 * fetches the whole file again.
 */
package com.jz11.myapplication.download;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.view.DownloadProgressButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FileGoneTest extends DownloadAppTest {

    @Test
    public void aFinishedGameWhoseFileIsGoneIsDownloadedAgain() throws Exception {
        MainActivity main = startMain();
        DownloadProgressButton button = homeButton(main, 2);
        button.performClick();
        waitUntil(() -> "安装".equals(button.getCurrentText()));
        // The install intent of the first tap is read here, before the file is deleted.
        startedIntent(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertTrue(new File(task(8).getLocalCacheFilePath(false)).delete());

        button.performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        // The toast says the file was deleted and must be downloaded again.
        assertEquals("文件已被删除，请重新下载", toast.getText().toString());
        assertNull(startedIntent(i -> Intent.ACTION_VIEW.equals(i.getAction())));

        ListView list = main.findViewById(R.id.lv_home_list_view);
        // Row 2 of the home list is game 8, whose page is built below from gamePageIntent(8).
        list.performItemClick(list.getChildAt(2), 2, 0);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, gamePageIntent(8)).setup().get();
        DownloadProgressButton gameButton = game.findViewById(R.id.pb_game);
        waitUntil(() -> "下载".equals(gameButton.getCurrentText()));
        // Opening the page has dropped the stale task from memory and from the database.
        assertNull(task(8));
        assertEquals(0, DownloadTaskDao.getInstance().loadAllTasks(RuntimeEnvironment.getApplication()).size());

        gameButton.performClick();
        waitUntil(() -> "安装".equals(gameButton.getCurrentText()));
        assertWholeFile(8);
    }
}
