/*
 * Turns the daily-bonus alarm broadcast into a notification, then clears the alarm through
 * DailyBonusNotificationManager.
 */
package com.solbelor.additional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DailyBonusNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				Constants.INTENT_ACTION_DAILY_BONUS_ALARM)) {
			alert(context);

			// The alarm fires once, so clearing it here means pushToAlarm must be called again for
			// a later reminder.
			DailyBonusNotificationManager.cancelAlarm(context);
		}
	}

	public void alert(Context context) {
		String title = "Storm of Darkness";
		String description = "It's time to get your Daily Bonus!";
		AlarmNotification.addDailyBonusNoti(context, title, description);
	}

	public void cancel(Context context) {
		AlarmNotification.cancelDailyBonusNoti(context);
	}
}
