/*
 * Turns the discount alarm broadcast into a notification under the cut-off id, then clears the
 * alarm through DiscountNotificationManager.
 */
package com.solbelor.additional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DiscountNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Constants.INTENT_ACTION_DISCOUNT_ALARM)) {
			alert(context);

			// The alarm fires once, so a further alert needs another pushToAlarm call.
			DiscountNotificationManager.cancelAlarm(context);
		}
	}

	public void alert(Context context) {
		String title = "Good News!!!";
		String description = "Sales Promotion! Snap up this game to earn Union Bill and Ether Core!";
		AlarmNotification.addCutOffNoti(context, title, description);
	}

	public void cancel(Context context) {
		AlarmNotification.cancelCutOffNoti(context);
	}


}
