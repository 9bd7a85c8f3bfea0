/*
 * Runs the app's main screen: four fragment pages in a ViewPager, kept in step with a RadioGroup,
 * under a top bar whose right buttons open a popup menu and the download screen. The activity also
 * listens for download events, network status changes and EventBus events. It turns download
 * progress into notification 1 and installs finished game APKs. onCreate registers these
 * listeners, builds the pages (reusing fragments restored from saved state), asks for runtime
 * permissions, checks for an update and may open a promoted game once per app version; onDestroy
 * and the back key undo the registrations and release the download manager.
 */
package com.jz11.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jz11.client.R;
import com.jz11.myapplication.adapter.TopMenuAdapter;
import com.jz11.myapplication.activity.BaseActivity;
import com.jz11.myapplication.activity.DownloadActivity;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.event.DownloadObject;
import com.jz11.myapplication.fragment.BaseFragment;
import com.jz11.myapplication.fragment.DownloadCenterFragment;
import com.jz11.myapplication.fragment.HomePageFragment;
import com.jz11.myapplication.fragment.RankGameFragment;
import com.jz11.myapplication.fragment.SentimentFragment;
import com.jz11.myapplication.util.ApkDownloader;
import com.jz11.myapplication.util.AppUtils;
import com.jz11.myapplication.util.CustomToastUtils;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.ListUtils;
import com.jz11.myapplication.util.PermissionHelper;
import com.jz11.myapplication.util.PrefsManager;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.util.TopMenuPopup;
import com.jz11.myapplication.module.PromoteGameInfo;
import com.jz11.myapplication.module.TopMsgMenuItem;
import com.jz11.myapplication.module.VersionUpdateInfo;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.net.NetworkStatusManager;
import com.jz11.myapplication.net.ResultCallback;
import com.jz11.myapplication.callback.ProgressCallback;
import com.jz11.myapplication.notification.NotificationHelper;
import com.jz11.myapplication.notification.NotificationHub;
import com.jz11.myapplication.view.CommonTopBar;
import com.jz11.myapplication.view.TopBarClickListener;
import com.jz11.myapplication.view.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * APP主界面
 */

public class MainActivity extends BaseActivity implements TopMenuPopup.OnMenuItemClickListener,
        NetworkStatusManager.NetStatusListener, DownloadListener2, TopBarClickListener {

    /**
     * The checked button's id picks the ViewPager page, and page changes check the matching button
     * again, so the two always agree.
     */
    @BindView(R.id.container_rg)
    RadioGroup containerRg;

    @BindView(R.id.ll_navigation)
    LinearLayout llNavigation;

    @BindView(R.id.id_main_viewpager)
    ViewPager mViewPager;

    /**
     * Set to the adapter's item on each page selection.
     */
    private Fragment currentFragment;
    private FragmentListAdapter pagerAdapter;
    /**
     * List order fixes the page index: home 0, sentiment 1, rank 2, download 3, matching radio
     * buttons rd1 to rd4.
     */
    private List<BaseFragment> fragments;

    /**
     * Kept as fields so onSaveInstanceState can store them and onNewIntent can reach the download
     * fragment directly.
     */
    private HomePageFragment homeFragment;
    private SentimentFragment sentimentFragment;
    private RankGameFragment rankFragment;
    private DownloadCenterFragment downloadFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; a second press
     * within 1000 ms of it exits the app.
     */
    private long lastBackPressedTime = 0;
    /**
     * Request code passed with the permission request; onRequestPermissionsResult only forwards to
     * super and does not test it.
     */
    private final int permissionRequestCode = 1010;

    /**
     * Bundle keys used by both onSaveInstanceState and initViews; a key changed in one place but
     * not the other would create a duplicate fragment on restore.
     */
    private final String oneFragmentKey = "ONE_FRAGMENT_KEY";
    private final String twoFragmentKey = "TWO_FRAGMENT_KEY";
    private final String threeFragmentKey = "THREE_FRAGMENT_KEY";
    private final String fourFragmentKey = "FOUR_FRAGMENT_KEY";

    @BindView(R.id.id_main_activity_topbar)
    CommonTopBar mCommonTopBar;

    @BindView(R.id.rd1)
    RadioButton rd1;
    @BindView(R.id.rd2)
    RadioButton rd2;
    @BindView(R.id.rd3)
    RadioButton rd3;
    @BindView(R.id.rd4)
    RadioButton rd4;

    @BindView(R.id.temp_download_img)
    ImageView mTempImage;

    /**
     * Serves the fixed fragment list as pages; each position returns the list's own instance
     * rather than building a new one.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public FragmentListAdapter(FragmentManager fm, List<BaseFragment> fLists) {
            super(fm);
            this.fragments = fLists;
        }

        @Override
        public int getCount() {
            // A null or empty list reports zero pages, so the ViewPager never calls getItem.
            if (ListUtils.hasItems(this.fragments)) {
                return this.fragments.size();
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // No bounds check; the ViewPager asks only for positions below getCount.
            return this.fragments.get(position);
        }

        /**
         * The inherited result keeps existing pages in place, so notifyDataSetChanged does not
         * swap out fragments already shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Built in initViews and anchored to the top bar's right text; setupTopMenu needs initViews to
     * have run first.
     */
    private TopMenuPopup topMenuPopup;
    /**
     * Replaced by a new downloader on each update check that finds a version.
     */
    private ApkDownloader updateDownloader;

    /**
     * Needs ButterKnife.bind to have run, because every view used here is a bound field.
     */
    private void initViews(Bundle savedInstanceState) {
        mCommonTopBar.midText.setText("星光乐园");
        mCommonTopBar.setmCommonTopBarClick(this);
        mCommonTopBar.setLeftImageVisible(true);
        mCommonTopBar.setRightTextVisible(true);

        // The second right button shows a download icon and opens DownloadActivity.
        mCommonTopBar.rightText2.setBackgroundResource(R.drawable.gamexq_icon_download_click);
        mCommonTopBar.rightText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,DownloadActivity.class);
                startActivity(intent);
            }
        });

        mCommonTopBar.setmCommonTopBarClick(this);

        mCommonTopBar.setRightTextVisible(true);

        fragments = new ArrayList<BaseFragment>();
        // After recreation the FragmentManager has already rebuilt the fragments, so fetching them
        // by key points the fields at those live instances instead of adding second copies.
        if (savedInstanceState != null) {
            homeFragment = (HomePageFragment) getSupportFragmentManager().getFragment(savedInstanceState, oneFragmentKey);
            sentimentFragment = (SentimentFragment) getSupportFragmentManager().getFragment(savedInstanceState, twoFragmentKey);
            rankFragment = (RankGameFragment) getSupportFragmentManager().getFragment(savedInstanceState, threeFragmentKey);
            downloadFragment = (DownloadCenterFragment) getSupportFragmentManager().getFragment(savedInstanceState, fourFragmentKey);
        }

        // Each fragment missing from the bundle, or on a first launch, is created fresh.
        if (homeFragment == null) {
            homeFragment = new HomePageFragment();
        }

        if (sentimentFragment == null) {
            sentimentFragment = new SentimentFragment();
        }
        if (rankFragment == null) {
            rankFragment = new RankGameFragment();
        }
        if (downloadFragment == null) {
            downloadFragment = new DownloadCenterFragment();
        }

        // Adding in this order is what makes rd1 to rd4 map to pages 0 to 3.
        fragments.add(homeFragment);
        fragments.add(sentimentFragment);
        fragments.add(rankFragment);
        fragments.add(downloadFragment);

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);

        // With four pages, a limit of 3 keeps every page attached whichever one is shown, so
        // switching never destroys a page's view.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        // Jumps without animation; onPageSelected then checks the same button, which is already
        // checked, so no second change event follows.
        containerRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd1:
                        // Records the selected button; both this listener and the page listener
                        // write it.
                        checkedRadioButton = findViewById(checkedId);
                        mViewPager.setCurrentItem(0, false);
                        break;
                    case R.id.rd2:
                        checkedRadioButton = findViewById(checkedId);
                        mViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.rd3:
                        checkedRadioButton = findViewById(checkedId);
                        mViewPager.setCurrentItem(2, false);
                        break;
                    case R.id.rd4:
                        checkedRadioButton = findViewById(checkedId);
                        mViewPager.setCurrentItem(3, false);
                        break;
                }
            }

        });

        // Swiping updates the checked button and the top bar title to match the new page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions run 0 to 3, so any other position leaves the buttons and title
                // unchanged.
                currentFragment = pagerAdapter.getItem(position);
                switch (position) {
                    case 0:
                        // The null check skips the update if the button is not in the current
                        // layout.
                        if (findViewById(R.id.rd1) != null) {
                            checkedRadioButton = findViewById(R.id.rd1);
                            checkedRadioButton.setChecked(true);
                            mCommonTopBar.midText.setText("星光乐园");
                        }
                        break;
                    case 1:
                        if (findViewById(R.id.rd2) != null) {
                            checkedRadioButton = findViewById(R.id.rd2);
                            checkedRadioButton.setChecked(true);
                            mCommonTopBar.midText.setText("人气");
                        }
                        break;

                    case 2:
                        if (findViewById(R.id.rd3) != null) {
                            checkedRadioButton = findViewById(R.id.rd3);
                            checkedRadioButton.setChecked(true);
                            mCommonTopBar.midText.setText("排行");
                        }
                        break;
                    case 3:
                        if (findViewById(R.id.rd4) != null) {
                            checkedRadioButton = findViewById(R.id.rd4);
                            checkedRadioButton.setChecked(true);
                            mCommonTopBar.midText.setText("下载");
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The popup is a third of the screen wide and as tall as its content; on a 1080-pixel-wide
        // screen that gives 360 pixels.
        topMenuPopup = new TopMenuPopup(MainActivity.this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        topMenuPopup.init(mCommonTopBar.rightText, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        topMenuPopup.setOnMenuItemClickListener(this);
    }

    private void setupTopMenu(int type) {
        // Only types 1 and 3 build a menu; other types show nothing. Each item carries the
        // requested type, and the items have sub menu types 1 and 2.
        if (type == 1 || type == 3) {
            List<TopMsgMenuItem> menuItems = new ArrayList<TopMsgMenuItem>();

            TopMsgMenuItem scanItem = new TopMsgMenuItem(getResources().getText(R.string.top_menu_message_sao).toString(), R.drawable.top_menu_msg_sao, TopMsgMenuItem.MSG_MENU_TYPE_SAO);
            scanItem.setType(type);
            menuItems.add(scanItem);

            TopMsgMenuItem feedbackItem = new TopMsgMenuItem(getResources().getText(R.string.top_menu_message_feedback).toString(), R.drawable.top_menu_msg_feedback, TopMsgMenuItem.MSG_MENU_TYPE_FEEDBACK);
            feedbackItem.setType(type);
            menuItems.add(feedbackItem);

            // A new adapter is built on every call, so the menu always shows the items just
            // created.
            TopMenuAdapter adapter = new TopMenuAdapter(this, menuItems);
            topMenuPopup.showMenu(adapter);

        }

    }

    /**
     * From API 23 on, asks only for those of the three permissions not yet granted; if none are
     * denied no dialog appears, and below API 23 nothing is requested.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };
            String[] denyPermissions = PermissionHelper.getDeniedPermissions(this, permissions);
            if (denyPermissions != null && denyPermissions.length > 0) {
                ActivityCompat.requestPermissions(this, denyPermissions, permissionRequestCode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and ButterKnife binding must come before initViews, which reads the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        checkRecommendGame();

        // The manager is reset before this activity adds itself as a listener, so no events from
        // before the reset reach it.
        DownloadManager.getInstance().reset();

        initViews(savedInstanceState);
        // Adds this activity as a DownloadListener2; onTaskStarted, onTaskUpdated, onTaskEnded and
        // handlesTaskType implement it.
        DownloadEventDispatcher.getInstance().addListener(this);

        // Network changes arrive in onNetStatusChanged from here on.
        NetworkStatusManager.RegisiterListener(this);

        // Network type 1 sets the same flags as type 1 in onNetStatusChanged, so the first state
        // matches before any change is reported.
        if (NetworkStatusManager.getNetworkType() == 1) {
            DownloadUtils.enableAutoDownload = true;
            DownloadUtils.confirmMobileDownload = true;
        }

        requestPermissions();

        // The version check is asynchronous; the update dialog appears only from its callback.
        checkUpdate();

        // Log type 1 with an empty payload is sent on every creation of this activity.
        ApiClient.saveLog(1, "");
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed in roughly the reverse of their onCreate order, and the network
        // manager is released after this activity unregisters.
        super.onDestroy();
        DownloadEventDispatcher.getInstance().removeListener(this);
        NetworkStatusManager.UnRegisiterListener(this);
        NetworkStatusManager.release();

        // Cancels notification 1 so no progress or completion notice outlives the activity.
        if(NotificationHub.isShowing(1)){
            NotificationHub.cancel(1);
        }

        //发送退出的事件
        EventBus.getDefault().post(new ExitEvent());
        // Unregistering comes last, after ExitEvent is posted to the other subscribers; this
        // activity has no ExitEvent handler of its own.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadObject event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notification 2 is cleared each time the screen returns to the foreground.
        NotificationHub.cancel(2);
        refreshState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs for each finished task whatever its type: it may post a completion notice and, for game
     * APKs, starts the install.
     */
    @Override
    public void onTaskEnded(int taskType, long id) {
        refreshState();
        // getTask takes an int, so the long id is narrowed; values outside int range would wrap.
        int taskId = (int) id;
        DownloadTask task = DownloadManager.getInstance().getTask(taskType, taskId);
        // Only a task found in the finished status gets a notice or install; paused or failed
        // endings stop here.
        if (task != null && task.getTaskStatus() == DownloadTask.ITEM_STATUS_FINISHED) {
            String title = null;
            if (task != null) {
                // The title is the task's title followed by the download-end suffix; an empty
                // result falls back to the default string below.
                title = task.getTitle() + getResources().getText(R.string.notifycation_download_end).toString();
            }
            if (title == null || title.isEmpty()) {
                title = getResources().getText(R.string.notifycation_download_end_default).toString();
            }
            // With two downloads running, the first to finish leaves a count of 1, so no
            // completion notice appears and onTaskUpdated keeps the progress notification.
            int count = DownloadManager.getInstance().countTasks(DownloadTask.ITEM_TYPE_ALL, DownloadTask.ITEM_STATUS_DOWNLOADING);
            if (count == 0) {
                // Text, ticker and title are all the same string, posted under id 1 so it replaces
                // the progress notification.
                NotificationHub.show(this, title, title, title, 1, 0);
            }

            // Task type 4 removes notification 1 even if it was just shown above.
            if (taskType == DownloadTask.ITEM_TYPE_YIYIAPK && NotificationHub.isShowing(1)) {
                NotificationHub.cancel(1);
            }

            // For task type 1, the finished file is installed and log type 4 records the id.
            if (taskType == DownloadTask.ITEM_TYPE_GAMEAPK) {
                String filePath = DownloadManager.getInstance().getLocalCachePath(taskType, taskId);
                DownloadUtils.installApk(this, filePath, taskId);

                // The id is sent as a decimal string.
                ApiClient.saveLog(4, "" + id);
            }

        }
    }

    @Override
    public void onTaskStarted(int taskType, long id) {
        // Clearing this lets a later empty count in onTaskUpdated cancel notification 1.
        notifyPending = false;
        // Builds a start notification titled with the task's title plus the begin suffix, or the
        // default text when that is empty.
        refreshState();
        DownloadTask task = DownloadManager.getInstance().getTask(taskType, (int) id);
        String title = null;
        if (task != null) {
            title = task.getTitle() + getResources().getText(R.string.notifycation_download_begin).toString();
        }
        if (title == null || title.isEmpty()) {
            title = getResources().getText(R.string.notifycation_download_begin_default).toString();
        }
        showDownloadNotification(title);

    }


    /**
     * Created once on the first start notification and reused by later ones.
     */
    private NotificationHelper downloadNotification = null;

    public void showDownloadNotification(final String title) {
        // The first notification always reads one task at 0% and 0KB/s. Real figures replace it on
        // the next onTaskUpdated.
        String text = getString(R.string.is_downloading1) + 1 + getString(R.string.is_downloading2) + "(0%)";

        // The HTML is parsed and flattened to plain text by toString.
        String speedStr = Html.fromHtml(getString(R.string.total_rate) + ": <font color='#fd6800'>0KB/s</font>").toString();

        if (downloadNotification == null) {
            downloadNotification = new NotificationHelper(this);

        }

        // The builder is bound to id 1 before showing, so the start notification and later
        // progress updates use the same builder.
        NotificationHub.setBuilder(downloadNotification, 1);
        NotificationHub.show(this, text, speedStr, title, 1, 0);
    }

    /**
     * Asks before exiting while downloads run; Cancel only closes the dialog, and OK marks the
     * manager released, clears notification 1, releases the manager and exits the app.
     */
    public void showExitDialog() {
        String tipsTitle = getText(R.string.download_tip_title).toString();
        String tipsMsg = this.getText(R.string.download_tip_exitapp).toString();
        String btnOk = getText(R.string.download_sweet_tip_ok).toString();
        String btnCancel = getText(R.string.download_sweet_tip_cancel).toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tipsTitle);
        builder.setMessage(tipsMsg);
        builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The released flag is set before release(), the same flag onNetStatusChanged sets
                // when the network is lost.
                DownloadManager.released = true;
                if (NotificationHub.isShowing(1)) {
                    NotificationHub.cancel(1);
                }

                DownloadManager.getInstance().release();
                JZApplication.getInstance().exitApp();
            }
        });

        // Cancelable, so back or a tap outside closes it the same way Cancel does.
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Returns true for the YIYIAPK, GAMEAPK and VIDEO task types and false for all others.
     */
    @Override
    public boolean handlesTaskType(int taskType) {
        if (taskType == DownloadTask.ITEM_TYPE_YIYIAPK || taskType == DownloadTask.ITEM_TYPE_GAMEAPK) {
            return true;
        } else if (taskType == DownloadTask.ITEM_TYPE_VIDEO) {
            return true;
        }
        return false;
    }

    public void refreshState() {

    }

    /**
     * Posted in onDestroy with no data; as a non-static inner class each instance holds a
     * reference to this activity.
     */
    public class ExitEvent {

    }

    /**
     * While true, onTaskUpdated leaves notification 1 up even when no download is active;
     * onTaskStarted clears it.
     */
    private boolean notifyPending = false;

    /**
     * The arguments are not read: each update recounts every downloading task and redraws
     * notification 1 from that count.
     */
    @Override
    public void onTaskUpdated(int taskType, int reserved, Object taskId) {
        // Counts tasks of all types in the downloading status.
        int count = DownloadManager.getInstance().countTasks(DownloadTask.ITEM_TYPE_ALL, DownloadTask.ITEM_STATUS_DOWNLOADING);
        if (count == 0) {
            if (!notifyPending) {
                if (NotificationHub.isShowing(1)) {
                    NotificationHub.cancel(1);
                }
            }

        } else {
            String text = "";
            // The count-only text, used whenever a single percent cannot be shown.
            String defaultString = getString(R.string.is_downloading1) + count + getString(R.string.is_downloading2);
            // The manager's total speed is followed by "/s", then the HTML is flattened to plain
            // text.
            String speedStr = Html.fromHtml(getString(R.string.total_rate) + ": <font color='#fd6800'>" + DownloadManager.getInstance().getTotalSpeed() + "/s</font>").toString();

            // A percent is shown only for exactly one download: one task at 42% gives the count
            // text plus "(42%)", while three tasks show only the count.
            if (count == 1) {
                // The percent comes from getDownloadingTask. If it returns null, the count-only text is
                // used.
                DownloadTask dt = DownloadManager.getInstance().getDownloadingTask();
                if (dt != null) {
                    text = getString(R.string.is_downloading1) + count + getString(R.string.is_downloading2) + "(" + dt.getDownloadPercent() + "%)";
                } else {
                    text = defaultString;
                }
            } else {
                text = defaultString;
            }
            // Posted under id 1 with an empty title, the same id as the start notification.
            NotificationHub.show(this, text, speedStr, "", 1, 0);
        }
    }

    @Override
    public void onNetStatusChanged(int networkType) {
        // 0 means no network, 1 mobile and 2 wifi. Other values change nothing. Type 0 marks the
        // download manager released and destroyed and turns off both flags. Only type 2 clears
        // released and destroyed again.
        if (networkType == 0) {
            Log.i("MainActivity", "OnClientNetStatusChanged-无可用网络");
            DownloadManager.released = true;
            DownloadManager.destroyed = true;
            DownloadUtils.enableAutoDownload = false;
            DownloadUtils.confirmMobileDownload = false;
        } else if (networkType == 1) {
            Log.i("MainActivity", "OnClientNetStatusChanged-手机移动网络");
            DownloadUtils.enableAutoDownload = true;
            DownloadUtils.confirmMobileDownload = true;
        } else if (networkType == 2) {
            Log.i("MainActivity", "OnClientNetStatusChanged-wifi");
            DownloadUtils.confirmMobileDownload = false;
            DownloadManager.released = false;
            DownloadManager.destroyed = false;

            DownloadUtils.enableAutoDownload = true;
        }
    }

    @Override
    public void onMenuItemClick(int type, int index, Object data) {
    }

    @Override
    public void onLeftClick() {

    }


    /**
     * Type 1 builds the menu's two items, scan and feedback, and shows the popup.
     */
    @Override
    public void onRightClick() {
        setupTopMenu(1);
    }

    /**
     * Written by the radio-group and page listeners whenever the selection changes.
     */
    private RadioButton checkedRadioButton;

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // A dialog appears only when the response has data with a non-empty end version; errors
        // show nothing. The switch adds buttons only for force values 0 and 1.
        ApiClient.getNowVersion(new ResultCallback<VersionUpdateInfo>() {
            @Override
            public void onSuccess(VersionUpdateInfo info) {
                if (info != null) {
                    if (info.getData() != null) {
                        final int force = info.getData().getForce();
                        final String desc = info.getData().getDesc();
                        final String version = info.getData().getEnd_version();

                        final String completeUrl = info.getData().getDown_url();
                        if (StringUtils.isNotEmpty(version)) {
                            final UpdateDialog dialog = new UpdateDialog(MainActivity.this);
                            // Back cannot close the dialog; with force 1 there is no cancel
                            // button, so it stays until a download completes.
                            dialog.setCancelable(false);
                            dialog.setDialogStyle(3);
                            dialog.setTitleText("发现新版本\n" + version);
                            dialog.setContentText(desc);

                            updateDownloader = new ApkDownloader(MainActivity.this);

                            switch (force) {
                                case 0:
                                    if (updateDownloader != null) {
                                        // Force 0 is an optional update: the downloader is told
                                        // not to finish on completion, and Cancel just closes the
                                        // dialog.
                                        updateDownloader.setFinishOnComplete(false);
                                    }
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.setPositiveButton("立即更新", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (updateDownloader != null) {
                                                updateDownloader.startDownload(completeUrl);

                                                updateDownloader.setListener(new ProgressCallback() {
                                                    @Override
                                                    public void onProgress(int state, int progress) {
                                                        // State -1 is handled as completion and -2 as
                                                        // failure; both close the dialog, and any other
                                                        // state passes progress to the dialog's bar.
                                                        if (state == -1) {
                                                            showToast("下载完成");
                                                            dialog.dismiss();
                                                        } else if (state == -2) {
                                                            showToast("下载失败");
                                                            dialog.dismiss();
                                                        } else {
                                                            dialog.updateProgress(progress);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    break;
                                case 1:
                                    if (updateDownloader != null) {
                                        // Force 1 is a required update: the downloader is told to
                                        // finish on completion, and only the update button is
                                        // offered.
                                        updateDownloader.setFinishOnComplete(true);
                                    }

                                    dialog.setPositiveButton("立即更新", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (updateDownloader != null) {
                                                updateDownloader.startDownload(completeUrl);

                                                updateDownloader.setListener(new ProgressCallback() {
                                                    @Override
                                                    public void onProgress(int state, int progress) {
                                                        if (state == -1) {
                                                            showToast("下载完成");
                                                            dialog.dismiss();
                                                        } else if (state == -2) {
                                                            // A failed forced download only shows a toast and
                                                            // leaves the dialog open, so the update button can
                                                            // be tapped again.
                                                            showToast("下载失败");
                                                        } else {
                                                            dialog.updateProgress(progress);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });

                                    break;
                            }
                            dialog.show();

                        }
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void checkRecommendGame() {
        // The key includes the app's version name, so each new version checks again.
        String key = PrefsManager.getInstance().getString("gotoGameRecommend" + AppUtils.getVersionName(DownloadUtils.getAppContext()));
        // Any stored value other than "1", including none, triggers the promoted-game request.
        if (!StringUtils.isEqual(key, "1")) {
            ApiClient.getPromoteGame(new ResultCallback<PromoteGameInfo>() {
                @Override
                public void onSuccess(PromoteGameInfo info) {
                    if (info != null) {
                        if (info.getData() != null) {
                            // A game id of 0 opens nothing and stores nothing, so the next launch
                            // asks again; a non-zero id opens GameActivity and stores "1" for this
                            // version.
                            if (info.getData().getGame_id() != 0) {
                                Intent intent = new Intent(MainActivity.this, GameActivity.class);
                                intent.putExtra("gameId", "" + info.getData().getGame_id());
                                startActivity(intent);
                                PrefsManager.getInstance().putString("gotoGameRecommend"
                                        + AppUtils.getVersionName(DownloadUtils.getAppContext()), "1");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only a toPage extra equal to 4 acts; any other value, or no extra, changes nothing.
        if (intent != null && intent.hasExtra("toPage")) {
            if (intent.getIntExtra("toPage", 0) == 4) {
                // ViewPager clamps an index past the last page to the last one, so 4 lands on the
                // download page at index 3.
                mViewPager.setCurrentItem(4);
                if (downloadFragment != null) {
                    downloadFragment.checkFirstRadio();
                }
            }
        }
    }


    // 监听返回键的按下事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果摁下的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 1000 ms after the last recorded one either asks before exiting,
            // when downloads run and notification 1 shows, or shows the exit toast and records the
            // time.
            if (System.currentTimeMillis() - lastBackPressedTime > 1000) {
                int activeCount = DownloadManager.getInstance().countTasks(DownloadTask.ITEM_TYPE_ALL, DownloadTask.ITEM_STATUS_DOWNLOADING);
                if (activeCount > 0 && NotificationHub.isShowing(1)) {
                    // The dialog path does not record the time, so each later press shows the
                    // dialog again rather than exiting.
                    showExitDialog();
                } else {
                    CustomToastUtils.showAsync(getApplicationContext(), getString(R.string.app_exit));
                    lastBackPressedTime = System.currentTimeMillis();
                }
            } else {
                // A second press within 1000 ms of the toast exits at once with no dialog, after
                // releasing downloads and clearing notification 1.
                DownloadManager.getInstance().release();
                if (NotificationHub.isShowing(1)) {
                    NotificationHub.cancel(1);
                }
                JZApplication.getInstance().exitApp();
            }
            // Returning true consumes the back key, so the system never finishes the activity by
            // itself.
            return true;
        }
        // 默认调用系统处理返回键
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each fragment is stored under the key initViews reads on restore, before super saves the
        // rest of the state.
        if (homeFragment != null) {
            getSupportFragmentManager().putFragment(outState, oneFragmentKey, homeFragment);
        }

        if (sentimentFragment != null) {
            getSupportFragmentManager().putFragment(outState, twoFragmentKey, sentimentFragment);
        }
        if (rankFragment != null) {
            getSupportFragmentManager().putFragment(outState, threeFragmentKey, rankFragment);
        }
        if (downloadFragment != null) {
            getSupportFragmentManager().putFragment(outState, fourFragmentKey, downloadFragment);
        }
        super.onSaveInstanceState(outState);
    }
}
