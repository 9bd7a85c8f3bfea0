/*
 * Shows a game ranking list fetched through ApiClient.getRankLists, with an EmptyLayout for the
 * loading, error and empty states and pull-down to reload. onCreateView binds the views with
 * ButterKnife, creates the adapter, wires the listeners, and registers for download callbacks and
 * EventBus events. The first fetch happens once per created view, when the page is both visible
 * and resumed, reached from either setUserVisibleHint or onResume. Task start and end rebind the
 * whole adapter, while progress updates and CodeEvents repaint only the on-screen rows of one game
 * through DownloadUtils.
 */
package com.jz11.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.adapter.RankListAdapter;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.DiscountCache;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.module.GameSentimentInfo;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.ResultCallback;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.NoScrollListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankGameFragment extends BaseFragment implements View.OnClickListener, DownloadListener2 {


    private Context context;
    MainActivity mainActivity;

    @BindView(R.id.lv_rank_list_view)
    NoScrollListView lv_rank_list_view;
    @BindView(R.id.el_layout)
    EmptyLayout elLayout;
    /**
     * Returned by ButterKnife.bind. Its unbind in onDestroyView sets the bound view fields back to
     * null.
     */
    Unbinder unbinder;

    @BindView(R.id.id_common_view_refresh_list_view)
    PullToRefreshScrollView refreshScrollView;

    /**
     * True once a view exists and false again after its first load, so automatic loading happens
     * once per view.
     */
    boolean initialized = false;
    RankListAdapter rankAdapter;

    private void refreshVisibleItems(long gameId) {
        if (lv_rank_list_view != null) {
            if (rankAdapter == null) return;
            // One game can occupy several rows, so every matching position is repainted.
            List<Integer> positionList = rankAdapter.findPositionsByGameId(gameId);
            if (positionList != null && positionList.size() > 0) {
                for (Integer position : positionList) {
                    // A position above or below the visible rows gives an index getChildAt answers
                    // with null, and that row is skipped.
                    int childIndex = position - lv_rank_list_view.getFirstVisiblePosition();
                    View convertView = lv_rank_list_view.getChildAt(childIndex);
                    if (convertView != null) {
                        DownloadProgressButton downloadButton = convertView.findViewById(R.id.id_mobile_game_item_download);
                        if (downloadButton == null) {
                            Log.e("HomePaheFrament", "updateListViewItem-资源名获取失败");
                            continue;
                        } else {
                            // gameId is narrowed to int for DownloadUtils.
                            DownloadUtils.updateDownloadButton((int) gameId, rankAdapter.getBoxNameByGameId(gameId), downloadButton);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTaskEnded(int taskType, long taskId) {
        refreshAdapter();
    }

    @Override
    public void onTaskStarted(int taskType, long taskId) {
        refreshAdapter();
    }

    @Override
    public void onTaskUpdated(int taskType, int reserved, Object taskId) {
        // taskId must be a Long or null; anything else throws on the cast.
        Long id = (Long) taskId;
        if (id == null) return;
        refreshVisibleItems(id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        if (event != null) {
            // event.extra is used as the game id whose rows are repainted.
            refreshVisibleItems(event.extra);
        }
    }

    @Override
    public boolean handlesTaskType(int taskType) {
        return taskType == DownloadTask.ITEM_TYPE_GAMEAPK ? true : false;
    }


    private void initAdapter(View viewRoot) {
        rankAdapter = new RankListAdapter(context);
        lv_rank_list_view.setAdapter(rankAdapter);
    }

    private void bindListeners() {

        lv_rank_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameInfo info = (GameInfo) parent.getAdapter().getItem(position);
                // Only items of type -1 or 0 open GameActivity. Clicks on other item types do
                // nothing.
                if (info != null && (info.getItemType() == -1 || info.getItemType() == 0)) {
                    Intent intent = new Intent(context, GameActivity.class);
                    // The game id is passed as a String extra under the key "gameId".
                    intent.putExtra("gameId", info.getGame_id() + "");
                    startActivity(intent);
                }
            }
        });
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // A pull refresh fetches without switching to the loading state, since the pull
                // indicator is already showing.
                loadRankList(false);
            }
        });
    }

    /**
     * 刷新游戏列表的适配器
     */
    void refreshAdapter() {
        if (rankAdapter != null)
            rankAdapter.notifyDataSetChanged();
    }

    public void showLoading() {
        if (elLayout != null) {
            elLayout.setEmptyStatus(1);
        }
    }
    /**
     * showLoading only controls whether the loading state is shown first. Both callbacks close
     * the pull indicator.
     */
    public void loadRankList(boolean showLoading) {
        if (showLoading)
            showLoading();
        ApiClient.getRankLists(new ResultCallback<GameSentimentInfo>() {
            @Override
            public void onSuccess(GameSentimentInfo result) {
                // The loading state is closed before the result is checked, so it is then replaced
                // by either the empty state or the list.
                hideLoading();
                // A null at any level or an empty game list shows the empty state, and the adapter
                // keeps the games it already had.
                if (result == null || result.getData() == null || result.getData().getGames() == null || result.getData().getGames().size() <= 0) {
                    showEmpty();
                } else {
                    // Discounts are cached from the same list before the adapter receives it.
                    DiscountCache.getInstance().cacheGameDiscounts(result.getData().getGames());
                    rankAdapter.setGames(result.getData().getGames());
                }
                // The callback may arrive after onDestroyView, when unbind has set the bound
                // fields to null, hence the checks here and in the EmptyLayout helpers.
                if (refreshScrollView != null) {
                    refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onError(String message) {
                showError();
                if (refreshScrollView != null) {
                    refreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    public void hideLoading() {
        if (elLayout != null) {
            elLayout.hide();
        }
    }

    public void showError() {
        if (elLayout != null) {
            elLayout.setEmptyStatus(2);
            // A new retry listener replaces the previous one on each error. A retry reloads with
            // the loading state shown.
            elLayout.setRetryListener(new EmptyLayout.RetryListener() {
                @Override
                public void onRetry() {
                    loadRankList(true);
                }
            });
        }
    }

    public void showEmpty() {
        if (elLayout != null) {
            elLayout.setEmptyStatus(3);

        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank_page_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initAdapter(rootView);
        bindListeners();
        DownloadEventDispatcher.getInstance().addListener(this);
        EventBus.getDefault().register(this);

        initialized = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed first, and unbind runs last. After that every ButterKnife field is
        // null, which is why the callbacks check them.
        DownloadEventDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        unbinder.unbind();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that is already visible when it is resumed got its hint too early: load it now.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment is visible and resumed, and only once per created view.
        if (isVisibleToUser && isResumed()) {
            if (initialized) {
                loadRankList(true);
                // Clearing the flag stops later hints and resumes from fetching again. Pull-down
                // refresh can still reload.
                initialized = false;
            }
        }
    }
}
