/*
 * Contract between a DownloadTask and its worker, so the manager can start, restart and stop a
 * download without knowing which kind of worker runs it.
 */
package com.jz11.myapplication.download;

import android.content.Context;

/**
 * What a DownloadTask holds of the worker that downloads it; DownloadTaskWorker implements it.
 * The manager starts a task with setTask then beginTask, which marks it running (status 2);
 * cancelTask marks it paused (status 32) and stops the worker.
 */
public interface DownloadHandle {

    void setTask(DownloadTask task);

    void attachContext(Context ctx);

    void beginTask();

    void startTask();

    void cancelTask();
}
