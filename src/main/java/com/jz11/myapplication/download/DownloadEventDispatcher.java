package com.jz11.myapplication.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jz11.myapplication.net.DownloadListener2;

import java.util.ArrayList;

/**
 * Singleton that posts events to the main looper, so listeners run on the main thread. The
 * constructor replaces the static listener list, so a second instance drops every registered
 * listener.
 */
public class DownloadEventDispatcher {
    private static DownloadEventDispatcher instance;

    private static ArrayList<DownloadListener2> listeners;
    /**
     * Only what values 1 to 4 reach listeners. arg1 carries the id and obj the value.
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
     * Ids of 0 or less are dropped. Only listeners whose applyTintColor(resId) returns true are
     * called. Types 3 and 4 both go to onTotal.
     */
    public void notifyListeners(int type, int resId, Object msg) {
        if (resId > 0 ) {
            for (DownloadListener2 l : listeners) {
                if (l!= null && l.applyTintColor(resId)) {
                    long len = 0;
                    if (msg != null) {
                        // msg must print as a number. Otherwise NumberFormatException is thrown on
                        // the main thread.
                        len = Long.valueOf(msg.toString());
                    }

                    if (type == 1) {
                        l.onProgress(resId, len);
                    } else if (type == 3 || type == 4) {
                        l.onTotal(resId, len);
                    } else if (type == 2) {
                        l.onEvent2(resId, 0, msg);
                    }
                }
            }
        }
    }

    /**
     * The send methods drop the event if no listener is registered at send time.
     */
    public void sendProgressMessage(int imgid, long progress) {
        if (this.hasListeners()) {
            Message m = new Message();
            m.what = 1;
            m.arg1 = imgid;
            m.obj = progress;
            if (this.handler != null) {
                this.handler.sendMessage(m);
            }
        }
    }

    /**
     * Null and equal listeners are ignored, so each listener is called once per event.
     */
    public void addListener(DownloadListener2 listener) {
        if (listener != null) {
            for (int i = 0; i < listeners.size(); i++) {
                if (i >= 0 && listeners.get(i) != null && listeners.get(i).equals(listener)) {
                    return;
                }
            }

            listeners.add(listener);
        }
    }

    public void sendFinishMessage(int imgid, long total) {
        if (this.hasListeners()) {
            Message m = new Message();
            m.what = 3;
            m.arg1 = imgid;
            m.obj = total;
            if (this.handler != null) {
                this.handler.sendMessage(m);
            }
        }
    }

    public void removeListener(DownloadListener2 listener) {
        if (listener != null) {
            for (int i = 0; i < listeners.size(); i++) {
                if (i >= 0 && listeners.get(i) != null && listeners.get(i).equals(listener)) {
                    // Stepping i back checks the element that shifted into this slot, so equal
                    // listeners next to each other are all removed.
                    listeners.remove(i--);
                }
            }

        }
    }

    protected boolean hasListeners() {
        return listeners != null && !listeners.isEmpty();
    }

    public void sendErrorMessage(int imgid, long info) {
        if (this.hasListeners()) {
            Message m = new Message();
            m.what = 4;
            m.arg1 = imgid;
            m.obj = info;
            if (this.handler != null) {
                this.handler.sendMessage(m);
            }
        }
    }

    public void sendStatusMessage(int imgid, long status) {
        if (this.hasListeners()) {
            Message m = new Message();
            m.what = 2;
            m.arg1 = imgid;
            m.obj = status;
            if (this.handler != null) {
                this.handler.sendMessage(m);
            }
        }
    }
}
