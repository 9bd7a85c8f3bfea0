/*
 * Builds notifications that reopen MainActivity with a "toPage" extra of 4. It reuses one
 * NotificationCompat.Builder across calls, so each build overwrites the text fields of the
 * previous one.
 */
package com.jz11.myapplication.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;

public class NotificationHelper implements NotificationBuilder {

	protected Context context;

	private PendingIntent contentIntent;

	private Notification notification;

	private NotificationCompat.Builder builder;

	public NotificationHelper(Context context) {
		this.context = context;

		Intent intent = new Intent(context, MainActivity.class);

		// CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity instead of stacking a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("toPage", 4);


		contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

		builder = new NotificationCompat.Builder(context);

	}

	@Override
	public Notification buildNotification(String title, String msg, String ticker) {

		builder.setContentText(msg);

		builder.setContentTitle(title);
		builder.setContentIntent(contentIntent);

		// With a null or empty ticker, the ticker from an earlier build on this shared builder
		// stays set.
		if (ticker != null && !ticker.isEmpty())
			builder.setTicker(ticker);

		builder.setDefaults(64);

		builder.setOnlyAlertOnce(true); // 声音或者震动提示一次

		// Must match the channel id that NotificationHub creates on Android O and later.
		builder.setChannelId("my_package_channel_1");

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setColor(0xFFFD6800);
		}

		builder.setSmallIcon(R.mipmap.ic_launcher);

		notification = builder.build();

		return notification;
	}
}
