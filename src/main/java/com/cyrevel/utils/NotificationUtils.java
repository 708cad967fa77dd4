/*
 * Posts and cancels status-bar notifications keyed by caller-chosen string tags. Each tag maps to
 * an integer id in notificationMap. Showing a tag already present reuses its id, so the system
 * replaces the earlier notification, while a new tag takes the next id from idCounter. Cancelling
 * by tag drops the mapping, and cancelling all clears the map without resetting the counter.
 */
package com.cyrevel.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.NotificationCompat;

import com.cyrevel.wisdom.minxue.R;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用的通知栏工具类
 * 
 */
public class NotificationUtils {
	private static volatile NotificationUtils instance = null;
	private Context context;
	private NotificationManager notificationManager = null;
	private HashMap<String, Integer> notificationMap = new HashMap<>();
	private AtomicInteger idCounter;

	public NotificationUtils(Context context) {
		this.context = context;
		idCounter = new AtomicInteger(0);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static void init(Context context) {
		if (instance == null) {
			synchronized (NotificationUtils.class) {
				instance = new NotificationUtils(context);
			}
		}
	}

	/**
	 * An unknown tag finds no id, so the removal does nothing and nothing is cancelled.
	 */
	public void deleteNotification(String notificationTag) {
		Integer notiId = notificationMap.get(notificationTag);
		notificationMap.remove(notificationTag);
		if (notiId != null) {
			notificationManager.cancel(notiId);
		}
	}

	public void deleteAllNotification() {
		notificationMap.clear();
		notificationManager.cancelAll();
	}

	/**
	 * Uses the title as ticker text and posts without sound or vibration.
	 */
	public void displayNotifcation(String notificationTag, String notificationTitle, String notificationContnet) {
		displayNotifcation(notificationTag, notificationTitle, notificationContnet, notificationTitle, false, false);
	}

	public void displayNotifcation(String notificationTag, String notificationTitle, String notificationContnet, String notificationShortContent, boolean needSound, boolean needVibrate) {
		Integer existingId = notificationMap.get(notificationTag);
		// Ids start at 1 because the counter begins at 0 and is incremented before use; e.g. tags
		// "a" then "b" get 1 and 2, and showing "a" again reuses 1.
		int notiId = existingId != null ? existingId : getNotificationId();
		notificationMap.put(notificationTag, notiId);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(notificationTitle)
				.setContentText(notificationContnet)
				.setTicker(notificationShortContent)
				.setWhen(System.currentTimeMillis()).setAutoCancel(false);
		builder.setPriority(Notification.PRIORITY_MAX);
		builder.setSmallIcon(R.drawable.picture_grid_title_chinese);
		Notification notification = builder.build();
		// The assignment replaces the built notification's defaults, and vibrate is then OR-ed on,
		// so both can be active together.
		if (needSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		if (needVibrate) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notificationManager.notify(notiId, notification);
	}

	private int getNotificationId() {
		return idCounter.incrementAndGet();
	}
}
