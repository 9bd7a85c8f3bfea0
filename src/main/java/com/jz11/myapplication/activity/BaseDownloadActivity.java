/*
 * Base for download-management screens: it listens to DownloadEventDispatcher from onResume to
 * onStop and re-renders through updateView, which subclasses override. editMode drives a small
 * state machine, where mode 1 is browsing and modes 2 and 3 are editing with every item or no item
 * checked. updateTopBar redraws the top bar, delete bar and storage tip for the current mode.
 * Top-bar clicks, the popup menu, the delete bar and key presses move between modes, and each move
 * sets DownloadManager's checked and delete-status flags for ITEM_TYPE_ALL before calling
 * updateView. initViews must run after setContentView, since it finds the views updateTopBar
 * touches.
 */
package com.jz11.myapplication.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.adapter.BaseItemAdapter;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.module.TopMsgMenuItem;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.net.NetworkStatusManager;
import com.jz11.myapplication.util.CustomToastUtils;
import com.jz11.myapplication.util.FileUtils;
import com.jz11.myapplication.util.TopMenuPopup;
import com.jz11.myapplication.view.CommonTopBar;
import com.jz11.myapplication.view.dialog.ConfirmDialog;
import com.jz11.myapplication.view.TopBarClickListener;

import java.io.File;
import java.math.BigDecimal;

public class BaseDownloadActivity extends BaseActivity implements View.OnClickListener,BaseItemAdapter.OnItemSelectListener,
								TopMenuPopup.OnMenuItemClickListener, DownloadListener2, TopBarClickListener {
    protected String className = "BaseDownloadActivity";
    /**
     * Passed on to DownloadManager and the adapter by subclasses; stays -1 unless a subclass
     * assigns its own mask.
     */
    protected int filterMask = -1;
    protected TopMenuPopup subMenu;
    protected int editMode = 0;// 1: normal; 2: editing, all checked; 3: editing, none checked

    protected TextView spaceTip; // sd卡状态显示
    protected RelativeLayout deleteLayout;
    protected CommonTopBar topBar;

    /**
     * Hook for the right top-bar button in mode 1; it is empty here, so a subclass that does not
     * override it shows no menu.
     */
    protected void showPopupMenu() {}

	/**
	 * Returns true for ITEM_TYPE_GAMEAPK, directly from its case, and for ITEM_TYPE_VIDEO, caught
	 * in default; any other type gets false.
	 */
	@Override
	public boolean handlesTaskType(int taskType) {
		// Only events of task types 1 and 2 reach this screen, as in DownloadManager.
		boolean returnVal = false;
		switch (taskType) {
		case DownloadTask.ITEM_TYPE_GAMEAPK:
			return true;
		default:
			if (taskType == DownloadTask.ITEM_TYPE_VIDEO) {
				return true;
			}
		}
		return returnVal;
	}

	@Override
	public void onItemSelected(int actionIndex, Object data, Object obj) {
	}

    @Override
    public void onTaskUpdated(int taskType, int reserved,
                              Object taskId) {
        // Any download event refreshes the list, whatever its task type.
        updateView();
    }

    /**
     * The No listener does nothing, and only OK restarts the failed tasks of every type; nothing
     * refreshes the list afterwards here.
     */
    private void showConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setNoButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager.getInstance().restartFailedTasks(DownloadTask.ITEM_TYPE_ALL);
            }
        });
        dialog.show();
    }

    /**
     * Mode 1 shows icon buttons, hides the delete bar and shows the storage tip. Modes 2 and 3
     * swap the icons for text, and the right label offers the opposite of the current state:
     * unselect all in mode 2, select all in mode 3. Any other value leaves the views unchanged.
     */
    protected void updateTopBar() {
        if (editMode == 1) {
            topBar.leftText.setBackgroundResource(R.drawable.war3_sp_fh_normal);
            topBar.rightText.setBackgroundResource(R.drawable.main_activity_message_more_icon_selector);
            topBar.leftText.setText("");
            topBar.rightText.setText("");
            topBar.setRightTextMargin(false);
            deleteLayout.setVisibility(View.GONE);
            spaceTip.setVisibility(View.VISIBLE);
        } else if (editMode == 2) {
            topBar.leftText.setBackgroundResource(0);
            topBar.rightText.setBackgroundResource(0);
            topBar.leftText.setText(getString(R.string.cancel_download_mgr_text));
            topBar.rightText.setText(getString(R.string.download_mgr_unselect_all));
            topBar.setRightTextMargin(true);
            spaceTip.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (editMode == 3) {
            topBar.leftText.setBackgroundResource(0);
            topBar.rightText.setBackgroundResource(0);
            topBar.leftText.setText(getString(R.string.cancel_download_mgr_text));
            topBar.rightText.setText(getString(R.string.download_mgr_select_all));
            topBar.setRightTextMargin(true);
            spaceTip.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onClick(View v)
    {
        switch (v.getId()) {
            // The checked tasks are deleted first; only then is edit mode left and delete status
            // cleared, so the deletion still sees the checked flags.
            case R.id.delete_layout:
                DownloadManager.getInstance().deleteCheckedTasks(DownloadTask.ITEM_TYPE_ALL);
                editMode = 1;
                updateTopBar();
                DownloadManager.getInstance().setItemDelStatusByType(DownloadTask.ITEM_TYPE_ALL, false);
                updateView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuItemClick(int menuType, int position, Object itemData)
    {
        TopMsgMenuItem data = (TopMsgMenuItem) itemData;
        switch (data.getSubMenuType()) {
            // Editing starts in mode 3 with every checked flag cleared, and only then is delete
            // status turned on for all items.
            case TopMsgMenuItem.MSG_MENU_TYPE_EDIT://manage
                editMode = 3;
                updateTopBar();
                DownloadManager.getInstance().setCheckedByType(DownloadTask.ITEM_TYPE_ALL, false);
                DownloadManager.getInstance().setItemDelStatusByType(DownloadTask.ITEM_TYPE_ALL, true);
                updateView();
                break;
            case TopMsgMenuItem.MSG_MENU_TYPE_STARTALL:
                // Network type 0 stops with a toast. Type 1 hands off to showConfirmDialog and
                // returns without refreshing. Any other type restarts failed tasks at once and
                // refreshes.
                int networkType = NetworkStatusManager.getNetworkType();
                if (networkType == 0) {
                    CustomToastUtils.showLong(this, getString(R.string.no_net_tip));
                    return;
                }
                if (networkType == 1) { // ask for confirmation first
                    showConfirmDialog();
                    return;
                } else {
                    DownloadManager.getInstance().restartFailedTasks(DownloadTask.ITEM_TYPE_ALL);
                }
                updateView();
                break;
            case TopMsgMenuItem.MSG_MENU_TYPE_PAUSEALL:
                DownloadManager.getInstance().pauseActiveTasks(DownloadTask.ITEM_TYPE_ALL);
                updateView();
                break;
        }
    }

    @Override
    public void onTaskStarted(int taskType, long taskId) {
        if (taskType == DownloadTask.ITEM_TYPE_GAMEAPK) {
            DownloadManager.getInstance().findTaskById(taskType, (int) taskId);
        }
    }

    @Override
    public void onTaskEnded(int taskType, long taskId) {
        updateView();
        if (taskType == DownloadTask.ITEM_TYPE_GAMEAPK) {
            DownloadManager.getInstance().findTaskById(taskType, (int) taskId);
        }
    }

    /**
     * Same dialog shape as showConfirmDialog but for one task, which is final so the OK listener
     * can start it by type and id.
     */
    protected void showTaskDialog(final DownloadTask task) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setNoButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager.getInstance().startTask(task.getTaskType(), task.getId());
            }
        });
        dialog.show();
    }

    /**
     * While editing, the right button toggles between modes 2 and 3 and sets every task's checked
     * flag to match the new mode.
     */
    @Override
    public void onRightClick() {
	    if (editMode == 1) { // 显示弹出菜单
	        showPopupMenu();
        } else if (editMode == 2) { // 取消全部选择
            editMode = 3;
            updateTopBar();
            DownloadManager.getInstance().setCheckedByType(DownloadTask.ITEM_TYPE_ALL, false);
            updateView();
        } else if (editMode == 3) { // 选择全部
            editMode = 2;
            updateTopBar();
            DownloadManager.getInstance().setCheckedByType(DownloadTask.ITEM_TYPE_ALL, true);
            updateView();
        }
    }

    @Override
    public void onLeftClick() {
        // Finishes the screen only while browsing; while editing it acts as cancel and restores
        // mode 1 without deleting anything.
        if (editMode == 1) {
            finish();
        } else {
            editMode = 1;
            updateTopBar();
            DownloadManager.getInstance().setItemDelStatusByType(DownloadTask.ITEM_TYPE_ALL, false);
            updateView();
        }
    }

    public void initViews()
    {
        // className becomes the runtime subclass name, which DownloadActivity then uses as its log
        // tag.
        className = getClass().getName();
        editMode = 1;
        // download_toolbar
        topBar = findViewById(R.id.id_downloadactivity_topbar);
        if (null != topBar) {
            topBar.setmCommonTopBarClick(this);
            topBar.setRightTextVisible(true);
        }

        // The popup is anchored to the right top-bar text and is a third of the screen width wide,
        // e.g. 360 px on a 1080 px display.
        subMenu = new TopMenuPopup(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        subMenu.init(topBar.rightText, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        subMenu.setOnMenuItemClickListener(this);

        spaceTip = findViewById(R.id.space_tip);
        File externalPath = Environment.getExternalStorageDirectory();
        StatFs statFs = FileUtils.getStatFs(externalPath.getAbsolutePath());
        // Used space is total minus available space, both read from the same StatFs.
        float use = new BigDecimal(FileUtils.getTotalGb(statFs) - FileUtils.getAvailableGb(statFs)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // Both figures are rounded half-up to one decimal, e.g. 32.0 total and 12.46 available
        // give 19.5G used and 12.5G free, which the font tags colour inside the label text.
        float avail = new BigDecimal(FileUtils.getAvailableGb(statFs)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        String diskUsed = "<font color='#fd6800'>" + use + "G</font>";
        String diskAvial = "<font color='#fd6800'>" + avail + "G</font>";
        spaceTip.setText(Html.fromHtml(
                getString(R.string.space_usage) + ":" + diskUsed + " "
                        + getString(R.string.free_usage) + ":" + diskAvial
        ));

        deleteLayout = findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
    }

    /**
     * Does nothing and returns 0 here; it is called after every mode change and download event, so
     * subclasses override it to redraw.
     */
    protected int updateView() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The DownloadManager selection for ITEM_TYPE_ALL is cleared after the superclass
        // teardown, so a reopened screen starts with none.
        super.onDestroy();
        DownloadManager.getInstance().clearSelection(DownloadTask.ITEM_TYPE_ALL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, any key, not only Back, is consumed to return to mode 1; in mode 1 the
        // key goes to the default handling.
        if (editMode != 1) {
            editMode = 1;
            updateTopBar();
            DownloadManager.getInstance().setItemDelStatusByType(DownloadTask.ITEM_TYPE_ALL, false);
            updateView();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The listener is added on each resume and removed only in onStop, so it still gets events
        // while the activity is paused but visible; updateView catches up on changes made while it
        // was stopped.
        DownloadEventDispatcher.getInstance().addListener(this);
        updateView();
        super.onResume();
    }

    @Override
    protected void onStop() {
        DownloadEventDispatcher.getInstance().removeListener(this);
        super.onStop();
    }
}
