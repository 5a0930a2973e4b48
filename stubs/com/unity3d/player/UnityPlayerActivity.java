/*
 * Stand-in for the Unity engine's player activity: an empty activity that becomes
 * UnityPlayer.currentActivity when it is created.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		Log.i(UnityPlayer.TAG, "player started in " + getClass().getName());
	}
}
