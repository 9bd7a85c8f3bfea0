/*
 * Fetches a ranked game list with ApiClient.getDownLists and shows it in two parts. The first game
 * fills the center slot, the second the left slot and the third the right slot, and every later
 * game goes into the list adapter. Download progress reaches the screen through two channels,
 * DownloadEventDispatcher callbacks and EventBus CodeEvent events, and each of them redraws the
 * matching list rows and the three slot buttons. onCreateView binds the views, builds the adapter,
 * wires the listeners and registers with both channels, and onDestroyView undoes this before
 * unbinding. Data is requested on pull-to-refresh, on retry from the error layout, and when the
 * page becomes visible while resumed with no games loaded.
 */
package com.jz11.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.adapter.SentimentListAdapter;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.DensityUtils;
import com.jz11.myapplication.util.DiscountCache;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.module.GameSentimentInfo;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.ResultCallback;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 热度一级页
 */
public class SentimentFragment extends BaseFragment implements View.OnClickListener, DownloadListener2 {

    /**
     * Saved in onAttach, which runs before onCreateView, so the adapter, Glide, the intents and
     * the dp conversions all find it set.
     */
    private Context context;

    /**
     * Set by casting the host activity, so the cast throws if this fragment is hosted by any
     * activity other than MainActivity.
     */
    MainActivity mainActivity;

    @BindView(R.id.el_layout)
    EmptyLayout elLayout;

    /**
     * Returned by ButterKnife.bind in onCreateView. Calling unbind in onDestroyView sets every
     * bound view field back to null, which is why the callbacks below test views for null.
     */
    Unbinder unbinder;
    @BindView(R.id.lv_sentiment_list_view)
    NoScrollListView lvListView;
    /**
     * Created empty in setupAdapter, and later given only the games after the first three.
     */
    SentimentListAdapter listAdapter;
    @BindView(R.id.id_common_view_refresh_list_view)
    PullToRefreshScrollView refreshScrollView;

    @BindView(R.id.id_common_view_loading)
    RelativeLayout idCommonViewLoading;
    @BindView(R.id.iv_sentiment_left_logo)
    ImageView ivSentimentLeftLogo;
    @BindView(R.id.iv_sentiment_left_rank)
    ImageView ivSentimentLeftRank;
    @BindView(R.id.tv_sentiment_left_name)
    TextView tvSentimentLeftName;
    @BindView(R.id.pb_iv_sentiment_left)
    DownloadProgressButton pbIvSentimentLeft;
    @BindView(R.id.rl_home_sentiment_left)
    RelativeLayout rlHomeSentimentLeft;
    @BindView(R.id.iv_sentiment_center_logo)
    ImageView ivSentimentCenterLogo;
    @BindView(R.id.iv_sentiment_center_rank)
    ImageView ivSentimentCenterRank;
    @BindView(R.id.tv_sentiment_center_name)
    TextView tvSentimentCenterName;
    @BindView(R.id.pb_iv_sentiment_center)
    DownloadProgressButton pbIvSentimentCenter;
    @BindView(R.id.rl_home_sentiment_center)
    RelativeLayout rlHomeSentimentCenter;
    @BindView(R.id.iv_sentiment_right_logo)
    ImageView ivSentimentRightLogo;
    @BindView(R.id.iv_sentiment_right_rank)
    ImageView ivSentimentRightRank;
    @BindView(R.id.tv_sentiment_right_name)
    TextView tvSentimentRightName;
    @BindView(R.id.pb_iv_sentiment_right)
    DownloadProgressButton pbIvSentimentRight;
    @BindView(R.id.rl_home_sentiment_right)
    RelativeLayout rlHomeSentimentRight;
    @BindView(R.id.view_sent_top_bg)
    View viewSentTopBg;
    /**
     * Last game list taken from a server answer. setUserVisibleHint asks again only while this is
     * null or empty, and it is kept across onDestroyView.
     */
    List<GameInfo> games;
    /**
     * The three slot games are assigned in bindTopGames only when the list has enough entries, and
     * they are not cleared otherwise.
     */
    private GameInfo centerGame;
    private GameInfo leftGame;
    private GameInfo rightGame;
    /**
     * Records that the header background already sits at expandedHeight, so the non-stretch branch
     * sets the layout params once instead of on every scroll event.
     */
    boolean topBgExpanded = false;

    /**
     * 更新其他item项下载进度
     */
    private void updateListItemProgress(long gameId) {
        // Every view is null-checked because this also runs from download callbacks, which can
        // arrive before the views are bound.
        if (lvListView != null) {
            if (listAdapter != null) {
                List<Integer> positions = listAdapter.findPositionsByGameId(gameId);
                if (positions != null && positions.size() > 0) {
                    for (int position : positions) {
                        // Turns an adapter position into a child index. For example, position 7
                        // with first visible position 5 gives child 2, and a row that is not a
                        // current child gives null and is skipped.
                        int firstPos = lvListView.getFirstVisiblePosition();
                        View view = lvListView.getChildAt(position - firstPos);
                        if (view != null) {
                            DownloadProgressButton downloadButton = view.findViewById(R.id.id_mobile_game_item_download);
                            if (downloadButton == null) {
                                // A row without the button is logged, and the loop moves on to the
                                // next position.
                                Log.e("HomePaheFrament", "updateListViewItem-资源名获取失败");
                                continue;
                            }
                            // The game id is narrowed to int here, so an id above the int range
                            // would wrap.
                            DownloadUtils.updateDownloadButton((int) gameId, listAdapter.getBoxNameByGameId(gameId), downloadButton);
                        }
                    }
                }
            }
        }
    }

    private void setupAdapter(View view) {
        // The adapter starts with no games, and bindTopGames fills it after the first successful
        // answer.
        listAdapter = new SentimentListAdapter(context);
        lvListView.setAdapter(listAdapter);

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

    private void initListeners() {
        //设置手游列表item点击监听事件
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items whose type is -1 or 0 open the detail page. Other types ignore the
                // tap, and the game id travels as a string extra.
                GameInfo game = (GameInfo) parent.getAdapter().getItem(position);
                if (game != null && (game.getItemType() == -1||game.getItemType() == 0)) {
                    Intent intent = new Intent(context, GameActivity.class);
                    //传入游戏ID启动游戏详情页
                    intent.putExtra("gameId", game.getGame_id() + "");
                    startActivity(intent);
                }
            }
        });
        //下拉刷新
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Passes false so no loading overlay covers the pull header, and both the success
                // and the error callbacks end the refresh.
                requestSentimentData(false);
            }
        });
        // The three heights are converted to pixels once here and captured by the header listener
        // below.
        int expandedHeight = DensityUtils.dp2px(context, 160.f);
        int threshold = DensityUtils.dp2px(context, 120.f);
        int collapsedHeight = DensityUtils.dp2px(context, 40.f);
        refreshScrollView.setOnHeaderScrollListener(new PullToRefreshBase.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int y) {
                // Below -threshold the height follows y as collapsedHeight - y. This meets
                // expandedHeight exactly at the crossing, since 40dp + 120dp = 160dp. At density
                // 2, threshold is 240 px, and y = -300 gives 80 + 300 = 380 px.
                if (y < -threshold) {
                    topBgExpanded = false;
                    // The cast requires the background view's parent to be a ConstraintLayout. Any
                    // pull that stays above -threshold falls to the else branch, which snaps the
                    // view back to expandedHeight.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                            viewSentTopBg.getLayoutParams();
                    params.height = collapsedHeight - y;
                    viewSentTopBg.setLayoutParams(params);
                } else if (!topBgExpanded) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                            viewSentTopBg.getLayoutParams();
                    params.height = expandedHeight;
                    viewSentTopBg.setLayoutParams(params);
                    topBgExpanded = true;
                }
            }
        });


    }

    /**
     * 绑定排行信息
     */
    private void bindTopGames() {
        // One set of options is shared by all three slots: 10dp rounded corners, with a
        // placeholder shown while the icon loads.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .transform(new RoundedCorners(DensityUtils.dp2px(context, 10.f)))
                .placeholder(R.drawable.mine_wdlb_bj_normal);
        // An empty list leaves the screen unchanged here, because requestSentimentData shows the
        // empty state for that case instead.
        if (games != null && games.size() > 0) {
            centerGame = games.get(0);
            Glide.with(context)
                    .load(centerGame.getGame().game_icon)
                    .apply(options)
                    .into(ivSentimentCenterLogo);
            tvSentimentCenterName.setText(centerGame.getGame().game_name);
            DownloadUtils.updateDownloadButton(centerGame.getGame().id, centerGame.getGame().box_name, pbIvSentimentCenter);
            // The click listeners read the slot field when they are clicked, not when they are
            // set, so after a rebind they act on the newest game for that slot.
            pbIvSentimentCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadUtils.onDownloadButtonClick(centerGame.getGame(), v, context);
                }
            });
            rlHomeSentimentCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (centerGame != null) {
                        Intent intent = new Intent(context, GameActivity.class);
                        intent.putExtra("gameId", "" + centerGame.getGame_id());
                        startActivity(intent);
                    }
                }
            });
            // With a single game, only the center slot is filled, and the left and right slots
            // keep whatever they showed before.
            if (games.size() > 1) {
                leftGame = games.get(1);
                Glide.with(context)
                        .load(leftGame.getGame().game_icon)
                        .apply(options)
                        .into(ivSentimentLeftLogo);
                tvSentimentLeftName.setText(leftGame.getGame().game_name);
                DownloadUtils.updateDownloadButton(leftGame.getGame().id, leftGame.getGame().box_name, pbIvSentimentLeft);
                pbIvSentimentLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadUtils.onDownloadButtonClick(leftGame.getGame(), v, context);
                    }
                });
                rlHomeSentimentLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (leftGame != null) {
                            Intent intent = new Intent(context, GameActivity.class);
                            intent.putExtra("gameId", "" + leftGame.getGame_id());
                            startActivity(intent);
                        }
                    }
                });
            }
            if (games.size() > 2) {
                rightGame = games.get(2);
                Glide.with(context)
                        .load(rightGame.getGame().game_icon)
                        .apply(options)
                        .into(ivSentimentRightLogo);
                tvSentimentRightName.setText(rightGame.getGame().game_name);
                DownloadUtils.updateDownloadButton(rightGame.getGame().id, rightGame.getGame().box_name, pbIvSentimentRight);
                pbIvSentimentRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadUtils.onDownloadButtonClick(rightGame.getGame(), v, context);
                    }
                });
                rlHomeSentimentRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rightGame != null) {
                            Intent intent = new Intent(context, GameActivity.class);
                            intent.putExtra("gameId", "" + rightGame.getGame_id());
                            startActivity(intent);
                        }
                    }
                });
            }
            // Games from index 3 onward go to the list. For example, 5 games put indices 3 and 4
            // into the list, and 3 or fewer games clear it with null.
            if (games.size() > 3) {
                List<GameInfo> games2Show = new ArrayList<>();
                for (int i = 0; i < games.size(); i++) {
                    if (i > 2) {
                        games2Show.add(games.get(i));
                    }
                }
                listAdapter.setGames(games2Show);
            } else {
                listAdapter.setGames(null);
            }

        }

    }

    /**
     * 刷新主推游戏进度
     */
    private void refreshTopGameProgress() {
        // Each slot is redrawn only once bindTopGames has assigned a game to it.
        if (centerGame != null) {
            DownloadUtils.updateDownloadButton(centerGame.getGame().id, centerGame.getGame().box_name, pbIvSentimentCenter);
        }
        if (leftGame != null) {
            DownloadUtils.updateDownloadButton(leftGame.getGame().id, leftGame.getGame().box_name, pbIvSentimentLeft);
        }
        if (rightGame != null) {
            DownloadUtils.updateDownloadButton(rightGame.getGame().id, rightGame.getGame().box_name, pbIvSentimentRight);
        }
    }

    /**
     * 更新游戏列表数据
     */
    private void notifyListChanged() {
        // The adapter is null until onCreateView has run.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public void showLoading() {
        if (elLayout != null) {
            // 加载中
            elLayout.setEmptyStatus(1);

        }

    }

    /**
     * A start of any task redraws the whole list and all three top buttons.
     */
    @Override
    public void onTaskStarted(int taskType, long taskId) {
        notifyListChanged();
        refreshTopGameProgress();
    }

    /**
     * The showLoading flag chooses the overlay only. Pull-to-refresh and the visibility check pass
     * false, while retry passes true.
     */
    public void requestSentimentData(boolean showLoading) {
        if (showLoading){
            showLoading();
        }
        ApiClient.getDownLists(new ResultCallback<GameSentimentInfo>() {
            @Override
            public void onSuccess(GameSentimentInfo resultResponse) {
                if (refreshScrollView == null) {
                    // The views are gone: there is nothing to show the answer in.
                    return;
                }
                // The loading overlay is hidden before the answer is checked, so each later branch
                // either binds the data or switches to the empty state.
                hideLoading();
                if (resultResponse != null) {
                    if (resultResponse.getData() != null) {
                        if (resultResponse.getData().getGames() != null){
                            // An empty list is stored as well, which keeps games.size() at 0, so
                            // setUserVisibleHint will ask again.
                            games = resultResponse.getData().getGames();
                            if(resultResponse.getData().getGames().size() == 0) {
                                showEmptyState();
                            } else {
                                // Discounts are cached only for a non-empty result, and before the
                                // slots and the list are bound.
                                DiscountCache.getInstance().cacheGameDiscounts(resultResponse.getData().getGames());
                                bindTopGames();
                            }
                        } else {
                            showEmptyState();
                        }

                    } else {
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                }
                // Ends the pull-to-refresh animation for every outcome, including the empty state.
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onError(String e) {
                // The refresh view may already be unbound, and showErrorState checks elLayout for
                // the same reason.
                if (refreshScrollView != null) {
                    refreshScrollView.onRefreshComplete();
                }
                showErrorState();
            }

        });
    }

    public void hideLoading() {
        if (elLayout != null) {
            elLayout.hide();
        }
    }

    @Override
    public void onTaskUpdated(int taskType, int reserved, Object taskId) {
        // taskId must be a Long or this cast throws. A null id skips the list rows, but the top
        // three are still refreshed.
        Long gameId = (Long) taskId;
        if (gameId != null) {
            // Passes the game id on to the list rows.
            updateListItemProgress(gameId.longValue());
        }
        //刷新主推游戏下载进度
        refreshTopGameProgress();

    }

    @Override
    public void onTaskEnded(int taskType, long taskId) {
        notifyListChanged();
        refreshTopGameProgress();
    }

    @Override
    public boolean handlesTaskType(int taskType) {
        // Only task type 1 is handled.
        return taskType == DownloadTask.ITEM_TYPE_GAMEAPK;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示数据加载异常提示布局
     */
    public void showErrorState() {
        if (elLayout != null) {
            elLayout.setEmptyStatus(2);

            // A retry listener is installed each time the error layout is shown, and a retry asks
            // again with the loading overlay visible.
            elLayout.setRetryListener(new EmptyLayout.RetryListener() {
                @Override
                public void onRetry() {
                    requestSentimentData(true);

                }
            });
        }
    }

    /**
     * 显示空数据布局
     */
    public void showEmptyState() {
        if (elLayout != null) {
            elLayout.setEmptyStatus(3);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager adds it
        // later.
        View view = inflater.inflate(R.layout.fragment_sentiment_page_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupAdapter(view);
        initListeners();
        // Registration comes after binding because the callbacks touch the bound views. EventBus
        // requires this class to have at least one @Subscribe method, and onEvent is that method.
        DownloadEventDispatcher.getInstance().addListener(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return view;


    }

    @Override
    public void onDestroyView() {
        // Both channels are removed before unbinding, so no download event reaches the nulled view
        // fields. Network answers can still arrive, which the refreshScrollView check in onSuccess
        // handles.
        DownloadEventDispatcher.getInstance().removeListener(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Sets every bound view field to null. The adapter, the game list and the slot games are
        // left as they are.
        unbinder.unbind();
    }

    /**
     * 下载状态改变会引发游戏进度变化
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        // The event's extra value is used as the game id for the list rows, and the three slots
        // are refreshed even when the event is null. ThreadMode.MAIN makes these view updates run
        // on the main thread.
        if (event != null) {
            updateListItemProgress(event.extra);
        }
        refreshTopGameProgress();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is resumed, so the page asks only when it is
        // both visible and resumed.
        if (isVisibleToUser && isResumed()) {
            if (games == null || (games != null && games.size() == 0)) {
                requestSentimentData(false);
            }
        }
    }
}
