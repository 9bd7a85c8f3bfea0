/*
 * Base AsyncTask for downloading one DownloadTask, holding the shared state and helpers that
 * concrete workers build on. A caller gets a worker from create or createByType, hands it a task
 * with setTask, then calls beginTask. beginTask resets the retry counter, marks the task as
 * downloading and posts a start event through DownloadEventDispatcher. On the background thread,
 * doInBackground calls executeTask, which returns null in this class. connectWithRetry opens an
 * HTTP range request, checks free storage and retries. shouldStop combines the local cancel flag,
 * the task status and DownloadManager's global flags to decide when work must end.
 */
package com.jz11.myapplication.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jz11.myapplication.util.FileUtils;
import com.jz11.myapplication.util.LogUtil;
import com.jz11.myapplication.util.ToastUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTaskWorker extends AsyncTask<DownloadTask, Object, Object> implements DownloadHandle {
    protected String logTag;
    protected DownloadTask task;
    /**
     * Set only by cancelTask and checked first in shouldStop, so a cancel holds even if the task's
     * status is changed afterwards.
     */
    private boolean cancelled;
    /**
     * Counts retries made by connectWithRetry. Only beginTask resets it, so every connection
     * attempt in one run shares the same limit.
     */
    protected int retryCount;

    public DownloadTaskWorker() {
        logTag = getClass().getSimpleName();
        task = null;
        cancelled = false;
        retryCount = 0;
    }

    public static DownloadTaskWorker create() {
        // Always returns a SegmentDownloadTask, whatever the task type.
        return new SegmentDownloadTask();
    }

    public static DownloadTaskWorker createByType(int taskType) {
        if (taskType == DownloadTask.ITEM_TYPE_GAMEAPK) {
            return new FileDownloadTask();
        } else if (taskType == DownloadTask.ITEM_TYPE_VIDEO) {
            return new FileDownloadTask();
        } else
        if (taskType == DownloadTask.ITEM_TYPE_YIYIAPK) {
            return new FileDownloadTask();
        }

        // Any task type other than the three above gets null, so callers must check the result.
        return null;
    }

    protected long getLocalFileLength(String path) {
        long localLen = 0;
        try {
            if (this.task == null || path == null || path.isEmpty()) {
                return localLen;
            }
            File localFile = new File(path);
            if (!localFile.exists()) {
                // A missing file is created empty, so its length below is 0.
                localFile.createNewFile();
            }
            // A non-empty file reports one byte less than its size. A 100-byte file gives 99, and
            // an empty or new file gives 0.
            localLen = Math.max(0, ((localFile.length() > 0) ? localFile.length() - 1 : 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localLen;
    }

    public long parseTotalLength(String contentRange, long defaultlen) {
        Log.d(this.logTag, "getTotalLen:" + contentRange);
        if (contentRange == null) {
            return defaultlen;
        }

        if (contentRange.trim().isEmpty()) {
            return defaultlen;
        }

        // For a header such as "bytes 0-99/1000", the text after the last slash, 1000, is
        // returned. Without any slash the default is used.
        int index = contentRange.indexOf("/");
        if (index == -1) {
            return defaultlen;
        }

        index = contentRange.lastIndexOf("/") + 1;
        String sub = contentRange.substring(index, contentRange.length());

        Log.d(this.logTag, "getTotalLen:" + sub);

        // A non-numeric tail, such as "*", makes Long.valueOf throw NumberFormatException to the
        // caller.
        return Long.valueOf(sub).longValue();
    }

    protected Object executeTask(DownloadTask... params) {
        return null;
    }

    protected HttpURLConnection connectWithRetry(String url, String range, boolean sleep) {
        HttpURLConnection accepted = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // The RANGE header has to be set again on the redirected connection because it is a
            // new request.
            conn.setRequestProperty("RANGE", range);
            int res = conn.getResponseCode();
            // Only HTTP 302 is followed. Other status codes are not checked and go straight on to
            // the length test.
            if (res == HttpURLConnection.HTTP_MOVED_TEMP) {
                // follow a single redirect
                String redirectUrl = conn.getHeaderField("Location");
                conn.disconnect();
                u = new URL(redirectUrl);
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestProperty("RANGE", range);
                res = conn.getResponseCode();
            }
            LogUtil.debug(this.logTag, "retry-responseCode: " + res);

            int len = conn.getContentLength();
            if (this.task != null) {
                if (len > 0) {
                    long space = FileUtils.getAvailableSpace(FileUtils.getFile(this.task.getStrLocalFile()));
                    // Integer division rounds down to whole megabytes. 5,000,000 bytes gives 4,
                    // and anything under 1,048,576 bytes gives 0.
                    int neededMb = len / (1024 * 1024);
                    // The value from getAvailableSpace is cast to int and compared with the
                    // megabyte count. Running short returns null at once with no retry and sets
                    // the task's no-space flag, which the else branch clears on a later attempt.
                    if ((int) space < neededMb) {
                        this.task.setNoMoreStorageSpace(true);
                        ToastUtils.showLongOnMainThread("存储空间不足，请清理空间重试");
                        LogUtil.error(this.logTag, "retry-存储空间不足");
                        conn.disconnect();
                        return null;
                    } else {
                        this.task.setNoMoreStorageSpace(false);
                    }
                }
            }
            Log.d(this.logTag, "retry-CurRequestTotalLen:" + len);
            Log.d(this.logTag, conn.getHeaderFields().toString());

            // A connection is kept only when the server reported a content length. A value of -1,
            // meaning unknown, drops the connection and leads to a retry.
            if (conn.getHeaderFields() != null && len != -1) {
                accepted = conn;
            } else {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // retry up to 5 times unless the task has been stopped
        if (accepted == null && this.retryCount < 5 && !shouldStop()) {
            Log.d(this.logTag, "重试第" + this.retryCount + "次");
            this.retryCount++;
            if (sleep) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }

            accepted = connectWithRetry(url, range, true);
        }

        return accepted;
    }

    public void attachContext(Context ctx) {
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    protected boolean isUrlValid(boolean checkEmpty) {
        if (this.task == null) {
            return false;
        }

        if (this.task.getObjUrl() == null) {
            return false;
        }

        if (checkEmpty) {
            String url = this.task.getObjUrl().trim();
            if (url == null || url.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    public void beginTask() {
        this.retryCount = 0;
        this.updateStatus(DownloadTask.ITEM_STATUS_DOWNLOADING);
        // Reads this.task without a null check, so setTask must be called before beginTask.
        DownloadEventDispatcher.getInstance().sendStartMessage(this.task.getTaskType(), this.task.getId());
    }

    public void updateStatus(int statusCode) {
        if (this.task != null) {
            this.task.setTaskStatus(statusCode);
        }
    }

    public void startTask() {
        onStart();
    }

    protected void onStart() {
    }

    @Override
    protected Object doInBackground(DownloadTask... params) {
        return this.executeTask(params);
    }

    public void cancelTask() {
        if (this.task != null) {
            this.updateStatus(DownloadTask.ITEM_STATUS_CANCELED);
        }

        this.cancelled = true;
    }

    protected String getLocalSavePath() {
        String localFileUrl = null;
        if (this.task != null) {
            localFileUrl = this.task.getLocalCacheFilePath(true);
        }
        Log.d(this.logTag, "LocalSaveLocation:" + localFileUrl);
        return localFileUrl;
    }

    protected String getUrl() {
        return this.task.getObjUrl();
    }

    protected boolean shouldStop() {
        if (this.task == null) {
            return true;
        }

        if (this.cancelled) {
            return this.cancelled;
        }

        boolean shouldStop = false;
        // ITEM_TYPE_YIYIAPK tasks stop on DownloadManager.released. All other types stop on
        // DownloadManager.destroyed.
        if (this.task.getTaskType() == DownloadTask.ITEM_TYPE_YIYIAPK) {
            shouldStop = DownloadManager.released;
        } else {
            shouldStop = DownloadManager.destroyed;
        }

        // Status is consulted only when the global flag has not already stopped work. A canceled,
        // failed or installed task stops even when this worker was never cancelled.
        if (!shouldStop &&
                (this.task.getTaskStatus() == DownloadTask.ITEM_STATUS_CANCELED ||
                this.task.getTaskStatus() == DownloadTask.ITEM_STATUS_ERR ||
                this.task.getTaskStatus() == DownloadTask.ITEM_STATUS_INSTALLED)) {
            shouldStop = true;
        }
        return shouldStop;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }
}
