/*
 * Covers the popular (rd2) and rank (rd3) pages of MainActivity and their adapters. The popular
 * page puts the three most downloaded games on a podium and lists the rest below. The rank page
 * lists every game in order and shows a numbered badge only on its first three rows. The last
 * tests cover a RankGameFragment that is visible before it is added, a SentimentListAdapter entry
 * built from an empty GameInfo, and destroying the activity while both pages' requests are still
 * pending.
 */
package com.jz11.myapplication;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.adapter.SentimentListAdapter;
import com.jz11.myapplication.fragment.RankGameFragment;
import com.jz11.myapplication.module.GameInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopularRankTest extends AppTest {

    @Test
    public void popularPageShowsTheTopThreeOnThePodiumAndTheRestListed() throws Exception {
        MainActivity activity = startMain();
        ((RadioButton) activity.findViewById(R.id.rd2)).performClick();
        ListView list = activity.findViewById(R.id.lv_sentiment_list_view);
        // The list fills only once the page's request, sent after the tab switch, has been
        // answered.
        waitUntil(() -> list.getChildCount() > 0);

        // Most downloaded in the middle, second on the left, third on the right.
        assertEquals("云上仙途", ((TextView) activity.findViewById(R.id.tv_sentiment_center_name)).getText().toString());
        assertEquals("剑影江湖", ((TextView) activity.findViewById(R.id.tv_sentiment_left_name)).getText().toString());
        assertEquals("疾风赛道", ((TextView) activity.findViewById(R.id.tv_sentiment_right_name)).getText().toString());
        // The podium takes the top three, so the list starts with the fourth most downloaded game,
        // 海岛农场 with 167300 downloads.
        assertEquals(Arrays.asList("海岛农场", "星河远航", "糖果小镇", "方块大冒险", "迷雾城堡"), rowNames(list));
        // Row strings come in view order: the download button label, name, size, download count,
        // discount and description.
        assertEquals(Arrays.asList("下载", "海岛农场", "0.34M", "167300人下载", "7.5折", "经营属于你的海岛"), texts(list.getChildAt(0)));
    }

    @Test
    public void rankPageListsTheRankingWithBadgesOnTheFirstThree() throws Exception {
        MainActivity activity = startMain();
        ((RadioButton) activity.findViewById(R.id.rd3)).performClick();
        ListView list = activity.findViewById(R.id.lv_rank_list_view);
        waitUntil(() -> list.getChildCount() > 0);

        assertEquals(Arrays.asList("剑影江湖", "疾风赛道", "云上仙途", "星河远航", "海岛农场", "迷雾城堡", "糖果小镇", "方块大冒险"),
                rowNames(list));
        int[] badges = {R.drawable.ic_rank_num1, R.drawable.ic_rank_num2, R.drawable.ic_rank_num3};
        // Every laid-out row is checked. Rows 0 to 2 must show the badge for their rank, and all
        // later rows must hide it.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView badge = list.getChildAt(i).findViewById(R.id.iv_rank_icon_num);
            if (i < 3) {
                assertTrue(badge.isShown());
                // getCreatedFromResId tells which drawable resource the badge image was made from,
                // so the wrong badge on a row would fail.
                assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
            } else {
                assertFalse(badge.isShown());
            }
        }
    }

    @Test
    public void aRankPageVisibleFromItsStartLoadsItsList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RankGameFragment rank = new RankGameFragment();
        // Setting the hint before the fragment is added makes it visible from its start. The wait
        // then shows that it loads without any later visibility change.
        rank.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
        ListView list = rank.getView().findViewById(R.id.lv_rank_list_view);
        waitUntil(() -> list.getChildCount() > 0);
    }

    @Test
    public void aPopularEntryWithoutAGameShowsNoGame() {
        SentimentListAdapter adapter = new SentimentListAdapter(RuntimeEnvironment.getApplication());
        adapter.setGames(Arrays.asList(new GameInfo()));
        // With no convert view and no parent, getView inflates a fresh row. The empty GameInfo
        // must leave the name blank.
        View row = adapter.getView(0, null, null);
        assertEquals("", ((TextView) row.findViewById(R.id.id_mobile_game_detail_game_name)).getText().toString());
    }

    @Test
    public void leavingWhileTheListsLoadShowsNothingAfterwards() throws Exception {
        // A 1.5 s delay on API answers keeps both pages' requests pending while the activity is
        // torn down.
        server.apiDelay = 1500;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) main.get().findViewById(R.id.rd2)).performClick();
        ((RadioButton) main.get().findViewById(R.id.rd3)).performClick();
        main.pause().stop().destroy();
        server.apiDelay = 0;
        // The popular and rank answers arrive after the pages' views are gone.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling the main looper every 20 ms for 2.5 s hands the late answers to pages whose
            // views are gone. The test has no assertion and passes as long as nothing throws.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
