package com.melsarel.library.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据缓存: the text of a server reply kept as a file in the app cache folder, under a sub folder
 * (e.g. the bind id) and a file name (the cache key).
 */
public class CacheDataUtil {

	private static final String CACHE_FOLDER = "data_cache";

	private static File getCacheFile(Context context, String folder, String fileName) {
		File dir = new File(new File(context.getCacheDir(), CACHE_FOLDER), folder);
		return new File(dir, fileName);
	}

	/**
	 * @return the cached text, or null when nothing is cached under that folder and name.
	 */
	public static String get(Context context, String folder, String fileName) {
		File file = getCacheFile(context, folder, fileName);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Replaces the cached text; a null content is stored as an empty file.
	 * @return true when the file was written.
	 */
	public static boolean set(Context context, String folder, String fileName, String content) {
		File file = getCacheFile(context, folder, fileName);
		File dir = file.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (content != null) {
				out.write(content.getBytes("UTF-8"));
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
