/*
 * Drives the app the way a user would look at it. After startup it clicks the four bottom tabs,
 * printing each tab's title and visible texts, then returns to the first tab and saves the window
 * as a PNG. runFor advances the main looper in step with real time so network replies have time to
 * arrive.
 */
package com.jz11.myapplication;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.jz11.client.R;
import com.jz11.myapplication.view.CommonTopBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: launches MainActivity under Robolectric against the stand-in
 * server, lets it run, shows each tab in turn, prints what the main screen shows and writes target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTest {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(5);
        CommonTopBar topBar = activity.findViewById(R.id.id_main_activity_topbar);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + topBar.midText.getText());
        int[] tabs = {R.id.rd1, R.id.rd2, R.id.rd3, R.id.rd4};
        // Assumes fragment i in this list belongs to tab i, because the loop below pairs them by
        // index.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        for (int i = 0; i < tabs.length; i++) {
            RadioButton tab = activity.findViewById(tabs[i]);
            tab.performClick();
            runFor(2);
            System.out.println("-- tab " + tab.getText() + " (" + pages.get(i).getClass().getSimpleName() + "), title "
                    + topBar.midText.getText() + ":");
            List<String> texts = texts(pages.get(i).getView());
            // Empty text views are dropped and line breaks flattened so each tab prints on one
            // line.
            texts.removeIf(String::isEmpty);
            System.out.println("   " + String.join(" | ", texts).replace('\n', ' '));
        }
        activity.findViewById(R.id.rd1).performClick();
        runFor(1);
        View screen = activity.getWindow().getDecorView();
        // With qualifiers w360dp-h640dp at xhdpi (two pixels per dp), the screen is 720 by 1280
        // pixels. NATIVE graphics mode makes draw render real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void runFor(int seconds) throws InterruptedException {
        // Ten steps per second: runFor(2) makes 20 steps, each moving the looper clock 100 ms and
        // sleeping 100 ms so background threads progress too.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
