/*
 * Opens a mail composer addressed to a fixed support address with a preset subject; if no activity
 * can start, the exception is only logged.
 */
package com.solbelor.additional;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MailUtil {
	public static void sendMailToGM(Activity act) {
		try {
			Uri uri = Uri.parse("mailto:support@studio.example");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra(Intent.EXTRA_SUBJECT, "FeedBack:SOD");
			act.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
