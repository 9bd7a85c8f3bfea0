/*
 * Covers the update dialog shown when MainActivity starts, three times. The first time, the
 * positive button downloads update-2.apk while the progress bar passes through an intermediate
 * value to 100. The dialog then closes, the toast reads 下载完成 (download complete) and the installer
 * starts for the APK in the external cache. The second run repeats this with a server answer that
 * has no length and must reach the same file and URI. The third run changes the catalogue's
 * version code between showing the dialog and tapping it, and must end with 下载失败 (download failed)
 * and no installer.
 */
package com.jz11.myapplication.download;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.view.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class UpdateDownloadTest extends DownloadAppTest {

    @Test
    public void updateNowDownloadsWithProgressAndOpensTheInstallerWithOrWithoutALengthOrReportsAFailure() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        ProgressBar progress = dialog.findViewById(R.id.dialog_update_progress);
        // A 5 ms delay per chunk gives time to see the progress bar midway.
        server.apkChunkDelay = 5;

        dialog.findViewById(R.id.dialog_update_positive).performClick();
        // The bar must show a value between 0 and 100, not only the final 100.
        waitUntil(() -> progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0 && progress.getProgress() < 100);
        waitUntil(() -> !dialog.isShowing());
        assertEquals(100, progress.getProgress());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        Intent install = startedIntent(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        // The installer gets the APK MIME type and a content URI of the app's file provider for
        // the copy in the cache.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.jz11.client.jzfileprovider/external_cache/xiaocaimi/update-2.apk", install.getData().toString());
        assertServed("apk/update-2.apk", new File(activity.getExternalCacheDir(), "xiaocaimi/update-2.apk").getPath());

        // an answer without a length downloads the same file
        server.apkWithoutLength = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Each new MainActivity shows its own dialog, and waiting for one that differs from the
        // last keeps the test on the fresh dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        UpdateDialog second = (UpdateDialog) ShadowDialog.getLatestDialog();
        second.findViewById(R.id.dialog_update_positive).performClick();
        waitUntil(() -> !second.isShowing());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(install.getData(), startedIntent(i -> Intent.ACTION_VIEW.equals(i.getAction())).getData());
        assertServed("apk/update-2.apk", new File(activity.getExternalCacheDir(), "xiaocaimi/update-2.apk").getPath());

        // a file the server no longer has makes the download fail
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != second);
        UpdateDialog third = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The catalogue is changed after the third dialog has appeared and before its button is
        // tapped.
        server.catalogue().getAsJsonObject("version").addProperty("version_code", 3);
        third.findViewById(R.id.dialog_update_positive).performClick();
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the dialog closes as well.
        assertFalse(third.isShowing());
        assertNull(startedIntent(i -> Intent.ACTION_VIEW.equals(i.getAction())));
    }
}
