/*
 * Covers what MainActivity does at start besides the home page: the update dialog, the promoted
 * game opened once per app version, and the INIT log posted to the server. appPackage edits the
 * app's own package info so the version code and name can change between starts. startAndSettle
 * waits until a start's requests are done, which lets a test assert that something did not happen.
 */
package com.jz11.myapplication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.jz11.client.R;
import com.jz11.myapplication.util.PhoneUtils;
import com.jz11.myapplication.view.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTest {

    private static PackageInfo appPackage() {
        // This is the PackageInfo the shadow package manager hands out, so editing its fields
        // changes what the app reads on its next start.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Starts MainActivity and waits until its home list and its INIT log have arrived, and a little
     * longer, so that the answers to its other start-up requests have been handled too.
     */
    private static MainActivity startAndSettle() throws Exception {
        // Counting the logs first lets the wait tell this start's INIT log apart from logs of
        // earlier starts.
        int logs = server.saveLogs().size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_home_list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0 && server.saveLogs().size() > logs);
        // The extra 300 ms of real time and a main-looper idle give the other start-up answers
        // time to arrive and be handled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent promotedGame(MainActivity activity) throws Exception {
        // Peeking leaves the queue untouched while waiting. Only once the next started intent
        // opens a game is it taken and returned.
        waitUntil(() -> opensGame(shadowOf(activity).peekNextStartedActivity()));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void updateDialogOnlyForANewerVersionAndCancelOnlyWhenNotForced() throws Exception {
        String desc = "1. 新增下载管理批量操作\n2. 优化首页加载速度\n3. 修复已知问题";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        // The expected texts run in order: the title with the version name on a second line, the
        // description, then the cancel and update buttons.
        assertEquals(Arrays.asList("发现新版本\n1.1.0", desc, "取消", "立即更新"), texts(view));
        withText(view, "取消").performClick();
        assertFalse(dialog.isShowing());

        // Setting force to 1 makes the next start's dialog come without its cancel button.
        server.catalogue().getAsJsonObject("version").addProperty("force", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Comparing against the first dialog means the wait ends only when the second start has
        // shown its own dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("发现新版本\n1.1.0", desc, "立即更新"), texts(forced.getWindow().getDecorView()));

        // An app already at the catalogue's version code gets no dialog.
        appPackage().versionCode = 2;
        startAndSettle();
        assertSame(forced, ShadowDialog.getLatestDialog());
    }

    @Test
    public void promotedGameOpensOncePerAppVersion() throws Exception {
        assertEquals("3", promotedGame(Robolectric.buildActivity(MainActivity.class).setup().get()).getStringExtra("gameId"));

        // At the same version, a second start must start no game page, so every queued intent is
        // drained and checked.
        MainActivity second = startAndSettle();
        for (Intent started; (started = shadowOf(second).getNextStartedActivity()) != null; ) {
            assertFalse(opensGame(started));
        }

        // Only the version name changes here, with the code left as it was. The promoted game
        // opening again shows the once-only record follows the version name.
        appPackage().versionName = "1.1";
        assertEquals("3", promotedGame(Robolectric.buildActivity(MainActivity.class).setup().get()).getStringExtra("gameId"));
    }

    @Test
    public void startLogsInitWithTheCommonFieldsAndAValidSign() throws Exception {
        // A device whose IMEI the app may not read.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // A fixed Android id gives the device_no fallback a known value to compare with.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de2b7e94f30");
        int logs = server.saveLogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server keeps only the posts whose sign is right.
        waitUntil(() -> server.saveLogs().size() > logs);
        // Index `logs` is the first entry this start added, its INIT log.
        Map<String, String> log = server.saveLogs().get(logs);
        assertEquals("INIT", log.get("spot"));
        assertFalse(log.containsKey("game_id"));
        assertEquals("1", log.get("app_version_code"));
        assertEquals("1.0", log.get("appVersion"));
        assertTrue(log.keySet().containsAll(Arrays.asList("current_time", "channlId", "system_version", "system_mode",
                "system_brand", "device_no", "mac", "guid", "current_position", "sign")));
        assertFalse(log.get("guid").isEmpty());
        // With no IMEI to read, the device is known by its MAC address, or else by its Android id.
        String mac = PhoneUtils.getMacAddress();
        // The expected value repeats the fallback: the MAC address when PhoneUtils finds one,
        // otherwise the Android id set above.
        assertEquals(mac.isEmpty() ? "5a1c0de2b7e94f30" : mac, log.get("device_no"));
    }
}
