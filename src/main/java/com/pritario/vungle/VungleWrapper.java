/*
 * Static bridge from Unity to the Vungle publisher SDK. init sets up the shared VunglePub instance
 * with Unity's current activity and registers one listener that turns each SDK ad event into a
 * UnitySendMessage call on the named Unity object. displayAdvert asks that instance to play an ad,
 * and pause and resume pass the activity's lifecycle on to it.
 */
package com.pritario.vungle;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONArray;

public class VungleWrapper {

	public static void init(final String appID,final String unityObjectName) {

		VunglePub.getInstance().init(UnityPlayer.currentActivity, appID);

		VunglePub.getInstance().setEventListener(new EventListener() {
			@Override
			public void onVideoView(boolean isCompletedView, int watchedMs, int totalMs) {
				// Element order is what the Unity side reads: completed flag, watched ms, total
				// ms, e.g. [false,4200,15000].
				JSONArray array = new JSONArray();
				array.put(isCompletedView);
				array.put(watchedMs);
				array.put(totalMs);
				// Forwards the play-through metrics to Unity as a JSON array.
				UnityPlayer.UnitySendMessage(unityObjectName, "OnVungleView", array.toString());
			}
			
			@Override
			public void onCachedAdAvailable() {
				UnityPlayer.UnitySendMessage(unityObjectName, "OnVungleCachedAdAvaliable", "");
			}
			
			@Override
			public void onAdUnavailable(String reason) {
				// The reason text is dropped; Unity gets an empty message.
				UnityPlayer.UnitySendMessage(unityObjectName, "OnVungleAdUnavaliable", "");
			}
			
			@Override
			public void onAdStart() {
				UnityPlayer.UnitySendMessage(unityObjectName, "OnVungleAdStart", "");
			}
			
			@Override
			public void onAdEnd() {
				UnityPlayer.UnitySendMessage(unityObjectName, "OnVungleAdEnd", "");
			}
		});

	}

	public static void displayAdvert() {
		VunglePub.getInstance().playAd();
	}

	public static void pause() {
		VunglePub.getInstance().onPause();
	}

	public static void resume() {
		VunglePub.getInstance().onResume();
	}
}
