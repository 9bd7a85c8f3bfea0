/*
 * Shared helpers for download tests, built on AppTest's server and waits. They start MainActivity
 * with enough home rows laid out and find a row's download button and a game's DownloadManager
 * task. They compare a downloaded file byte for byte with what the server serves, drain started
 * intents, and install a package with a launcher activity. They also read the posted notification
 * and swipe a list row. Most of them work on global state: the DownloadManager singleton, the
 * application's started-activity queue and the shadow package manager. Their results therefore
 * depend on earlier steps of the same test.
 */
package com.jz11.myapplication.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jz11.client.R;
import com.jz11.myapplication.AppTest;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.view.DownloadProgressButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the download tests: the main screen with its home list loaded, a game's task, the
 * files and intents the app makes, compared with what the stand-in server serves.
 */
public abstract class DownloadAppTest extends AppTest {

    /** The main screen, started as the launcher starts it, with the home list's rows laid out. */
    protected static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_home_list_view);
        // More than two children means row 2 exists, the first game row of the second block that
        // homeButton is used with.
        waitUntil(() -> list.getChildCount() > 2);
        return activity;
    }

    /** The download button of a home list row (row 2 is game 8, the first of the 热门游戏 block). */
    protected static DownloadProgressButton homeButton(MainActivity activity, int row) {
        ListView list = activity.findViewById(R.id.lv_home_list_view);
        // getChildAt counts only laid-out rows, so row is a position among the visible rows and
        // holds only while the list is unscrolled.
        return list.getChildAt(row).findViewById(R.id.id_mobile_game_item_download);
    }

    /** The APK task of a game, or null. */
    protected static DownloadTask task(int gameId) {
        // Passes 1 for the APK task kind along with the game id. The result stays null until a
        // task for that game exists.
        return DownloadManager.getInstance().findTaskById(1, gameId);
    }

    /** Fails unless the task's file holds exactly what the server serves for the game. */
    protected static void assertWholeFile(int gameId) throws Exception {
        // Each game is served at apk/game-<id>.apk, so game 8 is compared with apk/game-8.apk.
        assertServed("apk/game-" + gameId + ".apk", task(gameId).getLocalCacheFilePath(false));
    }

    /** Fails unless the file holds exactly what the server serves at the path (fetched at full speed). */
    protected static void assertServed(String path, String file) throws Exception {
        // Zeroing the chunk delay first keeps this reference fetch from being slowed like a test
        // download.
        server.apkChunkDelay = 0;
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                served.write(buf, 0, n);
            }
        }
        // Comparing whole arrays fails on missing bytes, extra bytes or changed bytes alike.
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(Paths.get(file)));
    }

    /** The first activity started since the last call that the test accepts, or null. */
    protected static Intent startedIntent(Predicate<Intent> test) {
        Intent intent;
        // Intents that don't match are used up along the way. A later call therefore starts after
        // the one returned and never sees those skipped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (test.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    /** The game page the app starts for a game id (a list row's tap), or null. */
    protected static Intent gamePageIntent(int gameId) {
        // Calling equals on the id string avoids a NullPointerException for intents with no gameId
        // extra.
        return startedIntent(i -> String.valueOf(gameId).equals(i.getStringExtra("gameId")));
    }

    /** Installs a package that has a launcher activity, <package>.Main. */
    protected static void installPackage(String packageName) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(pm).installPackage(info);
        // Adding the activity with a MAIN/LAUNCHER filter gives the package an entry that
        // launcher-intent lookups can find.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** The notification the app shows (notification 1, the only one it posts), or null. */
    protected static Notification shownNotification(Context activity) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is taken because the app posts a single notification, and null tells the caller
        // that nothing is shown yet.
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    /** Swipes the list row left across most of the list's width, as a finger does. */
    protected static void swipeLeft(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        // y is the row's vertical middle in list coordinates, so every event of the swipe stays on
        // that row.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // x starts at 90% of the width and moves left by a quarter of the width per event, for
            // at most three steps. With a width of 1000 the events land at 900, 650, 400, 150 and
            // 150, with the UP at the last point.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x - Math.min(i, 3) * list.getWidth() * 0.25f, y, 0);
            list.dispatchTouchEvent(e);
            // Each event is recycled once dispatched, returning it to the pool that obtain takes
            // from.
            e.recycle();
        }
    }
}
