/*
 * Schedules and cancels one wakeup alarm that broadcasts the daily-bonus action;
 * DailyBonusNotificationReceiver turns that broadcast into the notification.
 */
package com.solbelor.additional;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class DailyBonusNotificationManager {

	private static final long HOURS = 3600000;

	/**
	 * Schedules the alarm for a random hour between about 8:00 and 22:00
	 * of the next day.
	 */
	public static void pushToAlarm(Activity act) {
		int curTime = new Date(System.currentTimeMillis()).getHours();

		// 32 - curTime is the number of hours to tomorrow's 8:00, and the random term adds 0 to
		// 14; at 21:xx this gives 11 to 25 hours.
		int addedTime = (int) (Math.random() * 15) + 32 - curTime;

		long alertTime = System.currentTimeMillis() + addedTime * HOURS;

		Intent intent = new Intent(Constants.INTENT_ACTION_DAILY_BONUS_ALARM);
		// FLAG_CANCEL_CURRENT voids any earlier PendingIntent for this action, so calling again
		// reschedules rather than adding a second alarm.
		PendingIntent sender = PendingIntent.getBroadcast(act, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) act
				.getSystemService(Activity.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, alertTime, sender);
	}

	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(Constants.INTENT_ACTION_DAILY_BONUS_ALARM);
		// AlarmManager.cancel matches on the action and request code, so this rebuilt
		// PendingIntent finds the alarm that pushToAlarm set.
		PendingIntent sender = PendingIntent
				.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

		if (sender != null) {
			am.cancel(sender);
		}
	}

}
