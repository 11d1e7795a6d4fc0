package com.melsarel.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsarel.base.utils.NetWorkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class ImageDownloadFromHttp {

	private static final int TIMEOUT = 15000;
	/** 压缩时的最大宽高 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	private Context mContext;

	public ImageDownloadFromHttp(Context context) {
		this.mContext = context;
	}

	/**
	 * @param needCompress true时按480x800采样缩小
	 * @return 下载或解码失败、无网络时返回null
	 */
	public Bitmap downloadBitmap(String url, boolean needCompress) {
		if (url == null || !NetWorkUtil.isNetworkAvailable(mContext)) {
			return null;
		}
		byte[] data = readBytes(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (needCompress) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, MAX_WIDTH, MAX_HEIGHT);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** 使宽高都不超过目标尺寸的最小2的幂采样率 */
	private static int calculateSampleSize(int width, int height, int maxWidth, int maxHeight) {
		int sample = 1;
		while (width / sample > maxWidth || height / sample > maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	private byte[] readBytes(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
