package com.melsarel.library.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 状态栏通知
 */
public class NotificationManagerUtil {

	private static final String CHANNEL_ID = "notify_message";

	/**
	 * Shows a notification that opens an activity when tapped; a later call with the same id
	 * replaces it.
	 */
	public static void showNotification(Context context, Intent intent, int notifyId, int icon,
			String tickerText, String contentTitle, String contentText) {
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notify(context, notifyId, buildNotification(context, pendingIntent, icon, tickerText, contentTitle, contentText, Notification.DEFAULT_SOUND));
	}

	/**
	 * Shows a notification that starts a service when tapped.
	 * @param defaults Notification.DEFAULT_* flags (sound, vibration, lights)
	 */
	public static void showNotificationWithService(Context context, Intent intent, int notifyId,
			String tickerText, String contentTitle, String contentText, int icon, int defaults) {
		PendingIntent pendingIntent = PendingIntent.getService(context, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notify(context, notifyId, buildNotification(context, pendingIntent, icon, tickerText, contentTitle, contentText, defaults));
	}

	private static Notification buildNotification(Context context, PendingIntent pendingIntent, int icon,
			String tickerText, String contentTitle, String contentText, int defaults) {
		return new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon)
				.setTicker(tickerText)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(pendingIntent)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.build();
	}

	private static void notify(Context context, int notifyId, Notification notification) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		manager.notify(notifyId, notification);
	}
}
