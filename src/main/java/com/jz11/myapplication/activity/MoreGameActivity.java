/*
 * Lists the games for one tag, given by the "tag_id" and "tag_name" extras, with pull-to-refresh
 * and live download buttons. setupViews creates the adapter and listeners before loadGames fetches
 * the list, because the success callback writes into that adapter. Download dispatcher updates and
 * CodeEvent posts redraw only the visible rows for the affected game id, while task start and end
 * refresh the whole list. Tapping a row opens GameActivity with that game's id.
 */
package com.jz11.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jz11.client.R;
import com.jz11.myapplication.adapter.RankListAdapter;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.module.GameSentimentInfo;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.net.ResultCallback;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.view.CommonTopBar;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.NoScrollListView;
import com.jz11.myapplication.view.TopBarClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreGameActivity extends BaseActivity implements DownloadListener2 {

    @BindView(R.id.id_main_activity_topbar)
    CommonTopBar topBar;

    @BindView(R.id.id_common_view_refresh_list_view)
    PullToRefreshScrollView refreshScrollView;

    @BindView(R.id.lv_rank_list_view)
    NoScrollListView lvRankListView;

    @BindView(R.id.el_layout)
    EmptyLayout elLayout;

    /**
     * Either value may be null if the extra is missing. tagId goes to the request and tagName to
     * the top-bar title.
     */
    String tagId, tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_more);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            tagId = getIntent().getStringExtra("tag_id");
        }
        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("tag_name");
        }
        setupViews();
        // The first load passes false, so the status layer is not switched to loading here.
        loadGames(false);
        EventBus.getDefault().register(this);
        DownloadEventDispatcher.getInstance().addListener(this);
    }

    /**
     * The listeners are removed before super.onDestroy, so no download or EventBus callback
     * reaches this page after teardown starts.
     */
    @Override
    public void onDestroy() {
        DownloadEventDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ApiClient.getInstance().clearListener();
    }

    /**
     * Redraws only rows currently on screen. ListView children are indexed from the first visible
     * row, so with first visible position 5, adapter position 7 is child 2. Off-screen positions
     * give a null child and are skipped.
     */
    private void updateListViewItem(long gameId) {
        if (lvRankListView != null && adapter != null) {
            List<Integer> positions = adapter.findPositionsByGameId(gameId);
            if (positions == null || positions.size() <= 0) {
                return;
            }
            for (int indexPostion : positions) {
                int firstVisPosition = lvRankListView.getFirstVisiblePosition();
                View itemView = lvRankListView.getChildAt(indexPostion - firstVisPosition);
                if (itemView != null) {
                    DownloadProgressButton btn = itemView.findViewById(R.id.id_mobile_game_item_download);
                    if (btn == null) {
                        Log.e("HomePaheFrament", "updateListViewItem-资源名获取失败");
                        continue;
                    }
                    // The long game id is narrowed to int to match
                    // DownloadUtils.updateDownloadButton.
                    DownloadUtils.updateDownloadButton((int) gameId, adapter.getBoxNameByGameId(gameId), btn);
                }
            }
        }
    }

    private void setupViews() {
        topBar.midText.setText(tagName);
        topBar.setLeftTextVisible(true);
        topBar.setmCommonTopBarClick(new TopBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        lvRankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only items whose type is -1 or 0 open the detail page; taps on other item types
                // do nothing.
                GameInfo game = (GameInfo) adapterView.getAdapter().getItem(i);
                if (game != null && (game.getItemType() == -1 || game.getItemType() == 0)) {
                    Intent intent = new Intent(MoreGameActivity.this, GameActivity.class);
                    // Sent as a string because GameActivity reads "gameId" with getStringExtra.
                    intent.putExtra("gameId", "" + game.getGame_id());
                    startActivity(intent);
                }
            }
        });

        // A pull reloads without showing the loading status, since the pull header already shows
        // progress.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadGames(false);
            }
        });

        // Created here rather than in loadGames so the success callback always has an adapter to
        // fill.
        adapter = new RankListAdapter(this);
        lvRankListView.setAdapter(adapter);
    }

    RankListAdapter adapter; // 适配器

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showContent() {
        if (elLayout != null)
            elLayout.hide();
    }

    /**
     * A success with no games shows the empty status without calling setGames, so the adapter
     * keeps any earlier list.
     */
    public void loadGames(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        ApiClient.getInstance().getMoreGames(tagId, new ResultCallback<GameSentimentInfo>() {
            @Override
            public void onSuccess(GameSentimentInfo gameInfo) {
                showContent();
                if (gameInfo != null && gameInfo.getData() != null && gameInfo.getData().getGames() != null && gameInfo.getData().getGames().size() > 0) {
                    adapter.setGames(gameInfo.getData().getGames());
                } else {
                    showEmpty();
                }
                // Called on both success and error so the pull-to-refresh header always stops
                // spinning.
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onError(String s) {
                showLoadError();
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Shows the error status; retry reloads with the loading status shown.
     */
    public void showLoadError() {
        if (elLayout != null) {
            elLayout.setEmptyStatus(2);
            elLayout.setRetryListener(new EmptyLayout.RetryListener() {
                @Override
                public void onRetry() {
                    loadGames(true);
                }
            });
        }
    }

    @Override
    public void onTaskUpdated(int taskType, int reserved, Object taskId) {
        // The task id is treated as the game id; a null id is ignored.
        Long gameId = (Long) taskId;
        if (gameId != null) {
            updateListViewItem(gameId);
        }
    }

    @Override
    public boolean handlesTaskType(int taskType) {
        // Only game APK tasks reach this page's callbacks.
        return taskType == DownloadTask.ITEM_TYPE_GAMEAPK;
    }

    @Override
    public void onTaskEnded(int taskType, long taskId) {
        // Start and end may change several rows' state, so the whole list is refreshed rather than
        // matched rows.
        refreshAdapter();
    }

    @Override
    public void onTaskStarted(int taskType, long taskId) {
        refreshAdapter();
    }

    public void showEmpty() {
        if (elLayout != null)
            elLayout.setEmptyStatus(3);
    }

    @Override
    public void showLoading() {
        if (elLayout != null)
            elLayout.setEmptyStatus(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CodeEvent info) {
        if (info != null) {
            updateListViewItem(info.extra);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
