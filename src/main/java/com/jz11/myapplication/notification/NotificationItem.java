/*
 * Mutable record that NotificationHub keeps for each (type, key) pair. It holds the builder that
 * renders the notification, the system id assigned on first show and the last Notification built.
 * A notifyId of 0 marks an item that has not yet been given an id, and NotificationHub's cancel
 * skips such items.
 */
package com.jz11.myapplication.notification;

import android.app.Notification;

public class NotificationItem {

	private NotificationBuilder builder = null;
	private int notifyId = 0;
	private Notification notification;
    private int key = 0;
    private int type = 0;

	public NotificationItem() {
		notifyId = 0;
		builder = null;
		notification = null;
	}

    public int getType() {
        return type;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBuilder(NotificationBuilder builder) {
        this.builder = builder;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public NotificationBuilder getBuilder() {
		return builder;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public Notification getNotification() {
		return notification;
	}

    /**
     * Used only for the debug log line when NotificationHub cancels an item.
     */
    @Override
    public String toString() {
        return "NotificationBuilderItem [notifibuilder=" + builder + ", notifiID=" + notifyId + ", notification=" + notification + ", type=" + type + ", key=" + key + "]";
    }
}
