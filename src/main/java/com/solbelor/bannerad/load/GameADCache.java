/*
 * Caches ad icon bitmaps as PNG files in the .gameAd/icon folder of external storage, looked up by
 * file name, and reads them back as Bitmaps. getCachedImage instead takes a full path and returns
 * a Drawable. Each method calls IOUtil.ensureDirExists on the target file before reading or
 * writing it.
 */
package com.solbelor.bannerad.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.solbelor.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameADCache {

	public static final String CACHE_ROOT = "/.gameAd/";
	public static final String CACHE_ICON_ROOT = "/.gameAd/icon/";

	public static final Drawable getCachedImage(String imageName) {
		File file = new File(imageName);

		IOUtil.ensureDirExists(file);

		// A missing file gives null, which lets the caller fall back to downloading the image.
		if (file.exists()) {
			return Drawable.createFromPath(imageName);
		} else {
			return null;
		}
	}

	public static final void saveIcon(String iconLink, Bitmap bitmap) {

		if (bitmap == null) {
			return;
		}

		// For example, iconLink "x.png" resolves to the external storage directory followed by
		// /.gameAd/icon/x.png.
		String path = Environment.getExternalStorageDirectory() + CACHE_ICON_ROOT + iconLink;

		File file = new File(path);

		IOUtil.ensureDirExists(file);

		FileOutputStream out = null;

		try {
			// Any older file is deleted and a new one created, so the PNG is written into an empty
			// file.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final Bitmap getIcon(String iconLink) {

		String path = Environment.getExternalStorageDirectory() + CACHE_ICON_ROOT + iconLink;

		File file = new File(path);
		IOUtil.ensureDirExists(file);

		if (file.exists()) {
			return BitmapFactory.decodeFile(path);
		} else {
			return null;
		}
	}
}
