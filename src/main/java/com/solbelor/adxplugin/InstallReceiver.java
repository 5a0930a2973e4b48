/*
 * Hands each broadcast it receives to a new AdXAppTracker, which does all of the handling.
 */
package com.solbelor.adxplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.AdX.tag.AdXAppTracker;

public class InstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		AdXAppTracker adxAppTracker = new AdXAppTracker();
		adxAppTracker.onReceive(context, intent);
	}
}
