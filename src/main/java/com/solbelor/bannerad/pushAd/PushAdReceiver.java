/*
 * Starts PushAdService when the user has opted in, notifications are enabled, the service is not
 * already running and the broadcast is USER_PRESENT. When opt-in or notifications are off and no
 * Unity activity exists, the process is exited.
 */
package com.solbelor.bannerad.pushAd;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbelor.pushad.PushAdSetting;
import com.unity3d.player.UnityPlayer;

public class PushAdReceiver extends BroadcastReceiver {

	private static final String USER_PRESENT_ACTION = "android.intent.action.USER_PRESENT";
	private static final String SERVICE_ACTION = "com.solbelor.bannerad.ACTION_PUSHAD";
	private static final String SERVICE_NAME = "com.solbelor.bannerad.pushAd.PushAdService";

	@Override
	public void onReceive(Context context, Intent intent) {
		PushAdSetting.loadSetting(context);
		PushAdSetting.print("onReceive");
		PushAdSetting.print("isUserEnable=" + PushAdUtil.isUserEnable(context));

		if (PushAdUtil.isUserEnable(context)) {
			PushAdSetting.print("isNotificationEnable="
					+ PushAdSetting.isNotificationEnable);

			if (PushAdSetting.isNotificationEnable) {

				PushAdSetting.print("isServiceRunning=" + isServiceRunning(context));
				// intent.getAction() is dereferenced here, so a broadcast must carry an action.
				if (!isServiceRunning(context)
						&& intent.getAction().equals(USER_PRESENT_ACTION)) {
					Intent i = new Intent();
					i.setAction(SERVICE_ACTION);
					// Setting the package makes this action-based intent resolve only inside this
					// app.
					i.setPackage(context.getPackageName());
					context.startService(i);
				}
			} else {
				// The process exits only when no Unity activity is live, so a running game is not
				// killed.
				if (UnityPlayer.currentActivity == null) {
				System.exit(0);
				}
			}
		} else {
			if (UnityPlayer.currentActivity == null) {
				System.exit(0);
			}
		}
	}

	private boolean isServiceRunning(Context ctx) {
		ActivityManager manager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Services are matched by class name, so SERVICE_NAME must match PushAdService's full
		// class name.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (SERVICE_NAME.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
