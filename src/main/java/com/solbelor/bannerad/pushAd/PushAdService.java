/*
 * A started service that decides whether to fetch a push ad, fetches it on a worker thread, merges
 * it with the ad saved on disk and posts a notification. Tapping the notification broadcasts to
 * PushAdClickReceiver. onStartCommand compares the last fetch time from PushAdUtil with
 * UPDATE_INTERVAL. When it fetches, it also schedules the next alarm. _isNeedSession decides
 * whether stopSelf runs at once or from run() after the fetch. _ad, _banner and _icon carry state
 * from the fetch into showNotification.
 */
package com.solbelor.bannerad.pushAd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.solbelor.bannerad.load.GameADCache;
import com.solbelor.pushad.PushAdSetting;
import com.solbelor.pushad.R;
import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.ads.model.AdsPackage;
import com.solbelor.rpc.ads.model.GameAdBanner;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class PushAdService extends Service implements Runnable {

	private PushAd _ad;
	private List<GameAdBanner> _list;
	private GameAdBanner _banner;
	private Bitmap _icon;
	/**
	 * Reset on each start. It is true only when a worker thread was launched, and that thread then
	 * stops the service.
	 */
	private boolean _isNeedSession = false;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		PushAdSetting.loadSetting(this);
		
		PushAdSetting.print("onServiceCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int id) {
		PushAdSetting.loadSetting(this);
		PushAdSetting.print("onStartCommand");
		// get push time from json file
		long time = 0;
		boolean isSdcardExist = false;
		_isNeedSession = false;
		
		if(!PushAdSetting.isNotificationEnable){
			stopSelf();
		}else{
			try {
				time = PushAdUtil.lastPushTime();
				isSdcardExist = true;
			} catch (IOException e) {
				e.printStackTrace();
				isSdcardExist = Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
	
			} catch (JSONException e) {
				e.printStackTrace();
				isSdcardExist = false;
			}
	
			if (!isSdcardExist) {
				PushAdSetting.print("No SDCARD");
				stopSelf();
			} else {
				// Test mode shows the saved ad without any network call, so _icon may be null.
				if (PushAdSetting.testMode) {
					_ad = PushAdUtil.getBannnerFromFile();
					showNotification();
				} else {
					if (time == 0) {
						_isNeedSession = true;
						new Thread(this).start();
						PushAdUtil.pushToAlarm(getApplicationContext());
					} else {
						// UPDATE_INTERVAL is 21,600,000 ms. If the last fetch was at T, a new
						// fetch happens only once the current time passes T + 21,600,000.
						if (time
								+ PushAdUtil.UPDATE_INTERVAL < System
								.currentTimeMillis()) {
							_isNeedSession = true;
							new Thread(this).start();
	
							PushAdUtil.pushToAlarm(getApplicationContext());
						}
					}
				}
	
				// A fetch stops the service from its own thread once it is done.
				if (!_isNeedSession) {
					stopSelf();
				}
			}
		}
		// START_NOT_STICKY means the system does not recreate the service if it is killed; the
		// alarm set by pushToAlarm starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * fetch the push ad off the main thread, where Android allows no network, then stop
	 */
	@Override
	public void run() {
		getPushAdDOInBackground();
		stopSelf();
	}

	/*
	 * get push ad base
	 */
	private void getPushAdDOInBackground() {
		int currentHour = Calendar.getInstance()
				.get(Calendar.HOUR_OF_DAY);

		// The fetch runs only from 08:00 to 22:59. For example, at 22:30 the hour is 22 and the
		// fetch passes, while at 23:00 it returns.
		if (currentHour < 8 || currentHour > 22) {
			return;
		}

		Context ctx = getApplicationContext();

		try {
			// device ids are left empty
			String imei = "";
			String imsi = "";
			String language = Locale.getDefault().getDisplayLanguage();
			String country = Locale.getDefault().getCountry();
			int os = Build.VERSION.SDK_INT;
			String packageName = ctx.getPackageName();
			AdsTransport.INSTANCE.isAmazon(PushAdSetting.isAmazonVersion);
			AdsPackage apkg = AdsTransport.INSTANCE.getGameBannerAds(imei, language,
					country, os, packageName, "DEFAULT", imsi);
			_list = apkg.adbanners;

			_ad = PushAdUtil.getBannnerFromFile();
			if (_list == null || _list.size() == 0) {
				_banner = null;
			} else {
				_banner = null;

				// The first banner flagged isNeedNoti is chosen; the others are ignored.
				for (GameAdBanner ab : _list) {
					if (ab.isNeedNoti) {
						_banner = ab;
						break;
					}
				}
			}

			// Merge rules: with no banner and no saved ad, nothing happens. With no banner, the
			// saved ad is reused unchanged. A banner with no saved ad wraps the banner. With both,
			// an ad for a different package is unexpired, while the same package becomes expired
			// if it is appear-once.
			if (_banner == null && _ad == null) {
				return;
			} else if (_banner != null && _ad == null) {
				_ad = new PushAd();
				_ad.banner = _banner;
			} else if (_banner != null && _ad != null) {
				// update
				if (!_ad.banner.packageName.equals(_banner.packageName)) {
					_ad.isExpired = false;
				} else {
					if (_banner.isAppearOnce) {
						_ad.isExpired = true;
					} else {
						_ad.isExpired = false;
					}
				}

				_ad.banner = _banner;
			}

			// is installed
			if (isInstalled(_ad.banner.packageName)) {
				PushAdUtil.savePushAd(_ad);
			} else {
				// download icon
				_icon = getIcon(_ad.banner.iconLink);
				// if the game is not expired, show notification
				if (!_ad.isExpired) {
					// set expired state
					if (_ad.banner.isAppearOnce) {
						_ad.isExpired = true;
					} else {
						_ad.isExpired = false;
					}
					showNotification();
					// save pushAd
					PushAdUtil.savePushAd(_ad);
				}
			}

		} catch (RpcException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean isInstalled(final String targetPackage) {
		boolean ret = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which yields false.
			PackageInfo info = getPackageManager().getPackageInfo(targetPackage,
					0);
			if (info != null) {
				ret = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			ret = false;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/*
	 * show notification
	 */
	@SuppressWarnings("deprecation")
	private void showNotification() {
		PushAdSetting.print("showNotification");
		NotificationManager mnotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification noti = new Notification(R.drawable.banner_notification,
				_ad.banner.gameName, System.currentTimeMillis());

		noti.defaults = Notification.DEFAULT_SOUND;

		// FLAG_AUTO_CANCEL removes the notification when tapped. FLAG_NO_CLEAR also keeps it from
		// being swiped or cleared when the banner is not cleanable.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		if (!_ad.banner.isCleanAble) {
			noti.flags |= Notification.FLAG_NO_CLEAR;
		}
		RemoteViews remoteView = new RemoteViews(getPackageName(),
				R.layout.notification);
		remoteView.setImageViewBitmap(R.id.notification_icon, _icon);
		remoteView.setTextViewText(R.id.notification_title, _ad.banner.gameName);
		remoteView.setTextViewText(R.id.notification_desc, _ad.banner.desc);

		noti.contentView = remoteView;

		// intent
		String marketUrl = _ad.banner.marketLink;
		String httpLink = _ad.banner.httpLink;

		Intent intent = new Intent(PushAdClickReceiver.ACTION_NOTIFICATION_CLICK);
		intent.putExtra(PushAdClickReceiver.DATA_KEY, getPackageName());
		intent.putExtra(PushAdClickReceiver.DATA_MARKETlINK, marketUrl);
		intent.putExtra(PushAdClickReceiver.DATA_HTTPLINK, httpLink);
		intent.putExtra(PushAdClickReceiver.DATA_TAGET_PACKAGE,
				_ad.banner.packageName);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with this ad's links.
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		noti.contentIntent = contentIntent;

		// Id should be unique,otherwise you will only have one notification
		mnotiManager.notify(0, noti);
	}

	/*
	 * get Icon
	 */
	public static Bitmap getIcon(String iconLink) {
		Bitmap cacheIcon = null;

		if (StringUtil.isEmpty(iconLink)) {
			return null;
		}

		String iconName = iconLink.substring(iconLink.lastIndexOf("/") + 1);

		cacheIcon = GameADCache.getIcon(iconName);
		if (cacheIcon == null) {
			cacheIcon = returnBitmap(iconLink);

			GameADCache.saveIcon(iconName, cacheIcon);
		}
		return cacheIcon;
	}

	/**
	 * Returns null on any failure, including a malformed URL, an I/O error or running out of
	 * memory while decoding.
	 */
	private static Bitmap returnBitmap(String url) {
		URL fileUrl = null;
		Bitmap bitmap = null;

		try {
			fileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
