/*
 * Holds the app's storage folders under external storage, plus helpers that name saved files and
 * format their sizes.
 */
package com.daltatro.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
	private static final String ROOT = Environment.getExternalStorageDirectory() + "/camsoy/";
	public static String capturePath = ROOT + "capture/";
	public static String recordPath = ROOT + "record/";
	public static String presetPath = ROOT + "preset/";

	public static void CheckFilePath(String path) {
		// mkdirs also creates any missing parent folders, and it does nothing when the folder
		// already exists.
		new File(path).mkdirs();
	}

	public static String getFileName(boolean capture) {
		// Names the file after the current time to the second, ending in .jpg for a capture and
		// .avi otherwise.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (capture ? ".jpg" : ".avi");
	}

	public static String convertFileSizeForMb(long size) {
		// Integer division truncates, so 3 MB plus 5 bytes shows "3 MB", and anything under 1 MB
		// shows "0 MB".
		return size / (1024 * 1024) + " MB";
	}
}
