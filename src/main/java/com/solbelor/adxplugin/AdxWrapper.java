/*
 * Logs and forwards three tracking calls to AdXConnect: setup, a "Launch" event, and a "Sale"
 * event carrying the given cost in USD.
 */
package com.solbelor.adxplugin;

import android.app.Activity;
import android.util.Log;

import com.AdX.tag.AdXConnect;

public class AdxWrapper {

	public static void init(Activity act) {
		Log.i("ADX", "init");
		AdXConnect.getAdXConnectInstance(act, false, 0);
	}

	public static void launch(Activity act) {
		Log.i("ADX", "lauch");
		AdXConnect.getAdXConnectEventInstance(act, "Launch", "", "");
	}

	public static void sale(Activity act, String cost) {
		Log.i("ADX", "sale");
		AdXConnect.getAdXConnectEventInstance(act, "Sale", cost, "USD");
	}
}
