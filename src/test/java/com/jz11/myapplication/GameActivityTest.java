/*
 * Checks GameActivity against the server's catalogue. A tapped home row opens that game's detail,
 * and a tapped screenshot opens PhotoBrowseActivity on all screenshots, starting at the tapped
 * one. An unknown id shows a retryable error, while a missing id only shows a toast. startGame
 * builds the activity from an intent carrying gameId, the same extra the home list sets.
 */
package com.jz11.myapplication;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jz11.client.R;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.activity.PhotoBrowseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GameActivityTest extends AppTest {

    private static GameActivity startGame(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        // A null id leaves the extra out, for the missing-id case.
        if (gameId != null) {
            intent.putExtra("gameId", gameId);
        }
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    private static String title(GameActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_game_title_text)).getText().toString();
    }

    @Test
    public void gameDetailShowsTheTappedGame() throws Exception {
        MainActivity main = startMain();
        ListView home = main.findViewById(R.id.lv_home_list_view);
        // Position 2 is the third row, which in the server's catalogue is the game with id 8.
        home.performItemClick(home.getChildAt(2), 2, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("8", intent.getStringExtra("gameId"));

        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // A non-empty title marks the detail as loaded.
        waitUntil(() -> !title(activity).isEmpty());
        assertEquals(Arrays.asList("下载", "剑影江湖", "0.44M", "298900人下载", "8.0", "快意恩仇的武侠世界",
                "游戏介绍", "拜师学艺，行走江湖。轻功、内力、招式自由搭配，打造独一无二的侠客。",
                "详细信息", "版本号：6.2.3版\n发布日：2023-05-16\n发行商：青岚网络", ""),
                texts(activity.getWindow().getDecorView()));
        // One child per screenshot of game 8.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.ll_game_content_imgs)).getChildCount());
    }

    @Test
    public void screenshotTapBrowsesTheScreenshotsFromTheTappedOne() throws Exception {
        GameActivity activity = startGame("2");
        ViewGroup shots = activity.findViewById(R.id.ll_game_content_imgs);
        waitUntil(() -> shots.getChildCount() == 4);
        // Index 2 is the third of four screenshots.
        shots.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            urls.add(server.baseUrl() + "img/shot-2-" + i + ".png");
        }
        // All four URLs are passed in catalogue order, not just the tapped one.
        assertEquals(urls, intent.getStringArrayListExtra("list"));

        PhotoBrowseActivity browser = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        ViewPager pager = browser.findViewById(R.id.photo_browse_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The browser opens at the tapped screenshot's index.
        assertEquals(2, pager.getCurrentItem());
        // The page in view gets the tapped screenshot from the server.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The page whose left edge equals the pager's scroll position is the one on
                // screen; a drawable means its image arrived.
                if (page.getLeft() == pager.getScrollX() && ((ImageView) page).getDrawable() != null) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void unknownGameShowsTheErrorStateAndRetryReloadsAndEmptyIdToasts() throws Exception {
        // Id 9 is not in the catalogue, so loading fails.
        GameActivity activity = startGame("9");
        View state = activity.findViewById(R.id.el_layout);
        waitUntil(() -> texts(state).equals(Arrays.asList("加载失败，点击重试")));

        // A copy of the first game, renumbered 9, is appended to the live catalogue; AppTest
        // restores the games list afterwards.
        JsonObject game = server.catalogue().getAsJsonArray("games").get(0).getAsJsonObject().deepCopy();
        game.addProperty("id", 9);
        game.addProperty("game_name", "新来的游戏");
        server.catalogue().getAsJsonArray("games").add(game);
        withText(state, "加载失败，点击重试").performClick();
        // The retry must load the new game and hide the error view.
        waitUntil(() -> "新来的游戏".equals(title(activity)) && !state.isShown());

        startGame(null);
        assertEquals("游戏ID为空", ShadowToast.getTextOfLatestToast());
    }
}
