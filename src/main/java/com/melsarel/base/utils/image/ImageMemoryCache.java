package com.melsarel.base.utils.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按最近使用淘汰，容量为应用可用内存的1/8
 */
public class ImageMemoryCache {

	private static LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		synchronized (ImageMemoryCache.class) {
			if (cache == null) {
				int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				cache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 8) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						return bitmap.getByteCount();
					}
				};
			}
		}
	}

	public Bitmap getBitmapFromCache(String url) {
		return url == null ? null : cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
