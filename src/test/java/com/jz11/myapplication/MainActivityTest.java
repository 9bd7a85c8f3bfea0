/*
 * Checks MainActivity's tabs. It opens on the home page titled 星光乐园 in a four-page ViewPager.
 * Clicking the second, third and fourth radio buttons moves the pager to pages 1, 2 and 3 and sets
 * the top bar's middle title to match.
 */
package com.jz11.myapplication;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.jz11.client.R;
import com.jz11.myapplication.view.CommonTopBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndTabsSwitchPagesAndTitles() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTopBar topBar = activity.findViewById(R.id.id_main_activity_topbar);
        ViewPager pager = activity.findViewById(R.id.id_main_viewpager);
        // An always-true condition makes waitUntil return after its first check, before the
        // initial title is read.
        waitUntil(() -> true);

        assertEquals("星光乐园", topBar.midText.getText().toString());
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.rd2, R.id.rd3, R.id.rd4};
        String[] titles = {"人气", "排行", "下载"};
        // Tab i leads to page i + 1 because page 0 is home, which is already shown and is not
        // clicked.
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) activity.findViewById(tabs[i])).performClick();
            assertEquals(i + 1, pager.getCurrentItem());
            assertEquals(titles[i], topBar.midText.getText().toString());
        }
    }
}
