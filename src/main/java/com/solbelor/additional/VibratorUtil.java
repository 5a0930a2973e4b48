/*
 * Vibrates the device for the given milliseconds, looking up the vibrator service once and reusing
 * it on later calls.
 */
package com.solbelor.additional;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
	private static Vibrator v = null;

	public static void shake(Context context, long millisecond) {
		if (v == null) {
			v = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (v != null) {
			v.vibrate(millisecond);
		}
	}

}
