/*
 * Stand-in for a Google Analytics tracker: hits wait here until GoogleAnalytics.dispatchLocalHits.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queued hits are only logged on dispatch and are never sent to Google Analytics servers.
 */
public class Tracker {
	private final String trackingId;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		hits.add(hit);
	}

	void dispatch() {
		for (Map<String, String> hit : hits) {
			Log.i(GoogleAnalytics.TAG, "hit " + trackingId + " " + hit);
		}
		hits.clear();
	}
}
