/*
 * Tracks download tasks in memory and in a database, and starts, queues, pauses and deletes them.
 * Game APK and video tasks live in taskList, and one task of the single type is held apart in
 * singleTask. Each start goes through addOrFindTask, which checks the request, merges it with a
 * matching entry or puts a new one at the front, and stores new entries. When the count of
 * downloading tasks reaches maxRunningTasks, a task is marked waiting instead of started.
 * Dispatcher events drive the rest: video starts run a 2-second polling timer, and update and end
 * events save progress and start the next waiting task.
 */
package com.jz11.myapplication.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.util.AppUtils;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.FileUtils;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as a DownloadListener2 with DownloadEventDispatcher, so callbacks arrive from the
 * dispatcher for the whole life of the singleton until release removes it.
 */
public class DownloadManager implements DownloadListener2 {
    /**
     * Set to true by release and back to false by reset, together with destroyed.
     */
    public static boolean released;
    public static boolean destroyed;
    /**
     * Created lazily by getInstance; the constructor stays public, so other instances can still be
     * made.
     */
    private static DownloadManager instance;
    /**
     * Newest entries sit at index 0, because addOrFindTask inserts there and startNextQueuedTask
     * scans from the front.
     */
    public List<DownloadTask> taskList = null;
    /**
     * Only one task of the single type is kept; loadFromDatabase replaces it with the last such
     * stored row it sees.
     */
    public DownloadTask singleTask = null;
    /**
     * Milliseconds since the epoch of the last event-driven save; 0 means no save has happened
     * yet, which makes the next update save at once.
     */
    private long lastCacheTime = 0;
    /**
     * Both timer fields are null while polling is off; startTimer checks timerTask, so repeated
     * calls never stack a second schedule.
     */
    private TimerTask timerTask = null;
    private java.util.Timer timer = null;
    /**
     * Compared with the number of downloading tasks; at or above it, the start methods queue the
     * task as waiting.
     */
    private int maxRunningTasks = 10;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the manager, so timer
     * ticks run checkDownloadingTasks on that thread and not on the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, the code the timer sends, does anything; other codes are ignored.
            switch (msg.what) {
                case 1:
                    checkDownloadingTasks();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The list starts empty until loadFromDatabase runs, but the listener is registered at once,
     * so events can arrive before any task is loaded.
     */
    public DownloadManager() {
        taskList = new ArrayList<DownloadTask>();
        DownloadEventDispatcher.getInstance().addListener(this);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a manager and each registering a listener.
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes only the direct entries of the directory, not the directory itself, and a non-empty
     * subdirectory fails to delete without any error. It returns true when listFiles gives null
     * (path missing or not a directory), and false only when an exception is thrown.
     */
    public static boolean clearDir(String path) {
        try {
            Log.d("DownloadManager", "clear dir:" + path);
            File file = new File(path);
            File[] files = file.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    files[i].delete();
                }
            }
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;

        }

    }

    /**
     * A cancelled java.util.Timer can never schedule again, so both fields are nulled to make
     * startTimer build a new Timer the next time.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }

        timerTask = null;
        timer = null;

    }

    /**
     * With delay 0 and period 2000, the first tick fires at once and then every 2 seconds. The
     * task only posts message 1, so task state is touched on the handler's thread.
     */
    private void startTimer() {
        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    timerHandler.sendEmptyMessage(1);
                }
            };

            if (timer == null) {
                timer = new Timer();
            }

            timer.schedule(timerTask, 0, 2000);

        }
    }

    /**
     * Looks only in taskList, so a single-type task always gives -1 here.
     */
    public int getTaskStatusById(int taskType, int taskId) {
        DownloadTask task = findTaskById(taskType, taskId);
        if (task != null) {
            return task.getTaskStatus();
        }
        return -1;
    }

    /**
     * Returns the current status when the existing task needs no new download, 1 when a worker is
     * started, and -1 otherwise. Callers reuse the one singleTask object, so a second request
     * overwrites its fields instead of adding a task.
     */
    public int startSingleDownload(String url, String title, String des, long id, String key) {
        int result = -1;
        boolean needStart = false;
        if (singleTask != null) {
            if (singleTask.isNeedReDownload() == false) {
                Log.d("DownloadManager", "任务已经存在，而且处于等待或者下载或者已经下载完成中，不需要重新执行下载，直接返回");
                result = singleTask.getTaskStatus();
                needStart = false;
                // No worker is started on this path, but a finish event is still sent for the
                // existing task, from a new thread rather than the caller's.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadEventDispatcher.getInstance()
                                .sendFinishMessage(singleTask.getTaskType(), singleTask.getId());
                    }
                }).start();

            } else {
                Log.d("DownloadManager",  "任务已经存在,但是需要重新执行下载操作");
                singleTask.setTitle(title);
                singleTask.setObjUrl(url);
                singleTask.setDes(des);
                singleTask.setId(id);
                // The type is forced back to the single type, so startTask and getTask keep
                // sending this task here.
                singleTask.setTaskType(DownloadTask.ITEM_TYPE_YIYIAPK);
                singleTask.setTaskKey(key);
                singleTask.updateData();
                needStart = true;
            }
        } else {
            Log.d("DownloadManager", "第一次执行该任务的下载");
            singleTask = new DownloadTask();
            singleTask.setTaskType(DownloadTask.ITEM_TYPE_YIYIAPK);
            singleTask.setObjUrl(url);
            singleTask.setDes(des);
            singleTask.setTitle(title);
            singleTask.setId(id);
            singleTask.setTaskKey(key);
            // Only a newly created task gets this flag; a reused task keeps whatever value it
            // already had.
            singleTask.setShowInMyDownWhileFinished(true);
            singleTask.updateData();
            needStart = true;
        }

        // Each start replaces the worker with a new one from createByType and binds it to the task
        // before beginTask. Unlike the video and CDN paths, no context is attached.
        if (needStart && singleTask != null) {
            singleTask.setDownloadObj(DownloadTaskWorker.createByType(singleTask.getTaskType()));
            singleTask.getDownloadObj().setTask(singleTask);
            singleTask.getDownloadObj().beginTask();
            result = 1;
        }

        return result;
    }

    /**
     * The key is the id as text, so id 42 gives key "42", and the download type is 3.
     * addOrFindTask may return an existing list entry, which is then started in place of the new
     * object; request is kept only for the log line.
     */
    public int startVideoDownload(String iconUrl, String title, String des, String m3u8Url, long id) {
        int result = -1;
        DownloadTask task = new DownloadTask();
        task.setTaskType(DownloadTask.ITEM_TYPE_VIDEO);
        task.setIconUrl(iconUrl);
        task.setDes(des);
        task.setTitle(title);
        task.setId(id);
        task.setTaskKey(id + "");
        task.setObjUrl(m3u8Url);
        task.setDownloadType(3);
        DownloadTask request = task;
        task = addOrFindTask(task);
        Log.d("DownloadManager", request.toString());
        if (task != null) {
            // The status is read before updateData and any start, so a started task reports its
            // earlier status. Only the queued branch returns 1.
            result = task.getTaskStatus();
            task.updateData();
            if (task.isNeedReDownload()) {
                int runningCount = countTasks(task.getTaskType(), DownloadTask.ITEM_STATUS_DOWNLOADING);
                // With the cap at 10 and 10 video tasks downloading, the task is marked waiting
                // and 1 is returned; startNextQueuedTask picks it up later when a slot frees.
                if (runningCount >= maxRunningTasks) {
                    task.setTaskStatus(DownloadTask.ITEM_STATUS_WAITTING);
                    Log.d("DownloadManager", "任务:" + task.getTitle() + "没有被下载,状态1"
                            + task.getTaskStatus());
                    return 1;
                }
                Log.d("DownloadManager", "开始下载：" + task.toString());
                task.setDownloadType(3);
                // Uses the no-argument create factory instead of createByType, unlike the other
                // start paths.
                task.setDownloadObj(DownloadTaskWorker.create());
                task.getDownloadObj().setTask(task);
                task.getDownloadObj().attachContext(DownloadUtils.getAppContext());
                task.setShowInMyDownWhileFinished(true);
                task.getDownloadObj().beginTask();
            } else {
                Log.d("DownloadManager",  "任务:" + task.getTitle() + "没有被下载,状态2" + task.getTaskStatus());
            }
        }
        return result;
    }

    /**
     * Same flow as startVideoDownload, but the caller gives the key and CDN type, and download
     * type 1 is stored. startTask routes a video task here when its download type is not 3 and its
     * URL lacks M3U8_FLAG.
     */
    public int startCdnDownload(String taskKey, String iconUrl, String title, String des, long id, int cdnType) {
        int result = -1;
        DownloadTask task = new DownloadTask();
        task.setTaskType(DownloadTask.ITEM_TYPE_VIDEO);
        task.setIconUrl(iconUrl);
        task.setDes(des);
        task.setTitle(title);
        task.setId(id);
        task.setTaskKey(taskKey);
        task.setCDNType(cdnType);
        task.setDownloadType(1);
        DownloadTask request = task;
        task = addOrFindTask(task);
        Log.d("DownloadManager", request.toString());
        if (task != null) {
            result = task.getTaskStatus();
            task.updateData();
            if (task.isNeedReDownload()) {
                int runningCount = countTasks(task.getTaskType(), DownloadTask.ITEM_STATUS_DOWNLOADING);
                if (runningCount >= maxRunningTasks) {
                    task.setTaskStatus(DownloadTask.ITEM_STATUS_WAITTING);
                    Log.d("DownloadManager", "任务:" + task.getTitle() + "没有被下载,状态1"
                            + task.getTaskStatus());
                    return 1;
                }
                Log.d("DownloadManager", "开始下载：" + task.toString());
                task.setDownloadType(1);
                task.setDownloadObj(DownloadTaskWorker.createByType(task.getTaskType()));
                task.getDownloadObj().setTask(task);
                task.getDownloadObj().attachContext(DownloadUtils.getAppContext());
                task.setShowInMyDownWhileFinished(true);
                task.getDownloadObj().beginTask();
            } else {
                Log.d("DownloadManager",  "任务:" + task.getTitle() + "没有被下载,状态2" + task.getTaskStatus());
            }
        }
        return result;
    }

    /**
     * Unlike the video paths, this returns 1 both when it starts the task and when it queues it,
     * and it attaches no context to the worker.
     */
    public int startApkDownload(String url, String iconUrl, String title, String des, long id, String key) {
        int result = -1;
        DownloadTask task = new DownloadTask();
        task.setIconUrl(iconUrl);
        task.setObjUrl(url);
        task.setDes(des);
        task.setTitle(title);
        task.setTaskKey(key);
        task.setTaskType(DownloadTask.ITEM_TYPE_GAMEAPK);
        task.setId(id);
        task = addOrFindTask(task);
        if (task != null) {
            result = task.getTaskStatus();
            task.updateData();
            if (task.isNeedReDownload()) {
                int runningCount = countTasks(task.getTaskType(), DownloadTask.ITEM_STATUS_DOWNLOADING);
                if (runningCount < maxRunningTasks) {
                    Log.d("DownloadManager", "开始下载：" + task.toString());
                    // The start is reported through ApiClient.saveLog with the id as text before
                    // the worker begins, so only starts that get a free slot are logged.
                    ApiClient.saveLog(2, id + "");
                    task.setDownloadObj(DownloadTaskWorker.createByType(task.getTaskType()));
                    task.getDownloadObj().setTask(task);
                    task.setShowInMyDownWhileFinished(true);
                    task.getDownloadObj().beginTask();
                    result = 1;
                } else {
                    task.setTaskStatus(DownloadTask.ITEM_STATUS_WAITTING);
                    result = 1;
                }
            } else {
                Log.d("DownloadManager", "任务:" + task.getTitle() + "没有被下载,状态" + task.getTaskStatus());
            }
        }
        return result;
    }

    /**
     * A task matches when its type shares a bit with taskType and its status shares a bit with
     * downloadStatus. With isFilterFinished false, every task whose show flag is set is also
     * included, whatever its type or status. The list is new, but the tasks in it are the same
     * objects.
     */
    public List<DownloadTask> getTasks(int taskType, int downloadStatus, boolean isFilterFinished) {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask task = taskList.get(i);
            if ((hasFlag(task.getTaskType(), taskType) && hasFlag(task.getTaskStatus(), downloadStatus))
                    || (isFilterFinished == false && task.isShowInMyDownWhileFinished() == true)) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * taskType is not used: every canceled or failed task in the list is sent back through
     * startTask.
     */
    public void restartFailedTasks(int taskType) {
        if (taskList != null) {
            for (DownloadTask item : taskList) {
                if (item.getTaskStatus() == DownloadTask.ITEM_STATUS_CANCELED
                        || item.getTaskStatus() == DownloadTask.ITEM_STATUS_ERR) {
                    DownloadManager.getInstance().startTask(item.getTaskType(), item.getId());
                }
            }
        }
    }

    @Override
    public void onTaskStarted(int taskType, long taskId) {
        Log.d("DownloadManager", "有task开始下载");
        // Only a type 2 start starts the polling timer.
        if (taskType == DownloadTask.ITEM_TYPE_VIDEO) {
            startTimer();
        }

    }

    public void setItemDelStatusByType(int taskType, boolean showCheckBox) {
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                // Applies to every task regardless of taskType: 2 when showCheckBox is true,
                // otherwise 1.
                if (showCheckBox == true) {
                    taskList.get(i).setItemDelStatus(DownloadTask.ITEM_STAUS_DEL_SHOW);
                } else {
                    taskList.get(i).setItemDelStatus(DownloadTask.ITEM_STAUS_DEL_HIDE);
                }
            }
        }

    }

    /**
     * Matches on id only, stops the first match's worker and removes that task from the list; the
     * stored row is left alone.
     */
    public void removeTaskById(long taskId) {
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i) != null) {
                    if (taskList.get(i).getId() == taskId) {
                        // A running worker is stopped, so a removed task does not keep downloading.
                        if (taskList.get(i).getDownloadObj() != null) {
                            taskList.get(i).getDownloadObj().cancelTask();
                        }
                        taskList.remove(i);
                        // Removing the entry may free a running slot, so the first waiting task
                        // gets a chance to start. The break stops after the first match, because
                        // the indexes have shifted after the removal.
                        startNextQueuedTask();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Brings statuses in line with the device: installed packages, files missing on disk, and apps
     * that were installed but are now gone. It does nothing when the list or context is null.
     */
    public void updateTaskStatuses(Context context) {
        if (taskList == null || context == null)
            return;
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK
                    && AppUtils.isPackageInstalled(context, taskList.get(i).getTaskKey())) {
                taskList.get(i).setTaskStatus(DownloadTask.ITEM_STATUS_INSTALLED);
                // The continue skips the checks below, so a game APK whose package is installed
                // stays installed even if its file is gone.
                continue;
            }

            // A finished download whose file is gone starts over
            if (taskList.get(i).getTaskStatus() == DownloadTask.ITEM_STATUS_FINISHED
                    && !FileUtils.isFileExists(taskList.get(i).getStrLocalFile())) {
                taskList.get(i).setCurLen(0);
                taskList.get(i).setDownloadProgress(0);
                taskList.get(i).setTaskStatus(DownloadTask.ITEM_STATUS_NEEDDOWNLOAD);
            }

            // For example, if the user uninstalls an app whose APK file is still on disk, the task
            // goes back to finished so it can be installed again without downloading; without the
            // file, it needs a full download.
            if (taskList.get(i).getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK
                    && taskList.get(i).getTaskStatus() == DownloadTask.ITEM_STATUS_INSTALLED
                    && !AppUtils.isPackageInstalled(context, taskList.get(i).getTaskKey())) {
                Log.d("DownloadManager", "path:" + taskList.get(i).getStrLocalFile());
                if (!FileUtils.isFileExists(taskList.get(i).getStrLocalFile())) {
                    taskList.get(i).setDownloadProgress(0);
                    taskList.get(i).setCurLen(0);
                    taskList.get(i).setTaskStatus(DownloadTask.ITEM_STATUS_NEEDDOWNLOAD);
                } else {
                    taskList.get(i).setTaskStatus(DownloadTask.ITEM_STATUS_FINISHED);
                }
            }
        }
    }

    /**
     * Matches on both id and type and pauses only the first match. The rate is set to 0, so
     * getTotalSpeed stops counting the task even before its worker stops.
     */
    public void pauseTask(DownloadTask downloadTask) {
        if (downloadTask != null && taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).getId() == downloadTask.getId()) {
                    if (taskList.get(i).getTaskType() == downloadTask.getTaskType()) {
                        taskList.get(i).setTaskStatus(DownloadTask.ITEM_STATUS_CANCELED);
                        taskList.get(i).setRate(0);
                        if (taskList.get(i).getDownloadObj() != null) {
                            taskList.get(i).getDownloadObj().cancelTask();
                        }
                        break;
                    }
                }
            }
        }
        // A single-type request pauses singleTask whatever its id, because that field holds the
        // only task of that type.
        if (singleTask != null && downloadTask.getTaskType() == DownloadTask.ITEM_TYPE_YIYIAPK) {
            singleTask.setTaskStatus(DownloadTask.ITEM_STATUS_CANCELED);
            if (singleTask.getDownloadObj() != null) {
                singleTask.getDownloadObj().cancelTask();
            }
        }
    }

    /**
     * Returns null after a toast when the item is invalid or has no URL. When the request needs no
     * new download, the caller's own object is returned without being added to the list or stored.
     * Otherwise it returns a matching list entry, or the request itself after it is marked
     * waiting, put at the front and inserted into the database.
     */
    protected DownloadTask addOrFindTask(DownloadTask task) {
        String toastText = null;
        if (task != null && task.isItemValid()) {

            if (StringUtils.isEmpty(task.getObjUrl())) {
                toastText = "无效下载地址";

            } else {
                // The installed check changes only the incoming object, which then usually skips
                // the list through the isNeedReDownload test below.
                if (task.getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK && DownloadUtils.getAppContext() != null
                        && task.getTaskKey() != null
                        && AppUtils.isPackageInstalled(DownloadUtils.getAppContext(), task.getTaskKey())) {
                    Log.d("DownloadManager", task.getTitle() + "已经安装好了，不需要下载");
                    task.setTaskStatus(DownloadTask.ITEM_STATUS_INSTALLED);
                }
                if (task.isNeedReDownload() == false) {

                    return task;
                } else {

                    if (taskList != null) {
                        boolean found = false;
                        for (int i = 0; i < taskList.size(); i++) {
                            // Only the title and description are copied onto the existing entry;
                            // its URL, key, status and progress stay as they were.
                            if (taskList.get(i).isItemExist(task)) {
                                taskList.get(i).setTitle(task.getTitle());
                                taskList.get(i).setDes(task.getDes());
                                task = taskList.get(i);
                                found = true;
                                break;
                            }
                        }
                        if (found == false) {
                            Log.d("DownloadManager", "添加任务成功:");
                            task.setTaskStatus(DownloadTask.ITEM_STATUS_WAITTING);
                            task.setShowInMyDownWhileFinished(true);
                            // Putting the task at index 0 means startNextQueuedTask, which scans
                            // from the front, starts the newest waiting task before older ones.
                            taskList.add(0, task);
                            DownloadTaskDao.getInstance().insertTask(DownloadUtils.getAppContext(), task);
                        } else {
                            Log.e("DownloadManager", "任务已存在:");
                        }

                    }
                    return task;

                }
            }

        } else {
            Log.e("DownloadManager", "项目是无效的，可能缺失下载信息");
            toastText = "无效下载数据";
        }
        // This point is reached only on the two failure paths, since every success returns
        // earlier, so toastText is always set here.
        ToastUtils.showLongOnMainThread(toastText);

        return null;
    }

    /**
     * Gives an empty string when no list entry matches the type and id; single-type tasks are not
     * searched.
     */
    public String getLocalCachePath(int taskType, int taskId) {
        DownloadTask task = findTaskById(taskType, taskId);
        if (task != null) {
            return task.getLocalCacheFilePath(false);
        } else {
            return "";
        }

    }

    /**
     * singleTask is not cleared here, so it keeps its old value if the database holds no
     * single-type row.
     */
    public void reset() {
        released = false;
        destroyed = false;
        taskList.clear();
        loadFromDatabase();
    }

    @Override
    public void onTaskUpdated(int taskType, int reserved, Object taskId) {

        if (taskType == DownloadTask.ITEM_TYPE_GAMEAPK || taskType == DownloadTask.ITEM_TYPE_VIDEO) {
            // Persist at most every 20 seconds while downloading
            if (lastCacheTime == 0) {
                // The first event saves at once, and later ones save at most once per 20000 ms.
                // onTaskEnded also moves lastCacheTime, restarting the window.
                lastCacheTime = new Date().getTime();
                saveToDatabase();
                Log.d("DownloadManager", "缓存到数据库");
            } else {
                // For example, with lastCacheTime at 100000, an update at 115000 is only 15000 ms
                // later and does not save; one at 120000 saves and moves lastCacheTime to 120000.
                long now = new Date().getTime();
                if (now - lastCacheTime >= 20 * 1000) {
                    lastCacheTime = now;
                    saveToDatabase();
                    Log.d("DownloadManager", "缓存到数据库");
                }
            }
            // Every counted update also tries to promote a waiting task, even when the save is
            // skipped.
            startNextQueuedTask();
        }
    }

    @Override
    public void onTaskEnded(int taskType, long taskId) {
        Log.d("DownloadManager", "有task下载完成");
        lastCacheTime = new Date().getTime();
        saveToDatabase();
        startNextQueuedTask();
    }

    /**
     * The match is on type bits, so a mask that covers several types checks or unchecks the tasks
     * of all of them.
     */
    public void setCheckedByType(int taskType, boolean checked) {
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                if (hasFlag(taskList.get(i).getTaskType(), taskType) == true) {
                    taskList.get(i).setChecked(checked);
                }
            }
        }
    }

    /**
     * A narrower pass than updateTaskStatuses: it only moves finished game APKs whose package is
     * now installed to installed, and never resets a task.
     */
    public void markInstalledTasks(Context context) {
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK
                        && taskList.get(i).getTaskStatus() != DownloadTask.ITEM_STATUS_INSTALLED) {
                    if (taskList.get(i).getTaskStatus() == DownloadTask.ITEM_STATUS_FINISHED) {
                        boolean installed = AppUtils.isPackageInstalled(context, taskList.get(i).getTaskKey());
                        if (installed) {
                            taskList.get(i).setTaskStatus(DownloadTask.ITEM_STATUS_INSTALLED);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean handlesTaskType(int taskType) {
        if (taskType == DownloadTask.ITEM_TYPE_GAMEAPK) {
            return true;
        } else if (taskType == DownloadTask.ITEM_TYPE_VIDEO) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the stored task, then starts it again through the matching start method with its saved
     * fields. It returns 16 when nothing is found and -1 when the task's type matches no branch.
     * For the single type, singleTask is used whatever the id.
     */
    public int startTask(int taskType, long taskId) {
        DownloadTask task = null;
        if (taskType != DownloadTask.ITEM_TYPE_YIYIAPK) {
            if (taskList != null) {
                for (int i = 0; i < taskList.size(); i++) {
                    if (taskList.get(i).getTaskType() == taskType) {
                        if (taskId == taskList.get(i).getId()) {
                            task = taskList.get(i);
                            break;
                        }
                    }
                }
            }
        } else {
            task = singleTask;
        }

        if (task != null) {
            if (task.getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK) {
                return startApkDownload(task.getObjUrl(), task.getIconUrl(), task.getTitle(), task.getDes(),
                        task.getId(), task.getTaskKey());

            } else if (task.getTaskType() == DownloadTask.ITEM_TYPE_VIDEO) {
                // The || checks download type 3 first, so the URL is searched for M3U8_FLAG only
                // for other download types.
                if (task.getDownloadType() == 3
                        || task.getObjUrl().indexOf(DownloadTask.M3U8_FLAG) != -1) {
                    return startVideoDownload(task.getIconUrl(), task.getTitle(), task.getDes(), task.getObjUrl(),
                            task.getId());
                } else {
                    return startCdnDownload(task.getTaskKey(), task.getIconUrl(), task.getTitle(), task.getDes(),
                            task.getId(), task.getCDNType());
                }

            } else if (task.getTaskType() == DownloadTask.ITEM_TYPE_YIYIAPK) {
                return startSingleDownload(task.getObjUrl(), task.getTitle(), task.getDes(), task.getId(),
                        task.getTaskKey());
            }

        } else {
            return 16;
        }
        return -1;
    }

    /**
     * For the single type the id is ignored and singleTask is returned, which may be null.
     */
    public DownloadTask getTask(int taskType, int taskId) {
        if (taskType == DownloadTask.ITEM_TYPE_YIYIAPK) {
            return singleTask;
        } else {
            return findTaskById(taskType, taskId);
        }

    }

    /**
     * Rebuilds the list from storage, so any unsaved progress in memory is lost.
     * DownloadUtils.getAppContext() has to be available for both loading and the status pass at
     * the end.
     */
    public void loadFromDatabase() {
        taskList.clear();
        List<DownloadTask> storedTasks = DownloadTaskDao.getInstance().loadAllTasks(DownloadUtils.getAppContext());

        if (storedTasks != null && storedTasks.size() > 0) {
            for (int i = 0; i < storedTasks.size(); i++) {
                // Tasks that were waiting or running when saved come back as paused
                if (storedTasks.get(i).getTaskStatus() == DownloadTask.ITEM_STATUS_WAITTING
                        || storedTasks.get(i).getTaskStatus() == DownloadTask.ITEM_STATUS_DOWNLOADING) {
                    storedTasks.get(i).setTaskStatus(DownloadTask.ITEM_STATUS_CANCELED);
                }

                // Finished and installed tasks lose the show flag, so getTasks with
                // isFilterFinished false no longer pulls them in through that flag.
                if (storedTasks.get(i).getTaskStatus() == DownloadTask.ITEM_STATUS_FINISHED
                        || storedTasks.get(i).getTaskStatus() == DownloadTask.ITEM_STATUS_INSTALLED) {
                    storedTasks.get(i).setShowInMyDownWhileFinished(false);
                }
                // Only game APK and video rows go into the list, and a single-type row replaces
                // singleTask; rows of any other type are dropped.
                if (storedTasks.get(i).getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK
                        || storedTasks.get(i).getTaskType() == DownloadTask.ITEM_TYPE_VIDEO) {
                    taskList.add(storedTasks.get(i));
                }
                if (storedTasks.get(i).getTaskType() == DownloadTask.ITEM_TYPE_YIYIAPK) {
                    singleTask = storedTasks.get(i);
                }
            }
        }
        // After loading, statuses are checked against installed packages and files on disk.
        updateTaskStatuses(DownloadUtils.getAppContext());
    }

    /**
     * taskType is not used. Waiting tasks are paused too, so startNextQueuedTask cannot start them
     * later. pauseTask never adds or removes list entries, so the for-each loop runs without
     * trouble.
     */
    public void pauseActiveTasks(int taskType) {
        if (taskList != null) {
            for (DownloadTask item : taskList) {
                if (item.getTaskStatus() == DownloadTask.ITEM_STATUS_DOWNLOADING
                        || item.getTaskStatus() == DownloadTask.ITEM_STATUS_WAITTING) {
                    DownloadManager.getInstance().pauseTask(item);
                }
            }
        }
    }

    /**
     * Removing the listener first stops events from saving or starting tasks during shutdown; the
     * final save then writes the state as it stands.
     */
    public void release() {
        DownloadManager.destroyed = true;
        DownloadManager.released = true;
        DownloadEventDispatcher.getInstance().removeListener(this);
        stopTimer();
        saveToDatabase();
    }

    /**
     * taskType is not used; every checked task is stopped, removed from the database and removed
     * from the list. Its files are collected and deleted on a background thread.
     */
    public void deleteCheckedTasks(int taskType) {
        if (taskList != null) {
            List<File> list = new ArrayList<File>();
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).isChecked()) {
                    if (taskList.get(i).getDownloadObj() != null) {
                        taskList.get(i).getDownloadObj().cancelTask();
                    }

                    DownloadTaskDao.getInstance().deleteTask(DownloadUtils.getAppContext(), taskList.get(i));
                    File f;
                    if (taskList.get(i).getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK) {

                        f = new File(taskList.get(i).getLocalCacheFilePath(false));

                        Log.d("DownloadManager", "DEL apk:" + taskList.get(i).getLocalVideoUrl());
                        if (f.exists()) {
                            list.add(f);
                        }

                    } else if (taskList.get(i).getTaskType() == DownloadTask.ITEM_TYPE_VIDEO) {

                        f = new File(taskList.get(i).getLocalVideoUrl());

                        Log.d("DownloadManager", "DEL video:" + taskList.get(i).getLocalVideoUrl());
                        // Video files are added without an existence check, so ClearFilesTask
                        // still sees the path and can empty the folder of a native m3u8 file.
                        list.add(f);
                    }
                    taskList.remove(i);
                    // The i-- makes up for the shift caused by the removal. For example, with
                    // checked tasks at indexes 2 and 3, removing 2 moves the other to index 2, and
                    // the loop checks that index again.
                    i--;
                }
            }
            if (list.size() > 0) {
                new Thread(new ClearFilesTask(list)).start();
            }
        }
    }

    // Task types and statuses are bit flags
    public boolean hasFlag(int value, int mask) {

        // The test is > 0 rather than != 0. For example, value 6 with mask 2 gives 2, a match,
        // while mask 1 gives 0, no match; a result that shares only the sign bit is negative and
        // also counts as no match.
        return (value & mask) > 0;
    }

    /**
     * A downloadStatus of -1 matches any status. ITEM_TYPE_ALL is a shortcut only for singleTask,
     * so list entries are counted only when their type shares bits with taskType.
     */
    public int countTasks(int taskType, int downloadStatus) {
        int count = 0;

        for (int i = 0; i < taskList.size(); i++) {
            if (hasFlag(taskList.get(i).getTaskType(), taskType) == true
                    && (hasFlag(taskList.get(i).getTaskStatus(), downloadStatus) == true || downloadStatus == -1)) {
                count++;
            }
        }

        if (singleTask != null) {
            if ((hasFlag(singleTask.getTaskType(), taskType) || taskType == DownloadTask.ITEM_TYPE_ALL)
                    && (hasFlag(singleTask.getTaskStatus(), downloadStatus) || downloadStatus == -1)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Only updates rows; new tasks are inserted once, when addOrFindTask adds them.
     */
    protected void saveToDatabase() {
        for (int i = 0; taskList != null && i < taskList.size(); i++) {
            DownloadTaskDao.getInstance().updateTask(DownloadUtils.getAppContext(), taskList.get(i));
        }
        if (singleTask != null) {
            DownloadTaskDao.getInstance().updateTask(DownloadUtils.getAppContext(), singleTask);
        }
    }

    /**
     * taskType is not used: every task loses its delete checkbox and its checked mark.
     */
    public void clearSelection(int taskType) {
        if (taskList != null && taskList.size() > 0) {
            for (DownloadTask item : taskList) {
                item.setItemDelStatus(DownloadTask.ITEM_STAUS_DEL_HIDE);
                item.setChecked(false);
            }
        }

    }

    /**
     * The int id is widened to long for the comparison. Only the list is searched, and the first
     * entry matching both id and type is returned.
     */
    public DownloadTask findTaskById(int taskType, int taskId) {
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getId() == taskId && taskList.get(i).getTaskType() == taskType) {
                return taskList.get(i);
            }
        }
        return null;
    }

    /**
     * Starts at most one task per call. For example, with the cap at 10, 9 tasks downloading and
     * waiting tasks at indexes 4 and 7, only the one at index 4 is started.
     */
    protected void startNextQueuedTask() {

        DownloadTask nextTask = null;
        int runningCount = countTasks(3, DownloadTask.ITEM_STATUS_DOWNLOADING);
        if (runningCount < this.maxRunningTasks) {
            if (taskList != null) {
                for (int i = 0; i < taskList.size(); i++) {
                    DownloadTask task = taskList.get(i);
                    if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_WAITTING) {
                        nextTask = task;
                        break;
                    }
                }

            }
            if (nextTask != null) {
                startTask(nextTask.getTaskType(), nextTask.getId());
            }

        }
    }

    /**
     * Runs on each timer tick and calls startTask on the worker of every downloading list entry.
     * When no downloading entry has a worker, it stops the timer, and ticks stay off until the
     * next video start. singleTask is not polled.
     */
    protected void checkDownloadingTasks() {
        int downloadingCount = 0;
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask task = taskList.get(i);
            if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_DOWNLOADING) {
                if (task.getDownloadObj() != null) {
                    task.getDownloadObj().startTask();
                    downloadingCount++;
                }
            }
        }
        if (downloadingCount == 0) {
            Log.d("DownloadManager", "没有下载任务，直接停止计时器");
            stopTimer();
        }
    }

    /**
     * Returns the first downloading list entry, or else singleTask whatever its status, which may
     * be null.
     */
    public DownloadTask getDownloadingTask() {
        DownloadTask task = null;
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getTaskStatus() == DownloadTask.ITEM_STATUS_DOWNLOADING) {
                task = taskList.get(i);
                break;
            }
        }
        if (task == null) {
            task = singleTask;
        }
        return task;
    }

    /**
     * Rates of downloading tasks are summed and multiplied by 1024 before formatting. For example,
     * rates 300 and 200 pass 512000 to formatFileSize.
     */
    public String getTotalSpeed() {
        long totalRate = 0;
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                DownloadTask task = taskList.get(i);
                if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_DOWNLOADING) {
                    totalRate += task.getRate();
                }
            }
        }
        return FileUtils.formatFileSize(totalRate * 1024);
    }

    /**
     * Deletes each file. When a path ends with the separator plus NATIVE_M3U8_FILE_NAME, it also
     * empties the directory holding it, so for "/a/b/" plus that name, clearDir gets "/a/b".
     */
    private class ClearFilesTask implements Runnable {
        /**
         * Holds the list built by deleteCheckedTasks, which does not touch it again after starting
         * the thread.
         */
        private List<File> files;

        public ClearFilesTask(List<File> files_) {
            files = files_;
        }

        @Override
        public void run() {

            if (files != null && files.size() > 0) {
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (file.exists()) {
                        file.delete();
                    }
                    // Only the path is trimmed and lower-cased; the constant it is compared with
                    // is used as it stands.
                    if (path.trim().toLowerCase().endsWith(
                            File.separator + DownloadTask.NATIVE_M3U8_FILE_NAME)) {
                        DownloadManager.clearDir(
                                path.substring(0, path.lastIndexOf(File.separator)));
                    }
                }
            }
        }
    }
}
