/*
 * Process-wide registry that maps a (type, key) pair to a NotificationItem holding its builder,
 * assigned system id and last notification. Callers first register a builder with setBuilder, then
 * call show, which assigns an id once per item and posts or replaces that notification. cancel
 * removes matching items and their system notifications. A key of 0 in lookups matches every key
 * of the type. The NotificationManager is fetched lazily on the first show, so cancel before any
 * show only removes items.
 */
package com.jz11.myapplication.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NotificationHub {

    /**
     * Holder class: the instance is only created when
     * {@link #getInstance} is first called.
     */
    private static class SingletonHolder {
        private final static NotificationHub instance = new NotificationHub();
    }

    public static NotificationHub getInstance() {
        return SingletonHolder.instance;
    }

    private List<NotificationItem> items = new ArrayList<NotificationItem>();
    private int nextNotifyId = 1000;
    private NotificationManager notificationManager = null;

    private NotificationHub() {

    }

    public static void cancel(int type) {
        cancel(type, 0);
    }

    /**
     * Loops until findItem finds nothing. With key 0 this removes every item of the type, each
     * cancelled only if it was ever given an id.
     */
    public static void cancel(int type, int key) {
        NotificationItem item;
        do {
            item = getInstance().findItem(type, key);
            if (item == null)
                break;

            Log.d("MyNotificationManager", "cancel item:" + item.toString());
            if (getInstance().notificationManager != null && item != null && item.getNotifyId() > 0) {
                getInstance().notificationManager.cancel(item.getNotifyId());
            }
            getInstance().items.remove(item);
        } while (item != null);
    }

    public static void show(Context context, String title, String msg, String ticker, int type, int key) {
        NotificationHub.getInstance().showNotification(context, title, msg, ticker, type, key);
    }

    public static void setBuilder(NotificationBuilder builder, int type) {
        setBuilder(builder, type, 0);
    }

    /**
     * Unlike findItem, this loop needs an exact key match. An item that already has both a builder
     * and a posted notification is kept. Otherwise the first match is replaced by a new item at
     * the end of the list.
     */
    public static void setBuilder(NotificationBuilder builder, int type, int key) {
        final NotificationHub mgr = NotificationHub.getInstance();
        //builder已经设置过时，不需要重新设置
        for (int i = 0; i < mgr.items.size(); ++i) {
            if (mgr.items.get(i).getType() == type && mgr.items.get(i).getKey() == key) {
                if (mgr.items.get(i).getBuilder() != null && mgr.items.get(i).getNotification() != null) {
                    return;
                } else {
                    mgr.items.remove(i);
                    break;
                }
            }
        }
        NotificationItem item = new NotificationItem();
        item.setBuilder(builder);
        item.setType(type);
        item.setKey(key);
        mgr.items.add(item);
    }

    private void showNotification(Context context, String title, String msg, String ticker, int type, int key) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The channel is registered on every show call, using the same id that NotificationHelper
        // sets.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_package_channel_1";
            String channelName = "my_package_channel";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("my_package_first_channel");
            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationItem builderItem = findItem(type, key);
        if (builderItem != null && builderItem.getBuilder() != null) {

            NotificationBuilder builder = builderItem.getBuilder();

            int notifyId = builderItem.getNotifyId();
            // The id is assigned once per item, so later shows with the same type and key replace
            // the existing notification.
            if (notifyId == 0) {
                notifyId = nextId();
                builderItem.setNotifyId(notifyId);
            }

            Notification nofity = builder.buildNotification(title, msg, ticker);
            builderItem.setNotification(nofity);
            notificationManager.notify(notifyId, nofity);

        } else {
            Log.e("MyNotificationManager", "builder is null, please setMyNotificationBuilder first");
        }
    }

    public static boolean isShowing(int type) {
        return isShowing(type, 0);
    }

    /**
     * True for any registered item, even one whose notification was never shown.
     */
    public static boolean isShowing(int type, int key) {
        return getInstance().findItem(type, key) != null;
    }

    private NotificationItem findItem(int type, int key) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getType() == type && (items.get(i).getKey() == key || key == 0)) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Ids cycle from 1001 up to 1049, then 1000, then 1001 again. This gives 50 distinct ids,
     * reused after wraparound.
     */
    protected int nextId() {
        nextNotifyId++;
        if (nextNotifyId >= 1050) nextNotifyId = 1000;
        return nextNotifyId;
    }

    protected void removeItems(int type, int key) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getType() == type && (items.get(i).getKey() == key || key == 0)) {
                items.remove(i);
            }
        }
    }
}
