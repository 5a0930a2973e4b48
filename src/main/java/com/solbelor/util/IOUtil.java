package com.solbelor.util;

import java.io.File;

public class IOUtil {
	/**
	 * Makes the folders above the file, so that it can be written.
	 */
	public static void ensureDirExists(File file) {
		// A file with no parent folder, such as a bare name, makes nothing.
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}
}
