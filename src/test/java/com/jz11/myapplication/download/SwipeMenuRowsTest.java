/*
 * Checks the swipe menu of the Downloads tab's list while the rows change underneath it. Three
 * games are started and two paused through the home buttons, so the list shows games 8, 1 and 4. A
 * menu opened on game 1 must close when game 8 finishes and leaves the list. With game 1's menu
 * open again, a tap on game 4's row must only close the menu and start no activity, and the menu's
 * delete then removes game 1 alone.
 */
package com.jz11.myapplication.download;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SwipeMenuRowsTest extends DownloadAppTest {

    @Test
    public void anOpenMenuClosesWhenRowsMoveAndItsClosingTapDoesNothingElse() throws Exception {
        MainActivity activity = startMain();
        server.apkChunkDelay = 100;
        // games 4 and 1 paused, game 8 running: 下载中 lists 8, 1, 4
        for (int row : new int[]{3, 5, 3, 5, 2}) {
            homeButton(activity, row).performClick();
        }
        ((RadioButton) activity.findViewById(R.id.rd4)).performClick();
        ListView list = activity.findViewById(R.id.lv_down_list_view);
        waitUntil(() -> list.getChildCount() == 3);
        swipeLeft(list, list.getChildAt(1));

        // game 8 finishes and leaves the list: no row shows a menu
        server.apkChunkDelay = 0;
        waitUntil(() -> task(8).getTaskStatus() == 4 && list.getChildCount() == 2);
        // A zero horizontal scroll on every row means no menu stayed open after the list shrank.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(0, list.getChildAt(i).getScrollX());
        }

        // with game 1's menu open, a tap on game 4's row only closes the menu
        swipeLeft(list, list.getChildAt(0));
        startedIntent(i -> false);
        View other = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share the down time t, and the up comes 50 ms later, at 30% of the
            // list's width and the vertical middle of game 4's row.
            MotionEvent e = MotionEvent.obtain(t, t + 50, action, list.getWidth() * 0.3f, other.getTop() + other.getHeight() / 2f, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling the main looper for a second lets any delayed click handling run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(startedIntent(i -> true));

        // the delete of game 1's menu removes game 1
        View row = list.getChildAt(0);
        swipeLeft(list, row);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        // Game 1 is removed while game 4 stays and becomes the first list item.
        assertNull(task(1));
        assertNotNull(task(4));
        assertEquals(4, ((DownloadTask) list.getItemAtPosition(0)).getId());
    }
}
