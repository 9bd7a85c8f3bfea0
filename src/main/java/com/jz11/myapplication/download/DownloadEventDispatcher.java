/*
 * Relays download lifecycle events from worker code to registered DownloadListener2 objects on the
 * main thread. Each send method packs an event code, the task type and the boxed task id into a
 * Message and posts it to a Handler bound to the main Looper. The event codes are 1 start, 2
 * status, 3 finish and 4 error. handleMessage then calls notifyListeners, which filters listeners
 * by task type. Listeners live in a static list shared by the class, and nothing is posted while
 * that list is empty.
 */
package com.jz11.myapplication.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jz11.myapplication.net.DownloadListener2;

import java.util.ArrayList;

public class DownloadEventDispatcher {
    /**
     * Created lazily by getInstance. The null test is repeated inside the class lock so that a
     * thread which waited on the lock does not build a second instance.
     */
    private static DownloadEventDispatcher instance;

    /**
     * Static, so it is shared by every instance. The constructor assigns a new empty list, so
     * constructing another instance discards every listener registered before.
     */
    private static ArrayList<DownloadListener2> listeners;
    /**
     * Only what values 1 to 4 reach listeners. arg1 carries the task type and obj the task id.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                case 4:
                    DownloadEventDispatcher.this.notifyListeners(msg.what, msg.arg1, msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public DownloadEventDispatcher() {
        listeners = new ArrayList<>();

    }

    public static DownloadEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadEventDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadEventDispatcher();
                }
            }
        }


        return instance;
    }

    /**
     * Task types of 0 or less are dropped. Only listeners whose handlesTaskType(taskType) returns
     * true are called. Events 3 and 4 both go to onTaskEnded.
     */
    public void notifyListeners(int event, int taskType, Object taskId) {
        if (taskType > 0 ) {
            // The list is read when the message is handled, not when it is posted. A listener
            // added after a message was posted but before it is handled still receives that event.
            for (DownloadListener2 l : listeners) {
                if (l!= null && l.handlesTaskType(taskType)) {
                    long id = 0;
                    if (taskId != null) {
                        // taskId must print as a number. Otherwise NumberFormatException is thrown
                        // on the main thread.
                        id = Long.valueOf(taskId.toString());
                    }

                    if (event == 1) {
                        l.onTaskStarted(taskType, id);
                    } else if (event == 3 || event == 4) {
                        l.onTaskEnded(taskType, id);
                    } else if (event == 2) {
                        // Status events pass 0 as the second argument and hand over the original
                        // taskId object instead of the parsed id.
                        l.onTaskUpdated(taskType, 0, taskId);
                    }
                }
            }
        }
    }

    /**
     * hasListeners is checked before the Message is built, so with no listeners the event is
     * dropped rather than queued for later.
     */
    public void sendStartMessage(int taskType, long taskId) {
        if (this.hasListeners()) {
            Message m = new Message();
            m.what = 1;
            m.arg1 = taskType;
            m.obj = taskId;
            if (this.handler != null) {
                this.handler.sendMessage(m);
            }
        }
    }

    public void addListener(DownloadListener2 listener) {
        if (listener != null) {
            // Duplicates are found with equals, so adding an equal listener twice leaves one entry
            // and one callback per event.
            for (int i = 0; i < listeners.size(); i++) {
                if (i >= 0 && listeners.get(i) != null && listeners.get(i).equals(listener)) {
                    return;
                }
            }

            listeners.add(listener);
        }
    }

    /**
     * Event 3 is delivered as onTaskEnded. sendErrorMessage's event 4 reaches the same callback.
     */
    public void sendFinishMessage(int taskType, long taskId) {
        if (this.hasListeners()) {
            Message m = new Message();
            m.what = 3;
            m.arg1 = taskType;
            m.obj = taskId;
            if (this.handler != null) {
                this.handler.sendMessage(m);
            }
        }
    }

    public void removeListener(DownloadListener2 listener) {
        if (listener != null) {
            for (int i = 0; i < listeners.size(); i++) {
                if (i >= 0 && listeners.get(i) != null && listeners.get(i).equals(listener)) {
                    // Removes every equal entry. The i-- steps back so that the element shifted
                    // into slot i is checked next. For [A, B, B], removing B at index 1 brings i
                    // back to 0, then to 1, where the second B now sits.
                    listeners.remove(i--);
                }
            }

        }
    }

    protected boolean hasListeners() {
        return listeners != null && !listeners.isEmpty();
    }

    public void sendErrorMessage(int taskType, long taskId) {
        if (this.hasListeners()) {
            Message m = new Message();
            m.what = 4;
            m.arg1 = taskType;
            m.obj = taskId;
            if (this.handler != null) {
                this.handler.sendMessage(m);
            }
        }
    }

    public void sendStatusMessage(int taskType, long taskId) {
        if (this.hasListeners()) {
            Message m = new Message();
            m.what = 2;
            m.arg1 = taskType;
            m.obj = taskId;
            if (this.handler != null) {
                this.handler.sendMessage(m);
            }
        }
    }
}
