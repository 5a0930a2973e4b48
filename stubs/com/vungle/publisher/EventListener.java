/*
 * Stand-in for the video-ad SDK's event callbacks, which can't be had here.
 */
package com.vungle.publisher;

public interface EventListener {
	void onVideoView(boolean isCompletedView, int watchedMs, int totalMs);

	void onCachedAdAvailable();

	void onAdUnavailable(String reason);

	void onAdStart();

	void onAdEnd();
}
