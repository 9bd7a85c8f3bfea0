/*
 * Contract for objects that turn a title, message and ticker into a Notification.
 */
package com.jz11.myapplication.notification;

import android.app.Notification;

public interface NotificationBuilder {
	public static final String BUILDER_TAG = "b";
	public Notification buildNotification(String title, String msg, String ticker);
}
