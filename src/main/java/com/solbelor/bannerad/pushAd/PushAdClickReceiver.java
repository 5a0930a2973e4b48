/*
 * Handles the broadcast sent when the user taps a push-ad notification built by PushAdService. It
 * reads the market link, web link and target package from the extras and opens one of them with an
 * ACTION_VIEW activity. Settings are loaded first so that PushAdSetting.isAmazonVersion is current
 * before the store is chosen.
 */
package com.solbelor.bannerad.pushAd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solbelor.pushad.PushAdSetting;
import com.solbelor.rpc.util.StringUtil;

public class PushAdClickReceiver extends BroadcastReceiver {

	public static final String ACTION_NOTIFICATION_CLICK = "com.solbelor.bannerad.PUSH_AD_CLICK";

	public static final String DATA_KEY = "data_key_pn";

	public static final String DATA_MARKETlINK = "data_marketlink";
	public static final String DATA_HTTPLINK = "data_httplink";
	public static final String DATA_TAGET_PACKAGE = "data_targetpackge";

	private static final String CLICK_LOG_EVENT = "ClickNotification";

	@Override
	public void onReceive(Context context, Intent intent) {
		PushAdSetting.loadSetting(context);

		String action = intent.getAction();

		if (ACTION_NOTIFICATION_CLICK.equals(action)) {

			String key = intent.getStringExtra(DATA_KEY);

			// PushAdService stores its own package name under DATA_KEY. Only broadcasts whose key
			// matches this app's package name are acted on.
			if (key.equals(context.getPackageName())) {
				String marketLink = intent
						.getStringExtra(PushAdClickReceiver.DATA_MARKETlINK);
				String httpLink = intent
						.getStringExtra(PushAdClickReceiver.DATA_HTTPLINK);
				String targetPackage = intent
						.getStringExtra(PushAdClickReceiver.DATA_TAGET_PACKAGE);

				toMarketUseFullLink(context, marketLink, httpLink,
						targetPackage);
			}

		}
	}

	/**
	 * Returns false on every path.
	 */
	private boolean toMarketUseFullLink(Context ctx, String marketLink,
			String httplink, String targetPackage) {
		// Amazon builds ignore both links and open the Amazon store page for targetPackage.
		if (PushAdSetting.isAmazonVersion) {
			String url = "http://www.amazon.com/gp/mas/dl/android?p="
					+ targetPackage;
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
			// start an activity from it.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);

		} else {
			if (StringUtil.isNotEmpty(marketLink)) {
				Uri uri = Uri.parse(marketLink);
				Intent it;
				try {
					it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(it);
				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						if (StringUtil.isNotEmpty(httplink)) {
							uri = Uri.parse(httplink);
							it = new Intent(Intent.ACTION_VIEW, uri);
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(it);
						}
					} catch (Exception ex2) {
						ex2.printStackTrace();
					}
				}
			} else if (StringUtil.isNotEmpty(httplink)) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(httplink));
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(it);
			}
		}

		return false;
	}
}
