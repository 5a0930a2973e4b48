/*
 * Keeps the push-ad state: the user opt-in flag in default preferences, plus the last fetch time
 * and the current ad as JSON files under /sdcard/.gameAd/pushAd. It also schedules the alarm that
 * restarts PushAdService. generatePushAd and generateJsonStringFromPushAd use the same PUSH_AD_
 * keys, so the two must stay in step. The context-free overloads work through
 * UnityPlayer.currentActivity.
 */
package com.solbelor.bannerad.pushAd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbelor.util.IOUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PushAdUtil {

	public static final String INTENT_ACTION_PUSH_ALARM = "com.solbelor.bannerad.pushAd.PUSH_ALARM";

	public static final String INTENT_ACTION_PUSH_SERVICE = "com.solbelor.bannerad.ACTION_PUSHAD";

	public static final String FILE_ROOT = "/sdcard/.gameAd/pushAd/ad.dat";

	public static final String FILE_TIME = "/sdcard/.gameAd/pushAd/time.dat";

	/**
	 * 6 * 60 * 60 * 1000 = 21,600,000 ms, or six hours, which fits in int arithmetic before
	 * widening to long.
	 */
	public static final long UPDATE_INTERVAL = 6 * 60 * 60 * 1000;

	public static final String PUSH_AD_ISEXPIRED = "push_ad_isexpired";
	public static final String PUSH_AD_GAMENAME = "push_ad_gamename";
	public static final String PUSH_AD_PACKAGENAME = "push_ad_packagename";
	public static final String PUSH_AD_DESC = "push_ad_desc";
	public static final String PUSH_AD_ICONLINK = "push_ad_iconlink";
	public static final String PUSH_AD_MARKETLINK = "push_ad_marketlink";
	public static final String PUSH_AD_HTTPLINK = "push_ad_httplink";
	public static final String PUSH_AD_ISNEEDNOTIFICATION = "push_ad_isneednotification";
	public static final String PUSH_AD_BANNERLINK = "push_ad_bannerlink";
	public static final String PUSH_AD_ISAPPEARONCE = "push_ad_isappearonce";
	public static final String PUSH_AD_ISCLEARABLE = "push_ad_isclearable";
	public static final String PUSH_AD_TIME = "push_ad_time";

	public static final String IS_USER_ENABLE = "is_user_enable";

	public static boolean isUserEnable(Context ctx) {
		// Defaults to false, so push ads stay off until the user opts in.
		return DefaultPreferenceUtil.getBoolean(ctx, IS_USER_ENABLE, false);
	}

	public static void setUserEnableResult(Context ctx, boolean isEnable) {
		DefaultPreferenceUtil.setBoolean(ctx, IS_USER_ENABLE, isEnable);
	}

	/**
	 * With no live Unity activity, the flag is not written, and isUserEnable() returns false.
	 */
	public static void setUserEnableResult(boolean isEnable) {
		Log.e("PushAd","setEnable" + (UnityPlayer.currentActivity==null?"null":isEnable));
		if (UnityPlayer.currentActivity != null) {
			setUserEnableResult(UnityPlayer.currentActivity, isEnable);
		}
	}

	public static boolean isUserEnable() {
		if (UnityPlayer.currentActivity != null) {
			return isUserEnable(UnityPlayer.currentActivity);
		} else {
			return false;
		}
	}

	/**
	 * The time is saved before scheduling, so lastPushTime matches this schedule.
	 * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent. am.set fires once, so each fetch
	 * schedules the next one.
	 */
	public static void pushToAlarm(Context ctx) {
		savePushTime();

		Intent intent = new Intent(INTENT_ACTION_PUSH_SERVICE);
		intent.setPackage(ctx.getPackageName());
		PendingIntent sender = PendingIntent.getService(ctx, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		long firstTime = System.currentTimeMillis() + UPDATE_INTERVAL;
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, firstTime, sender);
	}

	/**
	 * Reads the whole file and returns its push_ad_time value. A missing file throws IOException,
	 * and bad JSON or a missing key throws JSONException; both reach the caller.
	 */
	public static long lastPushTime() throws IOException, JSONException {
		File file = new File(FILE_TIME);

		try {
			InputStream in = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			StringBuffer buffer = new StringBuffer();
			String line = null;

			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}

			String jsonString = buffer.toString();
			br.close();

			return getTimeFromJson(jsonString);

		} catch (IOException e) {
			throw e;
		} catch (JSONException e) {
			throw e;
		}

	}

	/**
	 * Writes the current time as {"push_ad_time": millis}. Errors are printed, not thrown.
	 */
	public static void savePushTime() {

		long time = System.currentTimeMillis();

		// ensure dir exist
		File file = new File(FILE_TIME);

		IOUtil.ensureDirExists(file);

		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			BufferedWriter out = new BufferedWriter(new FileWriter(file));

			try {
				String jsonString = initTimeToJsonString(time);

				out.write(jsonString);
			} finally {
				out.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing, unreadable or not valid JSON. Lines are joined
	 * without newlines, which JSON parsing does not need.
	 */
	public static PushAd getBannnerFromFile() {

		PushAd ad = null;
		File file = new File(FILE_ROOT);

		IOUtil.ensureDirExists(file);

		if (file.exists()) {

			try {
				InputStream in = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));

				StringBuffer buffer = new StringBuffer();
				String line = null;

				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}

				String jsonString = buffer.toString();
				br.close();
				ad = generatePushAd(jsonString);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return ad;
	}

	/**
	 * A null ad is ignored. Otherwise the file is deleted and rewritten with the ad's JSON.
	 */
	public static void savePushAd(PushAd ad) {
		if (ad != null) {
			File file = new File(FILE_ROOT);

			IOUtil.ensureDirExists(file);

			try {
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();

				BufferedWriter out = new BufferedWriter(new FileWriter(file));

				try {
					String jsonString = generateJsonStringFromPushAd(ad);

					out.write(jsonString);
				} finally {
					out.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Every key is required, because getString and getBoolean throw JSONException when a key is
	 * absent. The fields are written into pushad.banner, so new PushAd() must supply a non-null
	 * banner.
	 */
	private static PushAd generatePushAd(String jsonString)
			throws JSONException {
		PushAd pushad = new PushAd();

		JSONObject json = new JSONObject(jsonString);

		pushad.isExpired = json.getBoolean(PUSH_AD_ISEXPIRED);
		pushad.banner.gameName = json.getString(PUSH_AD_GAMENAME);
		pushad.banner.packageName = json.getString(PUSH_AD_PACKAGENAME);
		pushad.banner.desc = json.getString(PUSH_AD_DESC);
		pushad.banner.iconLink = json.getString(PUSH_AD_ICONLINK);
		pushad.banner.marketLink = json.getString(PUSH_AD_MARKETLINK);
		pushad.banner.httpLink = json.getString(PUSH_AD_HTTPLINK);
		pushad.banner.isNeedNoti = json.getBoolean(PUSH_AD_ISNEEDNOTIFICATION);
		pushad.banner.bannerLink = json.getString(PUSH_AD_BANNERLINK);
		pushad.banner.isAppearOnce = json.getBoolean(PUSH_AD_ISAPPEARONCE);
		pushad.banner.isCleanAble = json.getBoolean(PUSH_AD_ISCLEARABLE);

		return pushad;
	}

	/**
	 * Writes the same eleven keys that generatePushAd reads back.
	 */
	public static String generateJsonStringFromPushAd(PushAd ad)
			throws JSONException {
		JSONObject json = new JSONObject();

		json.put(PUSH_AD_ISEXPIRED, ad.isExpired);
		json.put(PUSH_AD_GAMENAME, ad.banner.gameName);
		json.put(PUSH_AD_PACKAGENAME, ad.banner.packageName);
		json.put(PUSH_AD_DESC, ad.banner.desc);
		json.put(PUSH_AD_ICONLINK, ad.banner.iconLink);
		json.put(PUSH_AD_MARKETLINK, ad.banner.marketLink);
		json.put(PUSH_AD_HTTPLINK, ad.banner.httpLink);
		json.put(PUSH_AD_ISNEEDNOTIFICATION, ad.banner.isNeedNoti);
		json.put(PUSH_AD_BANNERLINK, ad.banner.bannerLink);
		json.put(PUSH_AD_ISAPPEARONCE, ad.banner.isAppearOnce);
		json.put(PUSH_AD_ISCLEARABLE, ad.banner.isCleanAble);

		return json.toString();
	}

	private static long getTimeFromJson(String jsonString)
			throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		return json.getLong(PUSH_AD_TIME);
	}

	private static String initTimeToJsonString(long time) throws JSONException {
		JSONObject json = new JSONObject();

		json.put(PUSH_AD_TIME, time);

		return json.toString();
	}

}
