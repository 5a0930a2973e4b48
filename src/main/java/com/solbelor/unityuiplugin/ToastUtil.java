/*
 * Shows a toast with the given text and duration on the given context.
 */
package com.solbelor.unityuiplugin;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void Show(Context context,String text,int duration){
		Toast.makeText(context, text, duration).show();
	}
}
