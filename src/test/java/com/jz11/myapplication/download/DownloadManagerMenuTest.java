/*
 * Drives the download-manager screen through its top-bar "more" menu while two real downloads
 * exist: game 8 finished and game 4 running slowly. The test pauses and then starts every task
 * through the menu. It then enters manage mode, checks one row by tapping it and the rest with
 * select all, and deletes them. The private menu helper opens the popup again for each item, so
 * every menu call is one tap on the top bar's right text and one item click. Memory, database and
 * files are each checked after the delete.
 */
package com.jz11.myapplication.download;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.activity.DownloadActivity;
import com.jz11.myapplication.module.TopMsgMenuItem;
import com.jz11.myapplication.view.CommonTopBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadManagerMenuTest extends DownloadAppTest {

    @Test
    public void menuPausesAndStartsAllAndManageDeletesTheChecked() throws Exception {
        MainActivity main = startMain();
        homeButton(main, 2).performClick();
        waitUntil(() -> task(8).getTaskStatus() == 4);
        // The delay per served chunk keeps game 4's download running long enough for the menu to
        // act on it; game 8 had finished before the delay was set.
        server.apkChunkDelay = 40;
        homeButton(main, 3).performClick();
        waitUntil(() -> task(4).getDownloadProgress() > 0);
        // The paths are read while both tasks still exist, because the tasks are gone after the
        // delete.
        File[] files = {new File(task(8).getLocalCacheFilePath(false)), new File(task(4).getLocalCacheFilePath(false))};

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        CommonTopBar topBar = activity.findViewById(R.id.id_downloadactivity_topbar);
        ListView list = activity.findViewById(R.id.download_listview);
        menu(topBar, "全部暂停");
        // Pause all changes the status at once, without waiting for the worker to end.
        assertEquals(32, task(4).getTaskStatus());
        menu(topBar, "全部开始");
        assertEquals(2, task(4).getTaskStatus());
        waitUntil(() -> task(4).getDownloadObj() != null && task(4).getDownloadProgress() > 0);
        // The worker is read only once the restarted task has one and reports progress, so it is
        // the worker started by start all.
        AsyncTask<?, ?, ?> worker = (AsyncTask<?, ?, ?>) task(4).getDownloadObj();
        menu(topBar, "全部暂停");
        // Waits for that worker to end, so that the delete below acts only on stopped tasks.
        waitUntil(() -> worker.getStatus() == AsyncTask.Status.FINISHED);

        menu(topBar, "管理");
        // Manage mode rebuilds the rows, and both rows must be drawn before their check boxes can
        // be read.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("取消", topBar.leftText.getText().toString());
        assertEquals("全选", topBar.rightText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_layout).getVisibility());
        ToggleButton check = list.getChildAt(0).findViewById(R.id.id_downloaditem_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.id_downloaditem_btn).getVisibility());
        // In manage mode a row tap toggles its check instead of running the row's action button,
        // which is hidden.
        list.getChildAt(0).performClick();
        waitUntil(check::isChecked);
        // In manage mode the right text means select all (全选); after the tap it reads deselect
        // all, and both tasks are checked, including the one the row tap had already checked.
        topBar.rightText.performClick();
        assertEquals("取消全选", topBar.rightText.getText().toString());
        assertTrue(task(4).isChecked() && task(8).isChecked());

        // The delete empties the manager's list and the database before it returns, while the
        // files disappear later, hence the wait.
        activity.findViewById(R.id.delete_layout).performClick();
        assertEquals(0, DownloadManager.getInstance().taskList.size());
        assertEquals(0, DownloadTaskDao.getInstance().loadAllTasks(RuntimeEnvironment.getApplication()).size());
        waitUntil(() -> !files[0].exists() && !files[1].exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_download_nothing).getVisibility());
        // With no tasks left, the empty view shows and the right text is cleared.
        assertEquals("", topBar.rightText.getText().toString());
    }

    /** Opens the top bar's "more" menu and taps its item with this text. */
    private static void menu(CommonTopBar topBar, String item) {
        // Each tap on the right text opens a new popup, so the helper can be called once per item.
        topBar.rightText.performClick();
        // The popup is taken as the latest one the application shadow recorded, which is the one
        // this tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.popList);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(((TopMsgMenuItem) items.getAdapter().getItem(i)).getTitle())) {
                // Clicks by position; the item id passed is the same as the position.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no item title equals the text, so a renamed menu entry fails the test
        // here instead of passing silently.
        throw new AssertionError("no menu item " + item);
    }
}
