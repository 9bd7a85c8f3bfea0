/*
 * Checks the free-space test that runs before an APK download. The 1.5 MiB update file is started
 * as game 5 with too little free space in the app's external files directory. It must fail after
 * one request with the storage flag set, a toast, and a retry button in the download-manager list.
 * After more space is registered, the row's retry button downloads the whole file and clears the
 * flag.
 */
package com.jz11.myapplication.download;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.activity.DownloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StorageCheckTest extends DownloadAppTest {

    @Test
    public void aFileLargerThanTheFreeSpaceFailsAtOnceAndGoesThroughWithSpace() throws Exception {
        // the 1.5 MiB update file as a game, with 0.5 MiB free where the APKs go
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        ShadowStatFs.registerStats(dir, 1024, 128, 128);
        DownloadManager manager = DownloadManager.getInstance();
        manager.startApkDownload(server.baseUrl() + "apk/update-2.apk", "", "big", "", 5, "pkg5");
        waitUntil(() -> task(5).getTaskStatus() == 16);
        assertTrue(task(5).isNoMoreStorageSpace());
        // A single request, so no retry follows the storage failure.
        assertEquals(1, server.apkRequests().size());
        assertEquals("存储空间不足，请清理空间重试", ShadowToast.getTextOfLatestToast());
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.download_listview);
        waitUntil(() -> list.getChildCount() == 1);
        Button action = list.getChildAt(0).findViewById(R.id.id_downloaditem_btn);
        assertEquals("重试", action.getText().toString());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        // The custom-view toast says storage is short and the download failed, while the plain
        // toast text checked above asks to clear space and retry.
        assertEquals("存储空间不足，下载失败", toast.getText().toString());

        // 1024 free blocks of 4 KiB are 4 MiB, which is enough for the 1.5 MiB file.
        ShadowStatFs.registerStats(dir, 1024, 1024, 1024);
        action.performClick();
        waitUntil(() -> task(5).getTaskStatus() == 4);
        assertFalse(task(5).isNoMoreStorageSpace());
        assertServed("apk/update-2.apk", task(5).getLocalCacheFilePath(false));
    }
}
