/*
 * Holds push-ad settings as static flags read from the app manifest's meta-data, plus a log helper
 * and a sample ad. Until loadSetting runs, the flags keep their defaults: not Amazon,
 * notifications on, test mode off. test builds a PushAd with fixed banner values, logs its JSON
 * form and saves it through PushAdUtil.
 */
package com.solbelor.pushad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.solbelor.bannerad.pushAd.PushAd;
import com.solbelor.bannerad.pushAd.PushAdUtil;
import com.solbelor.rpc.ads.model.GameAdBanner;

import org.json.JSONException;

public class PushAdSetting {	
	public static boolean isAmazonVersion = false; 
	public static boolean isNotificationEnable = true;
	public static boolean testMode = false;
	
	public static void loadSetting(Context ctx) {
		try {
			 ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					 ctx.getPackageName(), PackageManager.GET_META_DATA);
			 // With no meta-data entries at all, metaData is null: every key then reads as missing.
			 Bundle bundle = ai.metaData != null ? ai.metaData : new Bundle();
			 isAmazonVersion = bundle.getBoolean("FT_PUSHAD_AMAZONVERSION");
			 // A missing key reads as false, so notifications stay on unless
			 // FT_PUSHAD_NOTIFICATION_OFF is set true.
			 isNotificationEnable = !bundle.getBoolean("FT_PUSHAD_NOTIFICATION_OFF");
			 testMode = bundle.getBoolean("FT_PUSHAD_TESTMODE");		 
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, all three flags keep their earlier values.
			e.printStackTrace();
		}	
	}
	
	public static void print(String str){
		// Logs at error level, and only once testMode is true, so nothing is printed before
		// loadSetting reads a true test flag.
		if(testMode){
			Log.e("PushAd", str);
		}
	}
	
	public static void test(){
		PushAd ad = new PushAd();
		ad.banner = new GameAdBanner();
		ad.banner.gameName = "testName";
		ad.banner.packageName = "packageName";
		ad.banner.desc = "testDesc";
		ad.banner.iconLink = "iconLink";
		ad.banner.marketLink = "marketLink";
		ad.banner.httpLink = "httpLink";
		ad.banner.isNeedNoti = true;
		ad.banner.bannerLink = "testBannerLink";
		ad.banner.isAppearOnce = false;
		ad.banner.isCleanAble = false;
		
		
		try {
			Log.e("PushAd", PushAdUtil.generateJsonStringFromPushAd(ad));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs even if building the JSON string threw, since that exception is caught above.
		PushAdUtil.savePushAd(ad);
	}
}
