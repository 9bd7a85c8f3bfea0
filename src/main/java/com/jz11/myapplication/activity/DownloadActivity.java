/*
 * Download manager screen that lists every task in one ListView, built on the edit modes and top
 * bar of BaseDownloadActivity. onCreate sets filterMask before initViews so the adapter is
 * filtered with it, then draws the list, the empty view and the top bar. updateView counts
 * matching tasks to choose between the list and the empty view. The adapter's item callback
 * starts, pauses, installs or opens a task according to its status.
 */
package com.jz11.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jz11.client.R;
import com.jz11.myapplication.adapter.DownloadItemAdapter;
import com.jz11.myapplication.adapter.TopMenuAdapter;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.module.TopMsgMenuItem;
import com.jz11.myapplication.net.NetworkStatusManager;
import com.jz11.myapplication.util.CustomToastUtils;
import com.jz11.myapplication.util.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseDownloadActivity {
    private View emptyView;
    private ListView listView = null; // 下载列表
    private DownloadItemAdapter adapter = null;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    public void initViews() {
        super.initViews();

        // super.initViews has already found topBar and the shared views, so the title and list
        // setup must come after it.
        topBar.midText.setText(getString(R.string.download_mgr));
        adapter = new DownloadItemAdapter(this);

        emptyView = findViewById(R.id.id_download_nothing);
        listView = findViewById(R.id.download_listview);
        
        adapter.setListView(listView);
        adapter.setmOnSelItemListener(this);
        // The adapter filter reads filterMask, so this depends on onCreate having set it first.
        adapter.setFilter(DownloadTask.ITEM_TYPE_ALL, filterMask, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected int updateView() {
        // Counted with the same type and mask as the adapter filter; a count of 0 hides the list
        // and shows the empty view.
        int count = DownloadManager.getInstance().countTasks(DownloadTask.ITEM_TYPE_ALL, filterMask);
        boolean hasTasks = count > 0;
        listView.setVisibility(hasTasks ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasTasks ? View.GONE : View.VISIBLE);
        adapter.updateInstalled();
        return 0;
    }

    @Override
    protected void showPopupMenu() {
        // The top bar is redrawn first; the edit, start-all and pause-all menu appears only in
        // mode 1, and each choice lands in onMenuItemClick.
        super.updateTopBar();
        if (editMode == 1) {
            List<TopMsgMenuItem> menuList = new ArrayList<TopMsgMenuItem>();
            TopMsgMenuItem item0 = new TopMsgMenuItem(getResources().getText(R.string.download_mgr_text).toString(), 0, TopMsgMenuItem.MSG_MENU_TYPE_EDIT);
            item0.setType(4);
            menuList.add(item0);
            TopMsgMenuItem item1 = new TopMsgMenuItem(getResources().getText(R.string.download_mgr_start_all).toString(), 0, TopMsgMenuItem.MSG_MENU_TYPE_STARTALL);
            item1.setType(4);
            menuList.add(item1);
            TopMsgMenuItem item2 = new TopMsgMenuItem(getResources().getText(R.string.download_mgr_pause_all).toString(), 0, TopMsgMenuItem.MSG_MENU_TYPE_PAUSEALL);
            item2.setType(4);
            menuList.add(item2);

            TopMenuAdapter listAdapter = new TopMenuAdapter(this, menuList);
            subMenu.showMenu(listAdapter);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before initViews, which passes filterMask to the adapter; otherwise the
        // adapter would get -1.
        filterMask = 127;
        setContentView(R.layout.activity_downloading);
        initViews();
        updateView();
        updateTopBar();
    }

    @Override
    public void onItemSelected(int actionIndex, Object data, Object obj) {
        // Null data is ignored, and only action index 1 is handled.
        if (data == null) {
            return;
        }

        if (actionIndex == 1) {
            DownloadTask entity = (DownloadTask) data;
            boolean update = true;

            // a task that is not downloading: start it
            if (entity.getTaskStatus() == DownloadTask.ITEM_STATUS_CANCELED
                    || entity.getTaskStatus() == DownloadTask.ITEM_STATUS_ERR
                    || entity.getTaskStatus() == DownloadTask.ITEM_STATUS_NEEDDOWNLOAD) {
                // Network type 0 only toasts and type 1 asks through showTaskDialog, both without
                // a refresh here; any other type starts the task directly.
                int networkType = NetworkStatusManager.getNetworkType();
                if (networkType == 0) {
                    CustomToastUtils.showLong(this, getString(R.string.no_net_tip));
                    update = false;
                } else if (networkType == 1) {
                    showTaskDialog(entity); // ask for confirmation first
                    update = false;
                } else {
                    Log.d(className, "暂停--->下载");
                    DownloadManager.getInstance().startTask(entity.getTaskType(), entity.getId());
                }
            } else if (entity.getTaskStatus() == DownloadTask.ITEM_STATUS_DOWNLOADING) {
                // A task that is downloading is paused when tapped.
                Log.d(className, "下载--->暂停");
                DownloadManager.getInstance().pauseTask(entity);
            } else {
                // A finished APK launches the installer on its cached file path; for any other
                // finished task a missing local file shows a toast and returns before the log
                // line.
                if (entity.getTaskStatus() == DownloadTask.ITEM_STATUS_FINISHED) {
                    if (entity.getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK) {
                        DownloadUtils.installApk(this, entity.getLocalCacheFilePath(false),
                                (int) entity.getId());
                    } else {
                        if (!(new File(entity.getLocalVideoUrl()).exists())) {
                            CustomToastUtils.showLong(this, getString(R.string.download_file_has_deleted));
                            return;
                        }
                    }
                } else if (entity.getTaskStatus() == DownloadTask.ITEM_STATUS_INSTALLED && entity.getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK) {
                    // An installed APK opens its app by task key; any other status does nothing,
                    // and none of these branches refresh the adapter.
                    DownloadUtils.openApp(this, entity.getTaskKey());
                }
                update = false;
            }
            // Installed entries are updated only after a task was started or paused here.
            if(update)
                adapter.updateInstalled();
            Log.d(className, entity.toString());
        }
    }
}
