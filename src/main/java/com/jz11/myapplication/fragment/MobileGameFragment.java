/*
 * Shows a list of new games and a single-row grid of "my games", both filled from GameInfoLoader's
 * built-in data, and keeps each game's download button in step with DownloadManager. The sections
 * load the first time the fragment is visible after its view exists, and again on pull-down
 * refresh. Download start and end callbacks rebind every row through the adapters. Progress
 * updates instead find the game's position in newGames or myGames and repaint just that on-screen
 * row through updateDownloadButton. newGameLoaded and myGameLoaded are only ever reset here, by
 * reloadGameLists.
 */
package com.jz11.myapplication.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.adapter.MobileGameAdapter;
import com.jz11.myapplication.adapter.MobileGameAdapter2;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.gamelist.GameInfoLoader;
import com.jz11.myapplication.util.DensityUtils;
import com.jz11.myapplication.util.ScreenUtils;
import com.jz11.myapplication.module.BarViewPageInfo;
import com.jz11.myapplication.module.MobileGameEvent;
import com.jz11.myapplication.module.MobileGameInfo;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.view.GridListView;
import com.jz11.myapplication.view.NoScrollListView;
import com.jz11.myapplication.view.ProgressButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the new-games list and the my-games grid, and repaints their download buttons from
 * download callbacks and onTaskUpdated. It registers with EventBus and DownloadEventDispatcher in
 * onCreateView and unregisters from both in onDestroyView.
 */
public class MobileGameFragment extends BaseFragment implements View.OnClickListener, DownloadListener2 {

    private List<BarViewPageInfo> barPages = new ArrayList<BarViewPageInfo>();
    /**
     * Replaced wholesale by updateSection(1). Its order must match the list view's rows, because
     * refreshNewGameButton turns an index in it into a row position.
     */
    private List<MobileGameInfo> newGames = new ArrayList<MobileGameInfo>();
    /**
     * Rebuilt from myGames on each successful loadMyGames. Its emptiness, not that of myGames,
     * decides the section's visibility and whether reloadGameLists clears myGameLoaded.
     */
    private List<String> myGameNames = new ArrayList<String>();
    /**
     * Reassigned to the loader's result. Its index order is the grid's column order, which
     * refreshMyGameButton relies on.
     */
    private List<MobileGameInfo> myGames = new ArrayList<MobileGameInfo>();

    private Context context;
    private MainActivity mainActivity;


    private LinearLayout actionLayout;
    private RelativeLayout loadingView;
    private LinearLayout giftLayout;
    private LinearLayout videoLayout;
    private LinearLayout rankLayout;
    private LinearLayout classifyLayout;
    private LinearLayout newGameLayout;
    private LinearLayout myGameLayout;
    private GridListView gameGridView;
    private NoScrollListView newGameListView;
    private MobileGameAdapter newGameAdapter;
    private MobileGameAdapter2 gameGridAdapter;

    private PullToRefreshScrollView refreshScrollView;

    /**
     * Stays true until the first visible hint after the view is built, so the sections are loaded
     * only then and on pull-down refresh.
     */
    private boolean firstVisibleHint = true;

    public boolean newGameLoaded = false;
    public boolean myGameLoaded = false;

    /**
     * Set at the end of onCreateView. Until then setUserVisibleHint ignores hints, because the
     * views it would touch are not yet found.
     */
    private boolean initialized = false;

    /**
     * 更新指定的栏目数据
     */
    private void updateSection(int sectionCode) {
        // Code 1 is the new-games section and code 3 the my-games section. Any other code, such as
        // the 4 sent from setUserVisibleHint, matches no case and does nothing.
        switch (sectionCode) {

            case 1:
                // 最新游戏
                newGames = GameInfoLoader.loadDefaultGames(getActivity());
                loadNewGames();
                // The loader's result may be null or empty. Either way the whole section is hidden
                // rather than shown as an empty list.
                if (newGames == null || newGames.size() == 0) {
                    newGameLayout.setVisibility(View.GONE);
                } else {
                    newGameLayout.setVisibility(View.VISIBLE);
                }
                break;


            case 3:
                // 我的游戏
                loadMyGames();
                // If the loader returned null, loadMyGames returns before clearing myGameNames, so
                // the previous names still decide visibility here.
                if (myGameNames == null || myGameNames.size() == 0) {
                    myGameLayout.setVisibility(View.GONE);
                } else {
                    myGameLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Must run before bindListeners, which dereferences every view found here.
     */
    private void initViews(View rootView) {
        actionLayout = rootView.findViewById(R.id.id_fragment_mobilegame_ll_action);
        loadingView = rootView.findViewById(R.id.id_common_view_loading);
        giftLayout = rootView.findViewById(R.id.id_fragment_mobilegame_ll_gift);
        videoLayout = rootView.findViewById(R.id.id_fragment_mobilegame_ll_video);
        classifyLayout = rootView.findViewById(R.id.id_fragment_mobilegame_ll_classify);
        rankLayout = rootView.findViewById(R.id.id_fragment_mobilegame_ll_rank);
        newGameLayout = rootView.findViewById(R.id.id_fragmentmobilegamehome_ll_gamenew);
        myGameLayout = rootView.findViewById(R.id.id_fragment_mobilegame_ll_mygame);
        gameGridView = rootView.findViewById(R.id.id_fragment_mobilegame_gv_game);
        newGameListView = rootView.findViewById(R.id.id_fragmentmobilegame_lv_new_game);
        refreshScrollView = rootView.findViewById(R.id.id_common_view_refreshscrollview);
        // Only pull-down refresh is enabled. onPullUpToRefresh therefore just closes the
        // indicator.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
        switch (view.getId()) {
            case R.id.id_fragment_mobilegame_ll_action:
                // 游戏活动专区
                break;
            case R.id.id_fragment_mobilegame_ll_gift:
                // 礼包中心
                break;
            case R.id.id_fragment_mobilegame_ll_video:
                // 精彩视频
                break;
            case R.id.id_fragment_mobilegame_ll_rank:
                // 游戏排行
                break;
            case R.id.id_fragment_mobilegame_ll_classify:
                // 游戏分类
                break;
        }
    }

    private void bindListeners() {
        actionLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);

        gameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobileGameInfo game = (MobileGameInfo) parent.getAdapter().getItem(position);
                if (game == null) {
                    Log.e(TAG, "error param");
                }
            }
        });

        newGameListView.setOnItemClickListener(newGameItemClickListener);

        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The sections load from built-in data at once, so the indicator is closed right
                // after.
                reloadGameLists(true);
                // reloadGameLists(true) has already cleared both loaded flags. The two sections
                // are then refilled one after the other.
                updateSection(1);
                updateSection(3);
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    AdapterView.OnItemClickListener newGameItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MobileGameInfo game = (MobileGameInfo) parent.getAdapter().getItem(position);
        }
    };

    /**
     * 加载我的游戏
     */
    private void loadMyGames() {
        // Clears the current list object before the field is pointed at the loader's fresh result.
        myGames.clear();


        myGames = GameInfoLoader.loadAlternateGames(context);


        // On a null result the method stops before touching the names or the grid, so the grid
        // keeps its previous adapter.
        if (myGames == null || myGameNames == null) return;
        myGameNames.clear();
        for (MobileGameInfo game : myGames) {
            myGameNames.add(game.getGamename());
        }
        if (myGameNames.size() <= 0) return;
        int size = myGames.size();
        if (size > 0) myGameLayout.setVisibility(View.VISIBLE);
        // A single game gets one full-screen-width column, and its adapter is built with 1 instead
        // of 0.
        if (size == 1) {
            // 一个游戏
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            gameGridView.setLayoutParams(layoutParams);
            gameGridView.setColumnWidth(ScreenUtils.getScreenWidth(getActivity()));
            gameGridView.setNumColumns(1);

            gameGridAdapter = new MobileGameAdapter2(getActivity(), 1);

        } else {
            // 多个游戏
            int colunmWidth = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 30)) / 3;
            // The grid is made as wide as all its columns, so every game sits in one row. Five
            // games give 5 × 330 = 1650px, wider than the screen.
            int totalWidth = colunmWidth * size;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gameGridView.setLayoutParams(layoutParams);
            gameGridView.setColumnWidth(colunmWidth);
            gameGridView.setHorizontalSpacing(1);
            gameGridView.setStretchMode(GridView.NO_STRETCH);
            gameGridView.setNumColumns(size);


            gameGridAdapter = new MobileGameAdapter2(getActivity(), 0);
        }
        // Each load builds a fresh adapter and replaces the grid's previous one.
        gameGridAdapter.setGames(myGames);
        gameGridView.setAdapter(gameGridAdapter);

    }

    /**
     * 加载最新游戏
     */
    private void loadNewGames() {
        // Only the first call creates and attaches the adapter. Later calls just hand it the
        // current newGames.
        if (newGameAdapter == null) {
            newGameAdapter = new MobileGameAdapter(getActivity());
            newGameListView.setAdapter(newGameAdapter);
        }
        newGameAdapter.setData(newGames);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mobilegame_layout, container, false);
        initViews(rootView);
        bindListeners();


        // This registration is undone in onDestroyView. From here on, download callbacks can reach
        // the views just found.
        EventBus.getDefault().register(this);
        DownloadEventDispatcher.getInstance().addListener(this);

        // Must be set before the re-sent hint below, or setUserVisibleHint would ignore it.
        initialized = true;
        // The hint may have come before the views existed: act on it now.
        setUserVisibleHint(getUserVisibleHint());

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MobileGameEvent event) {
    }

    @Override
    public void onDestroyView() {
        // Both listeners are removed before the view is torn down, so no download or bus callback
        // repaints rows of a destroyed view.
        DownloadEventDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint:" + isVisibleToUser + ",isInit:" + initialized);
        if (getUserVisibleHint() && initialized) {
            // On the first showing it forces both loaded flags false. On later showings a flag is
            // cleared only if its list is empty.
            reloadGameLists(firstVisibleHint);
            if (firstVisibleHint) {
                updateSection(1);
                updateSection(3);
                updateSection(4);
            }
            // Cleared even though every later showing still runs reloadGameLists, so the sections
            // themselves are not reloaded again.
            firstVisibleHint = false;
        }
    }

    /**
     * Any message posted to this handler hides the loading view on the main thread.
     */
    Handler loadingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onTaskEnded(int taskType, long taskId) {
        // Starting or ending a task changes a game's button state, so both adapters rebind all
        // their visible rows.
        refreshAdapters();
    }

    @Override
    public void onTaskStarted(int taskType, long taskId) {
        refreshAdapters();
    }

    /**
     * 刷新游戏列表的适配器
     */
    void refreshAdapters() {
        // Either adapter may still be null, because each is created only when its section first
        // loads.
        if (newGameAdapter != null)
            newGameAdapter.notifyDataSetChanged();
        if (gameGridAdapter != null)
            gameGridAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新下载按钮状态
     */
    public void updateDownloadButton(ProgressButton downloadBtn, int gameId) {
        // Each branch asks DownloadManager again for the status of the game-APK task with this id.
        // Waiting, canceled and error each get their own look, and any other status is drawn as a
        // download in progress.
        if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, gameId) == DownloadTask.ITEM_STATUS_WAITTING) {
            downloadBtn.setText(getString(R.string.download_status_waitting));
            downloadBtn.setProgressRation(0);
            downloadBtn.setUnReachedAreaColor(0);
            downloadBtn.setTextColor(0xFFFD6800);
        } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, gameId) == DownloadTask.ITEM_STATUS_CANCELED) {
            Log.i("http_info", "继续");
            if (DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, gameId) == null
                    || DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, gameId) == null) return;
            DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, gameId);
            downloadBtn.setText(getString(R.string.download_status_goon));
            downloadBtn.setTextColor(Color.parseColor("#646464"));
            // The float percent is turned into a 0–1 ratio. For example, 42.5 becomes 0.425.
            downloadBtn.setProgressRation(task.getFloatDownloadPercent() * 0.01f);


        } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, gameId) == DownloadTask.ITEM_STATUS_ERR) {
            downloadBtn.setText(getString(R.string.download_status_err));
            downloadBtn.setProgressRation(0);
            downloadBtn.setUnReachedAreaColor(0);
            downloadBtn.setTextColor(0xFFFD6800);
        } else {
            // 下载中
            if (DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, gameId) == null)
                return;
            DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, gameId);
            downloadBtn.setTextColor(Color.parseColor("#646464"));
            downloadBtn.setProgressRation(task.getFloatDownloadPercent() * 0.01f);

            // Shows the float percent as text, for example "42.5%".
            String ration = "" + task.getFloatDownloadPercent() + "%";
            downloadBtn.setText(ration);
            // The integer percent is checked. At exactly 100 the progress text is replaced by the
            // install label with a full, white-texted bar.
            if (task.getDownloadPercent() == 100) {
                downloadBtn.setText(getString(R.string.install_game));
                downloadBtn.setProgressRation(1);
                downloadBtn.setTextColor(Color.WHITE);
            }
        }
    }

    public void refreshNewGameButton(Long id) {
        // The Long task id is narrowed to int to compare against game ids.
        int gameId = id.intValue();
        int position = -1;
        if (newGames != null) {
            // The loop does not stop at a match, so if the id appears twice the last index wins.
            for (int i = 0; i < newGames.size(); i++) {
                if (newGames.get(i).getGameid() == gameId)
                    position = i;
            }
        }
        if (position < 0 || newGameListView == null) return;
        // Rows on screen are numbered from the first visible position. For example, game index 7
        // with first visible 5 is child 2. An index past the visible children makes getChildAt
        // return null, and nothing is drawn.
        int index = position - newGameListView.getFirstVisiblePosition();
        if (index >= 0) {
            View view = newGameListView.getChildAt(index);
            if (view != null) {
                // New-game rows hold their button under a different id from the grid items below.
                ProgressButton downloadBtn = view.findViewById(R.id.id_mobile_game_detail_game_download);
                updateDownloadButton(downloadBtn, gameId);
            }
        }
    }


    public void refreshMyGameButton(Long id) {
        int gameId = id.intValue();
        int position = -1;
        if (myGames != null) {
            for (int i = 0; i < myGames.size(); i++) {
                if (myGames.get(i).getGameid() == gameId)
                    position = i;
            }
        }
        if (position < 0 || gameGridView == null) return;
        // The grid keeps all games in one row, so its positions map to columns the same way.
        int index = position - gameGridView.getFirstVisiblePosition();
        if (index >= 0) {
            View view = gameGridView.getChildAt(index);
            if (view != null) {
                ProgressButton downloadBtn = view.findViewById(R.id.id_mobile_game_item_download);
                updateDownloadButton(downloadBtn, gameId);
            }
        }
    }


    @Override
    public void onTaskUpdated(int taskType, int reserved, Object taskId) {
        // taskId must be a Long or null, or the cast throws. A null taskId is ignored.
        Long id = (Long) taskId;
        if (id != null) {
            // 刷新最新游戏和我的游戏
            refreshNewGameButton(id);
            refreshMyGameButton(id);
        }
    }

    @Override
    public boolean handlesTaskType(int taskType) {
        // Only task type 1 is handled.
        return taskType == DownloadTask.ITEM_TYPE_GAMEAPK ? true : false;
    }

    /**
     * 清除游戏列表来源标识，下次使用时需重新加载列表
     */
    public void reloadGameLists(boolean reload) {
        // reload forces both flags false. Otherwise a flag is cleared only when its list is empty.
        // For example, with reload false, three new games and no my-game names, only myGameLoaded
        // becomes false.
        if (reload || (newGames == null || newGames.size() == 0)) {
            Log.d(TAG, "getNewGameList");
            newGameLoaded = false;
        }
        if (reload || (myGameNames == null || myGameNames.size() == 0)) {
            Log.d(TAG, "getMyGameFlag");
            myGameLoaded = false;
        }
    }
}
