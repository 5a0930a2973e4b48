/*
 * Schedules and cancels the wakeup alarm that broadcasts the discount action, which
 * DiscountNotificationReceiver handles.
 */
package com.solbelor.additional;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class DiscountNotificationManager {
	private static final long HOURS = 3600000;

	public static void pushToAlarm(Activity act, int curDay) {
		int curTime = new Date(System.currentTimeMillis()).getHours();

		// This picks the same hour window as the daily bonus: tomorrow between 8:00 and 22:00.
		int addedTime = (int) (Math.random() * 15) + 32 - curTime;

		// curDay adds whole days. At 10:xx with random 5 and curDay 2, the offset is 32 - 10 + 5 +
		// 48 = 75 hours, so the alarm fires three days later at 13:xx.
		addedTime += 24 * curDay;

		// HOURS is a long, so the product is computed in long arithmetic.
		long alertTime = System.currentTimeMillis() + addedTime * HOURS;

		Intent intent = new Intent(Constants.INTENT_ACTION_DISCOUNT_ALARM);
		PendingIntent sender = PendingIntent.getBroadcast(act, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) act
				.getSystemService(Activity.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, alertTime, sender);
	}

	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(Constants.INTENT_ACTION_DISCOUNT_ALARM);
		PendingIntent sender = PendingIntent
				.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

		if (sender != null) {
			am.cancel(sender);
		}
	}
}
