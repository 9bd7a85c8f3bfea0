/*
 * Downloads one task's file on the thread pool and reports through DownloadEventDispatcher.
 * beginTask marks the task running and launches executeTask once. executeTask connects, chooses to
 * resume or restart from the response code, and streams the body into the file while updating
 * progress and rate. It ends as finished, paused or failed. A status message goes out at the start
 * and then about once a second; the finish message is sent from onPostExecute, while errors and
 * stops are reported from the worker thread. The task field and shouldStop, both from
 * DownloadTaskWorker, are the state shared with the manager.
 */
package com.jz11.myapplication.download;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * Worker for task types 1, 2 and 4: fetches the task's URL over HTTP into its local file. A partial
 * file is resumed with a range request from getLocalFileLength, which starts one byte early, so
 * the last local byte is written again and a complete file still gets a valid answer. Each
 * instance runs once; the manager makes a new worker for every start.
 */
public class FileDownloadTask extends DownloadTaskWorker {
    /**
     * Stops onStart from launching a second download, however often startTask is called on this
     * instance.
     */
    private boolean launched;

    /**
     * The manager starts a task with beginTask, which marks it running; the worker then launches
     * itself.
     */
    @Override
    public void beginTask() {
        super.beginTask();
        startTask();
    }

    /**
     * The manager's timer also calls startTask every 2 s while the task runs, so the download is
     * launched only on the first call. The pool lets several tasks download at once.
     */
    @Override
    protected void onStart() {
        if (!launched && this.task != null) {
            launched = true;
            // The task is also passed as the parameter, but executeTask reads this.task instead.
            executeOnExecutor(THREAD_POOL_EXECUTOR, this.task);
        }
    }

    @Override
    protected Object executeTask(DownloadTask... params) {
        // When the URL is invalid the path is never looked up, so it fails the same way as a
        // missing path.
        String path = isUrlValid(true) ? getLocalSavePath() : null;
        if (path == null || path.isEmpty()) {
            onFailed();
            return null;
        }
        // Creates any missing parent directories before RandomAccessFile opens the file.
        new File(path).getParentFile().mkdirs();
        // Example: a start of 999 sends the header bytes=999-, which asks for byte 999 through the
        // end.
        long start = getLocalFileLength(path);

        // A null connection means no attempt succeeded; shouldStop tells a pause apart from a
        // network failure.
        HttpURLConnection conn = connectWithRetry(getUrl(), "bytes=" + start + "-", false);
        if (conn == null) {
            if (shouldStop()) {
                onStopped();
            } else {
                onFailed();
            }
            return null;
        }

        RandomAccessFile out = null;
        InputStream in = null;
        try {
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                // The total length is read from Content-Range, with start plus the body length as
                // the fallback. Example: start 999 and a 4001-byte body give 5000.
                this.task.setTotalLen(parseTotalLength(conn.getHeaderField("Content-Range"), start + conn.getContentLength()));
            } else if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the range and sends the whole file, so it is written from the
                // start.
                start = 0;
                this.task.setSupportRangeDown(false);
                this.task.setTotalLen(conn.getContentLength());
            } else {
                Log.e(this.logTag, "responseCode: " + code);
                onFailed();
                return null;
            }

            out = new RandomAccessFile(path, "rw");
            // Truncates the file to start, which drops anything past the resume point. For a 200
            // answer it empties the file, so no old bytes remain beyond what is written.
            out.setLength(start);
            out.seek(start);
            in = conn.getInputStream();

            long progress = start;
            this.task.setDownloadProgress(progress);
            this.task.setCurLen(progress);
            // The first status event goes out before any data arrives, so listeners see the resume
            // position.
            sendStatus();

            // Progress counts bytes in the file rather than bytes received, because it starts at
            // start.
            byte[] buffer = new byte[8192];
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked after each read, before writing, so a paused worker writes nothing once
                // a new one may have taken the file over.
                if (shouldStop()) {
                    break;
                }
                out.write(buffer, 0, n);
                progress += n;
                windowBytes += n;
                this.task.setDownloadProgress(progress);
                this.task.setCurLen(progress);

                long now = System.currentTimeMillis();
                // The rate is measured over windows of at least one second, and the window is
                // reset after each report.
                if (now - windowStart >= 1000) {
                    // In KB/s, the unit getStatus and getTotalSpeed expect.
                    this.task.setRate(windowBytes * 1000 / 1024 / (now - windowStart));
                    windowStart = now;
                    windowBytes = 0;
                    sendStatus();
                }
            }

            // The stop check comes first, so a pause after the last read counts as stopped rather
            // than finished.
            if (shouldStop()) {
                onStopped();
            } else if (progress >= this.task.getTotalLen()) {
                // Finished in onPostExecute, on the main thread after the status messages sent so
                // far, so no listener sees a finished task in a status event.
                return Boolean.TRUE;
            } else {
                // The body ended before the announced length.
                onFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception that follows a pause, for example from an interrupted read, is reported
            // as a stop rather than an error.
            if (shouldStop()) {
                onStopped();
            } else {
                onFailed();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // conn cannot be null here, because the null case returned earlier.
            conn.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object finished) {
        // Only a completed download returns TRUE; every null result has already reported its own
        // outcome.
        if (finished != null) {
            this.task.setRate(0);
            updateStatus(DownloadTask.ITEM_STATUS_FINISHED);
            DownloadEventDispatcher.getInstance().sendFinishMessage(this.task.getTaskType(), this.task.getId());
        }
    }

    private void sendStatus() {
        DownloadEventDispatcher.getInstance().sendStatusMessage(this.task.getTaskType(), this.task.getId());
    }

    private void onFailed() {
        this.task.setRate(0);
        updateStatus(DownloadTask.ITEM_STATUS_ERR);
        DownloadEventDispatcher.getInstance().sendErrorMessage(this.task.getTaskType(), this.task.getId());
    }

    /**
     * A pause or delete has already set the status. A stop that left the task running (the
     * manager was released or destroyed) marks it paused, unless a newer worker owns the task.
     */
    private void onStopped() {
        // getDownloadObj() == this confirms that this worker is still the task's current one.
        if (this.task != null && this.task.getTaskStatus() == DownloadTask.ITEM_STATUS_DOWNLOADING
                && this.task.getDownloadObj() == this) {
            this.task.setRate(0);
            updateStatus(DownloadTask.ITEM_STATUS_CANCELED);
            sendStatus();
        }
    }
}
