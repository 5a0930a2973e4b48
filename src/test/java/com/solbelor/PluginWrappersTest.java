/*
 * Robolectric tests of three plugin wrappers that check their effects only through log lines under
 * fixed tags: the video ad wrapper's messages to Unity and its own calls, the install tracking
 * events, and an analytics hit. setUp builds a UnityPlayerActivity before each test, and tearDown
 * resets the static UnityPlayer.currentActivity so no test inherits an activity from an earlier
 * one.
 */
package com.solbelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pritario.vungle.VungleWrapper;
import com.solbelor.adxplugin.AdxWrapper;
import com.solbelor.gawrapper.GAUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginWrappersTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Cleared after the activity is built, so the lists compared hold only lines logged during
		// the test itself.
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		UnityPlayer.currentActivity = null;
	}

	@Test
	public void videoAdEventsReachTheUnityObject() {
		VungleWrapper.init("app-id", "Ads");
		// Idles the main looper so the work init posted has run before the ad is displayed.
		shadowOf(Looper.getMainLooper()).idle();
		VungleWrapper.displayAdvert();
		VungleWrapper.pause();
		VungleWrapper.resume();

		// Each Unity message is object.method(arguments), with the object name given to init as
		// the prefix, here "Ads".
		assertEquals(Arrays.asList("Ads.OnVungleCachedAdAvaliable()", "Ads.OnVungleAdStart()",
				"Ads.OnVungleView([true,15000,15000])", "Ads.OnVungleAdEnd()"), logs(UnityPlayer.TAG));
		assertEquals(Arrays.asList("init app-id", "playAd", "onPause", "onResume"), logs("VunglePub"));
	}

	@Test
	public void installTrackingSendsLaunchSaleAndTheReferrer() {
		AdxWrapper.init(activity);
		AdxWrapper.launch(activity);
		AdxWrapper.sale(activity, "0.99");
		// The referrer arrives as a broadcast, so it is delivered only once the looper idles
		// below.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();

		// Launch goes out with empty data and currency, while Sale adds USD to the amount passed.
		assertEquals(Arrays.asList("connect com.solbelor.sod update=false",
				"event Launch data= currency=", "event Sale data=0.99 currency=USD",
				"install referrer utm_source=test"), logs("AdXConnect"));
	}

	@Test
	public void analyticsEventIsDispatchedAtOnce() {
		GAUtil.OnStart(activity);
		GAUtil.recordEvent(activity, "battle", "win", "stage 3", 120);
		GAUtil.OnStop(activity);

		// The hit carries the four recordEvent arguments as category, action, label and value.
		assertEquals(Arrays.asList("start com.unity3d.player.UnityPlayerActivity",
				"hit UA-00000000-0 {category=battle, action=win, label=stage 3, value=120}",
				"stop com.unity3d.player.UnityPlayerActivity"), logs("GoogleAnalytics"));
	}

	/**
	 * Collects just the message text of each line logged under the tag, in logging order.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
