package com.melsarel.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片文件缓存：文件名为图片地址的MD5
 */
public class ImageFileCache {

	/** 默认缓存目录（相对SD卡根目录） */
	private static final String CACHE_FOLDER = "txtw/.imagecache";
	private static final int TIMEOUT = 15000;

	/** 默认缓存目录的路径，目录不存在时创建 */
	public String getDirectory() {
		return FileUtil.getRootFolder(CACHE_FOLDER).getPath();
	}

	/** 从默认缓存目录读取，没有缓存时返回null */
	public Bitmap getImage(String url, ImageSize imageSize) {
		return decodeFile(new File(getDirectory(), getFileName(url)), imageSize);
	}

	/** 从rootDir目录读取，没有缓存时返回null */
	public Bitmap getImage(Context context, String url, String rootDir, ImageSize imageSize) {
		return decodeFile(new File(getDirectory(context, rootDir), getFileName(url)), imageSize);
	}

	/** 把图片以PNG格式存到默认缓存目录 */
	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null || url == null) {
			return;
		}
		OutputStream out = null;
		try {
			// 先写到临时文件再改名：另一个线程同时加载同一地址时不会读到写了一半的文件
			File file = new File(getDirectory(), getFileName(url));
			File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
			out = new FileOutputStream(part);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			close(out);
			out = null;
			if (!part.renameTo(file)) {
				part.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 把图片原样下载到rootDir目录 */
	public void downloadBitmapByStream(Context context, String url, String rootDir) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File file = new File(getDirectory(context, rootDir), getFileName(url));
		try {
			conn = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 不留下不完整的文件
			close(out);
			out = null;
			file.delete();
		} finally {
			close(out);
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** SD卡可用时为SD卡下的rootDir，否则为应用内部存储下的rootDir */
	private File getDirectory(Context context, String rootDir) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = FileUtil.getRootFolder(rootDir);
		} else {
			dir = new File(context.getFilesDir(), rootDir);
			dir.mkdirs();
		}
		return dir;
	}

	private static String getFileName(String url) {
		return StringUtil.MD5Encode(url);
	}

	private static Bitmap decodeFile(File file, ImageSize imageSize) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (imageSize != null) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// 采样后仍不小于目标尺寸
			int sample = 1;
			while (imageSize.width > 0 && imageSize.height > 0 && options.outWidth / (sample * 2) >= imageSize.width
					&& options.outHeight / (sample * 2) >= imageSize.height) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
