/*
 * Reports whether either of two fixed packages is installed, asking the package manager for each
 * name in turn and stopping at the first one found.
 */
package com.solbelor.additional;

import android.app.Activity;
import android.content.pm.PackageInfo;

public class CheckCheatUtil {
	private static String pName = "cc.cz.madkite.freedom"; 
	private static String pName1 = "cc.madkite.freedom"; 

	public static boolean checkCheat(Activity act){
		return isInstalled(act, pName) || isInstalled(act, pName1);
	}
	
	private static boolean isInstalled(Activity act, String packageName) {
		boolean isInstalled = false;
		if (packageName != null && packageName.length() > 0) {
			try {
				packageName = extractPackageName(packageName);
				PackageInfo pi = act.getPackageManager().getPackageInfo(
						packageName, 0);
				if (pi != null) {
					isInstalled = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isInstalled;
	}

	/**
	 * Reduces a query-style string to the bare name: "id=a.b&x=1" gives "a.b", "id=a.b" gives
	 * "a.b", and a plain name comes back unchanged.
	 */
	private static String extractPackageName(String pname) {
		int index = pname.indexOf('&');
		if (index == -1) {
			index = pname.indexOf('=');
			if (index != -1) {
				pname = pname.substring(index + 1);
			}
		} else {
			int equalsIndex = pname.indexOf('=');
			if (equalsIndex != -1 && equalsIndex < index) {
				pname = pname.substring(equalsIndex + 1, index);
			} else {
				pname = pname.substring(0, index);
			}
		}
		return pname;
	}
}
