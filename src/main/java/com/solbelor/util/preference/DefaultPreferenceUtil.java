/*
 * Each call looks up the default preferences afresh, so the two methods share state only through
 * what is stored.
 */
package com.solbelor.util.preference;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class DefaultPreferenceUtil {
	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, defValue);
	}

	public static void setBoolean(Context ctx, String key, boolean value) {
		// commit writes before returning, blocking the caller, and its success result is dropped.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, value).commit();
	}
}
