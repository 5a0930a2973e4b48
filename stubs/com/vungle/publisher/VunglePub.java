/*
 * Stand-in for the video-ad SDK, which can't be had here. init caches one ad, told to the
 * listener on the main thread; playAd plays it through at once, or reports it unavailable before
 * init. Each call is logged.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VunglePub {
	private static final String TAG = "VunglePub";
	private static final int AD_LENGTH_MS = 15000;
	private static final VunglePub INSTANCE = new VunglePub();

	private EventListener listener;
	private boolean initialized;

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
		Log.i(TAG, "init " + appId);
		initialized = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCachedAdAvailable();
				}
			}
		});
	}

	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	public void playAd() {
		Log.i(TAG, "playAd");
		if (listener == null) {
			return;
		}
		if (!initialized) {
			listener.onAdUnavailable("not initialized");
			return;
		}
		// Unlike the real SDK, these callbacks all run on the calling thread before playAd
		// returns.
		listener.onAdStart();
		listener.onVideoView(true, AD_LENGTH_MS, AD_LENGTH_MS);
		listener.onAdEnd();
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}
}
