/*
 * Passes the activity to Installation.id and returns its result unchanged.
 */
package com.solbelor.additional;

import android.app.Activity;

public class UuidUtil {
	public static String getMyUUID(Activity act) {
		return Installation.id(act);
	}
}
