/*
 * Video-task worker that turns every start into an immediate failure. beginTask first marks the
 * task running through the base class, then sets the error status and sends an error event.
 */
package com.jz11.myapplication.download;

/**
 * Worker for video (m3u8) tasks, which DownloadTaskWorker.create() hands out. Segment downloading
 * is not carried out: a started task ends at once as failed (status 16), so it is never left
 * showing as running.
 */
public class SegmentDownloadTask extends DownloadTaskWorker {

    @Override
    public void beginTask() {
        super.beginTask();
        updateStatus(DownloadTask.ITEM_STATUS_ERR);
        DownloadEventDispatcher.getInstance().sendErrorMessage(this.task.getTaskType(), this.task.getId());
    }
}
