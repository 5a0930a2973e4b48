/*
 * Posts and cancels two status-bar notifications under fixed ids. Both add methods build them the
 * same way: tapping opens UnityAndroidSystem and dismisses the notification, the ticker is a
 * bolded line from buildTickerMessage, and each gets a green LED blinking 500 ms on and 2000 ms
 * off, vibration and the system notification sound. Posting again under an id replaces what is
 * shown there, and each cancel method removes only its own id.
 */
package com.solbelor.additional;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.solbelor.unityandroidsystem.UnityAndroidSystem;

public class AlarmNotification {
	/**
	 * Each add method and its cancel method share one of these ids, which is how a cancel finds
	 * the right notification.
	 */
	public static final int DAILY_BONUS_NOTI_ID = 1001;
	public static final int CUT_OFF_NOTI_ID = 1002;

	public static void addDailyBonusNoti(Context context, String title,
			String description) {

		Intent intent = new Intent(context, UnityAndroidSystem.class);
		// NEW_TASK lets a receiver's non-activity context start the activity; CLEAR_TOP reuses an
		// instance already in the task, finishing those above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		// With an empty subject the ticker reads "title: description" with "title: " in bold.
		CharSequence tickerText = buildTickerMessage(title, "", description);

		Notification notification = new Notification(R.drawable.ic_launcher,
				tickerText, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, description,
				pendingIntent);
		notification.flags = notification.flags
				| Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 500;
		notification.ledOffMS = 2000;
		String ringtone = "content://settings/system/notification_sound";
		boolean needVibrate = true;
		if (needVibrate) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// The ringtone string is never empty here, so the sound is always the system default
		// notification sound.
		notification.sound = TextUtils.isEmpty(ringtone) ? null : Uri
				.parse(ringtone);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(DAILY_BONUS_NOTI_ID, notification);
	}

	public static void addCutOffNoti(Context context, String title,
			String description) {

		// Opens the game's activity, as the daily bonus notification does.
		Intent intent = new Intent(context, UnityAndroidSystem.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		CharSequence tickerText = buildTickerMessage(title, "", description);

		Notification notification = new Notification(R.drawable.ic_launcher,
				tickerText, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, description,
				pendingIntent);
		notification.flags = notification.flags
				| Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 500;
		notification.ledOffMS = 2000;
		String ringtone = "content://settings/system/notification_sound";
		boolean needVibrate = true;
		if (needVibrate) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notification.sound = TextUtils.isEmpty(ringtone) ? null : Uri
				.parse(ringtone);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(CUT_OFF_NOTI_ID, notification);
	}

	public static void cancelDailyBonusNoti(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(DAILY_BONUS_NOTI_ID);
	}

	public static void cancelCutOffNoti(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(CUT_OFF_NOTI_ID);
	}

	/**
	 * Joins address, subject and body into one line, turning newlines and carriage returns into
	 * spaces, and bolds the address through its ": ". For example "A", "", "x\ny" gives "A: x y"
	 * with offset 3, so "A: " is bold; a null address leaves only ": " bold.
	 */
	public static CharSequence buildTickerMessage(final String address,
			String subject, String body) {
		String displayAddress = (address == null) ? "" : address.replace('\n',
				' ').replace('\r', ' ');

		final StringBuilder buf = new StringBuilder(displayAddress);
		buf.append(':').append(' ');

		int offset = buf.length();

		// A null or empty subject is skipped along with its trailing space.
		if (!TextUtils.isEmpty(subject)) {
			subject = subject.replace('\n', ' ').replace('\r', ' ');
			buf.append(subject);
			buf.append(' ');
		}

		if (!TextUtils.isEmpty(body)) {
			body = body.replace('\n', ' ').replace('\r', ' ');
			buf.append(body);
		}

		SpannableString spanText = new SpannableString(buf.toString());
		spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanText;
	}
}
