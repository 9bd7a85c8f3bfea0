/*
 * Shows the game-APK download tasks held by DownloadManager in two tabs picked by a radio group:
 * the first lists waiting, downloading and canceled tasks, the second installed and finished ones.
 * Task start and end callbacks from DownloadEventDispatcher, tab changes and becoming visible all
 * rebuild the whole list. Progress updates and CodeEvent posts only redraw the download button of
 * one visible row. A swipe menu deletes a task from the shared list, the manager, the DAO and
 * disk. Listeners are registered in onCreateView and removed in onDestroyView, so callbacks reach
 * the fragment only while its views exist.
 */
package com.jz11.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.adapter.DownloadListAdapter;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.download.DownloadTaskDao;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.module.DiscountDownInfo;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.net.ResultCallback;
import com.jz11.myapplication.util.DensityUtils;
import com.jz11.myapplication.util.DiscountCache;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.FileUtils;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载中心
 */
public class DownloadCenterFragment extends BaseFragment implements View.OnClickListener, DownloadListener2 {
    Unbinder unbinder;
    View rootView;
    @BindView(R.id.rd1_down)
    RadioButton rd1Down; //下载中
    @BindView(R.id.rd2_down)
    RadioButton rd2Down; //下载完成
    @BindView(R.id.down_container_rg)
    RadioGroup downContainerRg;
    @BindView(R.id.lv_down_list_view)
    SwipeMenuListView lvDownListView;
    @BindView(R.id.el_layout)
    EmptyLayout elLayout;

    private Context context;
    MainActivity activity;

    /**
     * Fixed to game APKs. Every getTasks query uses it, and handlesTaskType accepts the same type.
     */
    private int downloadType = DownloadTask.ITEM_TYPE_GAMEAPK;

    DownloadListAdapter adapter;

    /**
     * Redraws only the progress button of the row for gameId. Rows scrolled off screen have no
     * child view and are skipped, so they are redrawn when the adapter binds them again.
     */
    private void updateListViewItem(long gameId) {
        if (lvDownListView == null || adapter == null)
            return;
        int position = adapter.indexOfTaskId(gameId);
        if (position == -10) return;

        int firstShowPosition = lvDownListView.getFirstVisiblePosition();
        // getChildAt counts only visible rows, so the adapter position is shifted. For example,
        // position 7 with first visible position 5 gives child index 2.
        int itemPosition = position - firstShowPosition;
        View itemView = lvDownListView.getChildAt(itemPosition);
        if (itemView == null) {
            return;
        }
        DownloadProgressButton downloadButton = itemView.findViewById(R.id.id_mobile_game_item_download);
        if (downloadButton == null) {
            Log.e("DownloadCenterFragment", "updateListViewItem-资源名获取失败");
            return;
        }
        String taskKey = adapter.getTaskKeyById(gameId);

        // The id is narrowed to int here, while the adapter lookups above use the full long id.
        DownloadUtils.updateDownloadButton((int) gameId, taskKey, downloadButton);

    }

    /**
     * The same list instance is handed to the adapter. refreshList and the delete handler both
     * clear or shrink it in place, then call setTasks again.
     */
    List<DownloadTask> tasks = new ArrayList<>();

    private void initListView(View view) {
        // Switching tabs rebuilds the list from DownloadManager for the newly checked button.
        downContainerRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                refreshList();
            }
        });

        // step 1. create a SwipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds exactly one menu item, so the delete item is always index 0 in
            // onMenuItemClick.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(context, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.war3_wdsc_lj_normal_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        lvDownListView.setMenuCreator(creator);

        lvDownListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Guards against a position that is no longer in the list, for example
                        // after a refresh shrank it.
                        if (tasks != null && tasks.size() > position) {
                            final DownloadTask task = tasks.get(position);
                            switch (index) {

                                case 0:
                                    // delete
                                    tasks.remove(position);
                                    // The task is dropped from memory, then from the manager and
                                    // then from the DAO. After that, a refresh cannot bring it
                                    // back even if the file deletion has not finished.
                                    DownloadManager.getInstance().removeTaskById(task.getId());
                                    DownloadTaskDao.getInstance().deleteTask(getContext(), task);
                                    // The file is deleted on a separate thread, so disk I/O does
                                    // not run in the menu click callback.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FileUtils.deleteFile(task.getStrLocalFile());
                                        }
                                    }).start();

                                    adapter.setTasks(tasks);
                                    // Posted after the adapter is updated. This fragment also
                                    // subscribes to CodeEvent, so the post comes back through
                                    // onEvent.
                                    EventBus.getDefault().post(new CodeEvent(1, (int) task.getId()));

                                    break;
                            }
                        }

                        return false;
                    }
                });

        // set SwipeListener
        lvDownListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        adapter = new DownloadListAdapter(context);
        lvDownListView.setAdapter(adapter);

    }

    /**
     * A tap on a row opens GameActivity for that task.
     */
    private void setupItemClick() {
        //列表点击事件
        lvDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item != null) {
                    DownloadTask game = (DownloadTask) item;

                    Intent intent = new Intent(context, GameActivity.class);
                    // The id is passed as a String extra, not as a number.
                    intent.putExtra("gameId", "" + game.getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Rebuilds tasks for whichever tab is checked and switches between the list and the empty
     * layout.
     */
    private void refreshList() {
        // The view fields are null after onDestroyView unbinds them, and dispatcher callbacks may
        // still arrive, so the method returns without work.
        if (downContainerRg == null) {
            return;
        }
        if (downContainerRg.getCheckedRadioButtonId() == R.id.rd1_down) {
            if (tasks == null)
                return;

            tasks.clear();
            List<DownloadTask> waitingList = DownloadManager.getInstance().getTasks(downloadType, DownloadTask.ITEM_STATUS_WAITTING, true);
            List<DownloadTask> downloadingList = DownloadManager.getInstance().getTasks(downloadType, DownloadTask.ITEM_STATUS_DOWNLOADING, true);
            List<DownloadTask> cancelList = DownloadManager.getInstance().getTasks(downloadType, DownloadTask.ITEM_STATUS_CANCELED, true);
            // The add order is the display order: waiting first, then downloading, then canceled.
            tasks.addAll(waitingList);
            tasks.addAll(downloadingList);
            tasks.addAll(cancelList);
            adapter.setTasks(tasks);
            if (tasks.size() == 0) {
                showEmpty();
                return;
            }
        } else {
            if (tasks == null)
                return;
            tasks.clear();
            List<DownloadTask> finishedList = DownloadManager.getInstance().getTasks(downloadType, DownloadTask.ITEM_STATUS_FINISHED, true);
            List<DownloadTask> successList = DownloadManager.getInstance().getTasks(downloadType, DownloadTask.ITEM_STATUS_INSTALLED, true);
            // Installed tasks are listed before finished ones.
            tasks.addAll(successList);
            tasks.addAll(finishedList);
            adapter.setTasks(tasks);
            if (tasks.size() == 0) {
                showEmpty();
                return;
            }
        }
        // Reached only when the current tab has at least one task.
        showList();
    }

    private void reloadData() {
        refreshList();
    }

    boolean firstLoad = true;

    /**
     * Asks for discounts with an empty list and stores any returned data in DiscountCache. Errors
     * are ignored.
     */
    public void requestDiscountInfo() {
        ApiClient.getDiscounts(new ArrayList<String>(), new ResultCallback<DiscountDownInfo>() {
            @Override
            public void onSuccess(DiscountDownInfo result) {
                if (result != null && result.getData() != null) {
                    DiscountCache.getInstance().cacheDiscountDownInfos(result.getData());
                }
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    /**
     * Any start or end callback rebuilds the whole list for the current tab.
     */
    @Override
    public void onTaskStarted(int taskType, long taskId) {
        reloadData();
    }

    public void checkFirstRadio() {
        if (rd1Down != null) {
            rd1Down.setChecked(true);
        }
    }

    @Override
    public void onTaskUpdated(int taskType, int reserved, Object taskId) {
        // taskId must be a Long. Any other type throws ClassCastException.
        Long id = (Long) taskId;
        // A null taskId casts to a null Long, so it is skipped here and never unboxed.
        if (id != null) {
            updateListViewItem(id);
        }
    }

    @Override
    public void onTaskEnded(int taskType, long taskId) {
        reloadData();
    }

    /**
     * Filters dispatcher events to the same type this fragment lists.
     */
    @Override
    public boolean handlesTaskType(int taskType) {
        return taskType == DownloadTask.ITEM_TYPE_GAMEAPK;
    }

    public void showList() {
        if (elLayout != null) {
            elLayout.hide();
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
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the swipe menu creator, the adapter and the GameActivity intent, all of which
        // run after attach.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_download_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        initListView(rootView);
        setupItemClick();

        // Registered here and removed in onDestroyView, so callbacks stop once the bound views are
        // cleared.
        DownloadEventDispatcher.getInstance().addListener(this);
        EventBus.getDefault().register(this);

        // Resetting the flag on each new view makes the next visible-and-resumed hint request
        // discount info again.
        firstLoad = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        DownloadEventDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * EventBus delivers on the main thread, so the row can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        if (event != null)
            updateListViewItem(event.extra);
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
        // Loads only when the page is both visible and resumed. A hint that arrives before
        // onResume does not refresh the list.
        if (isVisibleToUser && isResumed()) {
            //具体的加载下载源的代码，在这里执行即可
            refreshList();
            if (firstLoad) {
                requestDiscountInfo();
                firstLoad = false;
            }
        }
    }
}
