/*
 * Robolectric tests of the two alarm-driven reminders, daily bonus and discount. Scheduling must
 * set one RTC_WAKEUP alarm on the expected day between local hours 8 and 22; firing it must post
 * the notification under its own id with a tap that opens UnityAndroidSystem; and each cancel must
 * remove only its own alarm and notification. fireAlarmDueIn sends the alarm's PendingIntent and
 * idles the main looper, so the receiver has run before assertPosted reads the notification. The
 * last test checks the one-line ticker with its bold prefix.
 */
package com.solbelor.additional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.solbelor.unityandroidsystem.UnityAndroidSystem;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {
	private Activity activity;
	private AlarmManager alarmManager;
	private NotificationManager notificationManager;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void dailyBonusAlarmFiresTomorrowAndPostsItsNotification() throws Exception {
		// pushToAlarm takes no day count, and its alarm is due the next day.
		DailyBonusNotificationManager.pushToAlarm(activity);

		fireAlarmDueIn(1);
		assertPosted(AlarmNotification.DAILY_BONUS_NOTI_ID, "Storm of Darkness",
				"It's time to get your Daily Bonus!");
	}

	@Test
	public void discountAlarmFiresCurDayLaterAndPostsItsNotification() throws Exception {
		// An argument of 2 gives an alarm three days ahead, one more than the count passed.
		DiscountNotificationManager.pushToAlarm(activity, 2);

		fireAlarmDueIn(3);
		assertPosted(AlarmNotification.CUT_OFF_NOTI_ID, "Good News!!!",
				"Sales Promotion! Snap up this game to earn Union Bill and Ether Core!");
	}

	@Test
	public void cancelTakesBackOnlyItsOwnAlarmAndNotification() {
		DailyBonusNotificationManager.pushToAlarm(activity);
		DiscountNotificationManager.pushToAlarm(activity, 0);
		DailyBonusNotificationManager.cancelAlarm(activity);
		// With both set, each cancel must remove exactly one alarm, which shows the two are kept
		// apart.
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
		DiscountNotificationManager.cancelAlarm(activity);
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

		// alert posts at once without an alarm, so the notification cancels below can be checked
		// directly.
		new DailyBonusNotificationReceiver().alert(activity);
		new DiscountNotificationReceiver().alert(activity);
		new DailyBonusNotificationReceiver().cancel(activity);
		assertNull(shadowOf(notificationManager).getNotification(AlarmNotification.DAILY_BONUS_NOTI_ID));
		assertNotNull(shadowOf(notificationManager).getNotification(AlarmNotification.CUT_OFF_NOTI_ID));
		new DiscountNotificationReceiver().cancel(activity);
		assertEquals(0, shadowOf(notificationManager).size());
	}

	@Test
	public void tickerIsOneLineWithTheAddressInBold() {
		// Line breaks become spaces: "Ti\ntle" gives "Ti tle" and "\r\n" gives the two spaces in
		// "a  b"; an empty subject adds nothing, and the bold part "Ti tle: " is 8 characters. A
		// subject goes before the body with one space, and a null title and subject act as empty,
		// leaving ": " of length 2.
		assertTicker("Ti tle: a  b", 8, AlarmNotification.buildTickerMessage("Ti\ntle", "", "a\r\nb"));
		assertTicker("T: sub body", 3, AlarmNotification.buildTickerMessage("T", "sub", "body"));
		assertTicker(": body", 2, AlarmNotification.buildTickerMessage(null, null, "body"));
	}

	/**
	 * Checks the next alarm's type, day of year and local hour, then fires it; with days 1, today
	 * plus one must be the trigger's day.
	 */
	private void fireAlarmDueIn(int days) throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(alarm.getTriggerAtMs());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, days);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(day.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
		int hour = due.get(Calendar.HOUR_OF_DAY);
		assertTrue("hour " + hour, hour >= 8 && hour <= 22);

		// send delivers the broadcast, which runs only when the main looper idles on the next
		// line.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertPosted(int id, String title, String text) {
		Notification notification = shadowOf(notificationManager).getNotification(id);
		assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The ticker is the title, a colon and a space, then the text.
		assertEquals(title + ": " + text, notification.tickerText.toString());
		// A tap opens the game.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityAndroidSystem.class.getName(),
				activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		// The list must be empty once the alarm has fired, so nothing is left or set again for a
		// later day.
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
	}

	private static void assertTicker(String text, int boldEnd, CharSequence ticker) {
		assertEquals(text, ticker.toString());
		// Exactly one StyleSpan, bold, from 0 to boldEnd.
		StyleSpan[] spans = ((Spanned) ticker).getSpans(0, ticker.length(), StyleSpan.class);
		assertEquals(1, spans.length);
		assertEquals(Typeface.BOLD, spans[0].getStyle());
		assertEquals(0, ((Spanned) ticker).getSpanStart(spans[0]));
		assertEquals(boldEnd, ((Spanned) ticker).getSpanEnd(spans[0]));
	}
}
