/*
 * Exercises MainActivity's home page under Robolectric. It covers the banner carousel and its
 * auto-advance, the block list built from the server's catalogue, and pull-to-refresh reloading
 * after the catalogue is edited. It also covers banner and 更多 taps that start other activities,
 * the empty state, and a GameListAdapter fed directly. Each test edits `server.catalogue()` before
 * the request it should affect. pullDown makes the drag gesture that starts a refresh.
 */
package com.jz11.myapplication;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jz11.client.R;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.activity.MoreGameActivity;
import com.jz11.myapplication.activity.WebActivity;
import com.jz11.myapplication.adapter.GameListAdapter;
import com.jz11.myapplication.module.GameBlockInfo;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.view.CommonTopBar;
import com.zhouwei.mzbanner.MZBannerView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTest {

    @Test
    public void homeShowsBannersAndBlocksAndPullToRefreshReloads() throws Exception {
        MainActivity activity = startMain();
        // MZBannerView holds its ViewPager as child 0, so this cast reaches the pager whose
        // adapter count and current item the assertions read.
        ViewPager banners = (ViewPager) ((MZBannerView) activity.findViewById(R.id.banner_normal)).getChildAt(0);
        ListView list = activity.findViewById(R.id.lv_home_list_view);

        assertEquals(3, banners.getAdapter().getCount());
        // Advancing the main looper's clock by three seconds lets the carousel's timed scroll fire
        // once, moving it from item 0 to item 1, with no real waiting.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banners.getCurrentItem());
        // The strings are collected once, so both sublist checks below read the same snapshot of
        // the list.
        List<String> texts = texts(list);
        // The single game of type-1 block, then a block title with "more" and its game rows.
        assertEquals(Arrays.asList("今日推荐", "云上仙途", "356200", "7.0折", "御剑飞行，问道长生",
                "热门游戏", "更多", "下载", "剑影江湖", "0.44M", "298900人下载", "8.0折", "快意恩仇的武侠世界"),
                texts.subList(0, 13));
        // A game without discount shows no discount label.
        assertEquals(Arrays.asList("新游上架", "更多", "下载", "方块大冒险", "0.20M", "72500人下载", "像素风格的横版闯关"),
                texts.subList(texts.indexOf("新游上架"), texts.indexOf("新游上架") + 7));

        // Removing the last tag takes away the 新游上架 block on the next fetch. Its disappearance
        // after the pull proves the list was reloaded, and 折扣专区 staying shows that the other
        // blocks survive.
        JsonArray tags = server.catalogue().getAsJsonArray("tags");
        tags.remove(tags.size() - 1);
        pullDown(activity.findViewById(R.id.id_common_view_refresh_list_view));
        // The refresh is answered asynchronously, so the test polls rather than asserting right
        // after the gesture.
        waitUntil(() -> !texts(list).contains("新游上架"));
        assertTrue(texts(list).contains("折扣专区"));
    }

    @Test
    public void bannerTapOpensTheWebPageForType1AndTheGameOtherwise() throws Exception {
        MainActivity activity = startMain();
        ViewPager banners = (ViewPager) ((MZBannerView) activity.findViewById(R.id.banner_normal)).getChildAt(0);

        // Banner 0 is the type-1 banner. Building WebActivity from the captured intent checks the
        // URL its WebView actually loads, which is under the server's base URL.
        banners.getChildAt(0).findViewById(R.id.banner_image).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = server.baseUrl() + "page/summer.html";
        WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) webActivity.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Banner 1 is a game banner, so its tap starts GameActivity with the game id passed as a
        // string extra.
        banners.getChildAt(1).findViewById(R.id.banner_image).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("2", game.getStringExtra("gameId"));
    }

    @Test
    public void moreOpensTheBlocksGamesAndARowOpensItsGame() throws Exception {
        MainActivity activity = startMain();
        // withText finds the first view showing 更多, which belongs to the 热门游戏 block, as the top
        // bar title later confirms.
        withText(activity.findViewById(R.id.lv_home_list_view), "更多").performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreGameActivity.class.getName(), more.getComponent().getClassName());

        MoreGameActivity moreActivity = Robolectric.buildActivity(MoreGameActivity.class, more).setup().get();
        ListView list = moreActivity.findViewById(R.id.lv_rank_list_view);
        // MoreGameActivity loads its games itself after setup, so its rows appear only after a
        // wait.
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("热门游戏", ((CommonTopBar) moreActivity.findViewById(R.id.id_main_activity_topbar)).midText.getText().toString());
        assertEquals(Arrays.asList("剑影江湖", "疾风赛道", "海岛农场", "星河远航"), rowNames(list));

        // Clicking position 1 picks the second row, 疾风赛道, whose game id is expected to be 4.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent game = shadowOf(moreActivity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("4", game.getStringExtra("gameId"));
    }

    @Test
    public void emptyCatalogueShowsTheEmptyState() throws Exception {
        // Both arrays are emptied before the activity starts, so its very first load finds no
        // banners and no blocks.
        server.catalogue().add("banners", new JsonArray());
        server.catalogue().add("tags", new JsonArray());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // el_layout is looked up inside the parent of view_home_top_bg, the container holding the
        // home page's empty layout.
        View empty = ((View) activity.findViewById(R.id.view_home_top_bg).getParent()).findViewById(R.id.el_layout);
        waitUntil(() -> texts(empty).equals(Arrays.asList("暂无数据")));
        assertFalse(activity.findViewById(R.id.banner_normal).isShown());
    }

    @Test
    public void aBlockWithoutGamesShowsOnlyItsTitle() {
        // No request is made here: the adapter gets one titled block with no games set, and must
        // give exactly one item, the title row.
        GameListAdapter adapter = new GameListAdapter(RuntimeEnvironment.getApplication());
        GameBlockInfo block = new GameBlockInfo();
        block.setTag_name("敬请期待");
        adapter.setBlocks(Arrays.asList(block));
        assertEquals(1, adapter.getCount());
        assertEquals("敬请期待", ((GameInfo) adapter.getItem(0)).getTag_name());
    }

    /** Drags the pull-to-refresh view down from below the banner by far more than its header, and lets go. */
    private static void pullDown(View view) {
        // Distances are in dp scaled by the density, so the drag keeps the same length at any
        // screen density. Starting at 200dp puts the touch below the banner.
        float dp = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // A small first step of 30dp is followed by a jump to 500dp, far past the header's height.
        // The finger is then lifted at that point.
        float[] ys = {200 * dp, 230 * dp, 500 * dp};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, ys[2], 0));
    }
}
