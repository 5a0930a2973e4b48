/*
 * Stand-in for the AdX install-tracking SDK, which can't be had here: it logs the connection and
 * each event it is handed.
 */
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public class AdXConnect {
	static final String TAG = "AdXConnect";

	public static void getAdXConnectInstance(Context context, boolean isUpdate, int logLevel) {
		Log.i(TAG, "connect " + context.getPackageName() + " update=" + isUpdate);
	}

	public static void getAdXConnectEventInstance(Context context, String event, String data,
			String currency) {
		Log.i(TAG, "event " + event + " data=" + data + " currency=" + currency);
	}
}
