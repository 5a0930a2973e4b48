/*
 * Sends Google Analytics event hits and reports activity start and stop. Trackers are created on
 * first request for each TrackerName and kept in a static map shared by all callers. Both
 * getTracker methods are synchronized, so two threads can't both miss the map and build two
 * trackers for one name. recordEvent always uses the APP_TRAKCER tracker, sends one event and then
 * asks for queued hits to be dispatched right away.
 */
package com.solbelor.gawrapper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GAUtil {
	public enum TrackerName {
	  APP_TRAKCER,
	  GLOBAL_TRAKCER,
	  ECOMMERCE_TRACKER, 
	}
	
	private static HashMap<TrackerName, Tracker> mTrackers;
	// Google Analytics tracking id.
	private static final String ID = "UA-00000000-0";
	
	public static void OnStart(Activity act){
		GoogleAnalytics.getInstance(act).reportActivityStart(act);			
	}
	
	public static void OnStop(Activity act){
		GoogleAnalytics.getInstance(act).reportActivityStop(act);
	}
	
	static{
		mTrackers = new HashMap<TrackerName, Tracker>();
	}
	
	static synchronized Tracker getTracker(Context ctx){
		return getTracker(ctx, TrackerName.APP_TRAKCER);
	}
	
	/**
	 * All three branches build a tracker from the same ID, so the names differ only as map keys:
	 * each name gets its own Tracker on first call and that same instance on every later call.
	 */
	static synchronized Tracker getTracker(Context ctx, TrackerName trackerId){
		if(!mTrackers.containsKey(trackerId)){
			GoogleAnalytics ga = GoogleAnalytics.getInstance(ctx);
			Tracker t = null;
			if(trackerId == TrackerName.APP_TRAKCER){
				t = ga.newTracker(ID);
				mTrackers.put(trackerId, t);
			}
			else if(trackerId == TrackerName.GLOBAL_TRAKCER){
				t = ga.newTracker(ID);
				mTrackers.put(trackerId, t);
			}
			else{
				t = ga.newTracker(ID);
				mTrackers.put(trackerId, t);
			}
		}
		
		return mTrackers.get(trackerId);
	}
	
	public static void recordEvent(Context ctx, String category, String action, String label, long value){
		Tracker tracker = getTracker(ctx);
		// Build and send an Event.
		tracker.send(new HitBuilders.EventBuilder()
		      .setCategory(category)
		      .setAction(action)
		      .setLabel(label)
		      .setValue(value)
		      .build());		
		
		// Pushes queued hits now instead of waiting for the periodic dispatch.
		GoogleAnalytics.getInstance(ctx).dispatchLocalHits();
	}
}
