package com.melsarel.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载网络图片（经ImageUtil的内存、文件缓存），结果在主线程交给监听或设置到ImageView
 */
public class AsyncImageLoader {

	/** 加载结果回调（主线程） */
	public interface OnImageLoadListener {
		void onImageLoad(ImageView imageView, String imageUrl, Drawable drawable);

		void onError(ImageView imageView, String imageUrl);
	}

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});

	private Context mContext;
	private ImageMemoryCache memoryCache;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.mContext = context.getApplicationContext();
		this.memoryCache = new ImageMemoryCache(mContext);
	}

	/**
	 * 已缓存时直接返回；否则返回null，加载完成后若imageView的tag仍是该地址则设置图片
	 */
	public Drawable loadDrawable(ImageView imageView, String imageUrl) {
		return loadDrawable(imageView, imageUrl, null, null);
	}

	/**
	 * 已缓存时直接返回；否则返回null，加载完成后回调listener（listener为null时同上按tag设置图片）
	 * @param imageSize 目标尺寸，null为原图
	 */
	public Drawable loadDrawable(final ImageView imageView, final String imageUrl,
			final OnImageLoadListener listener, final ImageSize imageSize) {
		Bitmap cached = memoryCache.getBitmapFromCache(imageUrl);
		if (cached != null) {
			return new BitmapDrawable(mContext.getResources(), cached);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ImageUtil.getInstant(mContext).getBitmap(imageUrl, imageSize);
				final Drawable drawable = bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							if (drawable != null) {
								listener.onImageLoad(imageView, imageUrl, drawable);
							} else {
								listener.onError(imageView, imageUrl);
							}
						} else if (drawable != null && imageUrl.equals(imageView.getTag())) {
							imageView.setImageDrawable(drawable);
						}
					}
				});
			}
		});
		return null;
	}
}
