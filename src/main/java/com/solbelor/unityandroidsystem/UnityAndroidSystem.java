/*
 * Activity on top of Unity's player activity. Before Unity's own onCreate runs, it unpacks the
 * bundled zip asset into the app's data directory, skipping any entry whose target path already
 * exists. It hands onActivityResult and onNewIntent to one optional listener each; every setter
 * call replaces the earlier listener. Static helpers check whether a package is installed, taking
 * a bare name or a query-style string, and report the device's SDK level.
 */
package com.solbelor.unityandroidsystem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.solbelor.util.IOUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnityAndroidSystem extends UnityPlayerActivity {
	public static interface IOnActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public static interface IOnNewIntent {
		void onNewIntent(Intent data);
	}

	private IOnActivityResultListener _onActivityResultListener;
	private IOnNewIntent _onNewIntentListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The restore runs before super.onCreate, so the unpacked files are in place before the
		// Unity player is created.
		SmartDataRestoreForYou();
		super.onCreate(savedInstanceState);
	}

	public void setActivityResultListener(IOnActivityResultListener listener) {
		this._onActivityResultListener = listener;
	}

	public void setNewIntentListener(IOnNewIntent listener) {
		this._onNewIntentListener = listener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener sees the result before the base activity handles it.
		if (_onActivityResultListener != null)
			_onActivityResultListener.onActivityResult(requestCode, resultCode,
					data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Unpacks the bundled "zdata" zip asset into the app's data directory.
	private void SmartDataRestoreForYou() {
		final int BUFFER = 2048;
		final String separator = "/";
		final String dirName = "data";
		final String assetName = "zdata";
		String packageName = getPackageName();
		AssetManager assets = getAssets();
		// With package com.example.game this is /data/data/com.example.game/, and each entry name
		// is appended to it as is.
		String logDir = separator + dirName + separator + dirName + separator
				+ packageName + separator;

		try {
			InputStream assetStream = assets.open(assetName);
			ZipInputStream zis = new ZipInputStream(assetStream);

			ZipEntry entry;

			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(logDir + entry.getName());
				if (file.exists())
				{
					// Existing files are left untouched.
				}
				else if (entry.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
				} else {
					int count;
					byte data[] = new byte[BUFFER];

					// A zip may list a file without an entry for its folder.
					IOUtil.ensureDirExists(file);
					FileOutputStream fos = new FileOutputStream(file);
					BufferedOutputStream dest = new BufferedOutputStream(fos,
							BUFFER);
					try {
						// Copies in 2048-byte chunks; read returns -1 at the end of the current
						// entry, not of the whole zip.
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}

						dest.flush();
					} catch (IOException e) {
						// A part-written file would count as restored on every later start.
						file.delete();
						// The rethrow lands in the outer catch, so the remaining entries are not
						// unpacked on this start.
						throw e;
					} finally {
						dest.close();
					}
				}
			}

			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (_onNewIntentListener != null) {
			_onNewIntentListener.onNewIntent(intent);
		}
	}
	
	/**
	 * Returns true only when the package lookup finds the package; a null activity, an empty name
	 * or any lookup exception gives false.
	 */
	public static boolean isInstalled(String packageNM) {
		boolean installed = false;
		Context context = UnityPlayer.currentActivity;
		
		if(context == null){
			Log.e("Unity", "context is null(SystemInfo.isInstalled()");
			return installed;
		}
				
		if(packageNM == null || packageNM.length() == 0){
			Log.e("Unity", "packageName is null(SystemInfo.isInstalled()");
			return installed;
		}
		
		try {
			String pname = extractPackageName(packageNM);
			PackageInfo info = context.getPackageManager().getPackageInfo(
					pname, 0);

			if (info != null) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}

		return installed;
	}
	
	/**
	 * Traces: "com.a.b" stays "com.a.b"; "id=com.a.b" gives "com.a.b"; "id=com.a.b&hl=en" gives
	 * "com.a.b"; "com.a.b&x=1" also gives "com.a.b", because its '=' comes after the '&'. A null
	 * argument throws, which isInstalled prevents by checking first.
	 */
	public static String extractPackageName(String pname){
		int index = pname.indexOf('&');
		
		if(index == -1){
			// No '&': take everything after the first '=', if any.
			int equalsIndex = pname.indexOf('=');
			if(equalsIndex != -1){
				pname = pname.substring(equalsIndex + 1);
			}
		}
		else{
			int equalsIndex = pname.indexOf('=');
			// An '=' is used only when it comes before the first '&'; otherwise the text before
			// the '&' is kept.
			if(equalsIndex != -1 && equalsIndex < index){
				pname = pname.substring(equalsIndex + 1, index);
			}
			else{
				pname = pname.substring(0, index);
			}
		}
		
		return pname;
	}

	/**
	 * This is the API level of the device the app runs on.
	 */
	public static int osVersion(){
		return Build.VERSION.SDK_INT;
	}
}
