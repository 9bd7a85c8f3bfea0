/*
 * Follows a notification into the main screen's Downloads tab and works on both of its lists. A
 * slow download of game 4 runs beside the finished game 8. The notification's saved intent is
 * delivered to the existing activity as a new intent, which must switch the pager to page 3. The
 * first list shows only the running task and opens its game page on tap. The second radio button
 * lists finished games with their details, and a left swipe on such a row reveals a delete button
 * that removes the task, the row, the stored record and the file.
 */
package com.jz11.myapplication.download;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.view.CommonTopBar;
import com.jz11.myapplication.view.DownloadProgressButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadsTabTest extends DownloadAppTest {

    @Test
    public void notificationOpensTheTabWhoseRowsSwipeToDeleteAndOpenTheGame() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView home = activity.findViewById(R.id.lv_home_list_view);
        // At least four rows must be drawn before rows 2 and 3 can be tapped.
        waitUntil(() -> home.getChildCount() > 3);
        homeButton(activity, 2).performClick();
        waitUntil(() -> task(8).getTaskStatus() == 4);
        server.apkChunkDelay = 40;
        homeButton(activity, 3).performClick();

        // the notification's intent brings the one MainActivity to the Downloads tab
        Intent fromNotification = shadowOf(shownNotification(activity).contentIntent).getSavedIntent();
        // The intent goes to the same controller's activity, so no second MainActivity is created.
        controller.newIntent(fromNotification);
        waitUntil(() -> true);
        ViewPager pager = activity.findViewById(R.id.id_main_viewpager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("下载", ((CommonTopBar) activity.findViewById(R.id.id_main_activity_topbar)).midText.getText().toString());

        ListView list = activity.findViewById(R.id.lv_down_list_view);
        // Only game 4, still downloading, appears in the tab's first list.
        assertEquals(1, list.getCount());
        assertEquals(4, ((DownloadTask) list.getItemAtPosition(0)).getId());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(gamePageIntent(4) != null);

        ((RadioButton) activity.findViewById(R.id.rd2_down)).performClick();
        // Switching to the second list rebuilds the rows; the wait covers the single finished
        // game.
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("剑影江湖", ((TextView) row.findViewById(R.id.id_mobile_game_detail_game_name)).getText().toString());
        // The finished row shows its discount and download count as text, and its button reads 安装
        // (install).
        assertEquals("8.0折", ((TextView) row.findViewById(R.id.id_mobile_game_detail_game_discount)).getText().toString());
        assertEquals("298900人下载", ((TextView) row.findViewById(R.id.id_mobile_game_detail_game_down_count)).getText().toString());
        assertEquals("安装", ((DownloadProgressButton) row.findViewById(R.id.id_mobile_game_item_download)).getCurrentText());

        // a left swipe shows the delete button; tapping it removes the task, its row and its file
        swipeLeft(list, row);
        // The row's second child holds the swipe menu, whose first child is the delete button.
        View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        // The path is read before the delete, while task 8 still exists.
        File file = new File(task(8).getLocalCacheFilePath(false));
        delete.performClick();
        // The task, the list entry and the database record are gone when the click returns, while
        // the file is removed later.
        assertNull(task(8));
        assertEquals(0, list.getCount());
        for (DownloadTask stored : DownloadTaskDao.getInstance().loadAllTasks(RuntimeEnvironment.getApplication())) {
            assertFalse(stored.getId() == 8);
        }
        waitUntil(() -> !file.exists());
        // Deleting game 8 leaves game 4's download running to its end.
        waitUntil(() -> task(4).getTaskStatus() == 4);
    }
}
