/*
 * Opens the store page for a package through a market URI and reports whether an activity started;
 * with no handler the exception is logged and false is returned.
 */
package com.solbelor.additional;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateUtil {
    public static boolean OpenMarket(Context context, String pName){
    	boolean isSuccess = false;
    	String url = "market://details?id=" + pName;
    	Uri uri = Uri.parse(url);
    	if (uri != null) {
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
    }
}
