/*
 * Stand-in for the Unity engine's player, which can't be had here: it keeps the current activity
 * and logs each message sent to a Unity object instead of handing it to a game scene.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
