package com.solbelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.pritario.vungle.VungleWrapper;
import com.solbelor.additional.DailyBonusNotificationManager;
import com.solbelor.additional.UuidUtil;
import com.solbelor.gawrapper.GAUtil;
import com.solbelor.unityandroidsystem.UnityAndroidSystem;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's part and no more. It launches the game's activity as Android does, then
 * makes a few of the calls that a Unity script makes, printing each result and what reaches Unity.
 * It asserts nothing. Run it with: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
	@Test
	public void play() {
		// Log output goes to the console, so what the plugins send to Unity is printed with the
		// results.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(UnityAndroidSystem.class).setup();
		// Starting UnityAndroidSystem makes it the current activity, which the static calls below
		// use.
		Activity unity = UnityPlayer.currentActivity;

		System.out.println("installation id: " + UuidUtil.getMyUUID(unity));
		System.out.println("isInstalled(" + unity.getPackageName() + "): "
				+ UnityAndroidSystem.isInstalled(unity.getPackageName()));
		// The query form is taken too; the package name is read from its id= part.
		System.out.println("isInstalled(id=com.example.absent&hl=en): "
				+ UnityAndroidSystem.isInstalled("id=com.example.absent&hl=en"));
		System.out.println("osVersion: " + UnityAndroidSystem.osVersion());

		DailyBonusNotificationManager.pushToAlarm(unity);
		AlarmManager alarmManager = (AlarmManager) unity.getSystemService(Context.ALARM_SERVICE);
		System.out.println("daily bonus reminder at: "
				+ new Date(shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime));

		VungleWrapper.init("example-app", "VideoAds");
		// Runs what init posted to the main looper, so the ad is ready before it is shown.
		shadowOf(Looper.getMainLooper()).idle();
		VungleWrapper.displayAdvert();

		GAUtil.recordEvent(unity, "example", "start", "UnityGameExample", 1);
	}
}
