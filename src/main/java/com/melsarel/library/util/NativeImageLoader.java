package com.melsarel.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files off the UI thread, with a memory cache keyed by the file path.
 */
public class NativeImageLoader {

	private static final NativeImageLoader mInstance = new NativeImageLoader();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mImageThreadPool = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// An eighth of the heap, counted in kilobytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * @param path image file path
	 * @param size size to scale the image down to, or null for the full image
	 * @param callBack called on the UI thread when the image was not cached yet
	 * @return the cached bitmap, or null when it is being loaded
	 */
	public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap == null) {
			mImageThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap loaded = decodeThumbBitmapForFile(path, size);
					if (loaded != null) {
						mMemoryCache.put(path, loaded);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onImageLoader(loaded, path);
						}
					});
				}
			});
		}
		return bitmap;
	}

	private Bitmap decodeThumbBitmapForFile(String path, Point size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = computeScale(options, size.x, size.y);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth > 0 && viewHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= viewWidth
					&& options.outHeight / (inSampleSize * 2) >= viewHeight) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public interface NativeImageCallBack {
		/**
		 * @param bitmap the loaded image, null when the file could not be decoded
		 * @param path the path that was asked for
		 */
		void onImageLoader(Bitmap bitmap, String path);
	}
}
