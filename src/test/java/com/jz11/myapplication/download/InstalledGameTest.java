/*
 * With the game's package installed, the home row for game 8 shows 打开 (open). Its tap starts the
 * game's launcher activity instead of downloading, so no APK request reaches the server.
 */
package com.jz11.myapplication.download;

import android.content.Intent;

import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.view.DownloadProgressButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InstalledGameTest extends DownloadAppTest {

    @Test
    public void anInstalledGameShowsOpenAndLaunches() throws Exception {
        installPackage("com.stub.game.jianying");
        MainActivity activity = startMain();
        DownloadProgressButton button = homeButton(activity, 2);
        assertEquals("打开", button.getCurrentText());

        button.performClick();
        Intent launch = startedIntent(i -> i.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The launch intent names the package's Main activity.
        assertEquals("com.stub.game.jianying/.Main", launch.getComponent().flattenToShortString());
        assertEquals(0, server.apkRequests().size());
    }
}
