package com.melsarel.app.market.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melsarel.base.utils.image.ImageAsyncTaskCallback;
import com.melsarel.base.utils.image.ImageMemoryCache;

/**
 * Gives a list row its icon from memory at once, or loads it in the background and sets it on
 * the ImageView if the view is still tagged with the same url.
 */
public class AppMarketImageLoader {

	private Context context;
	private ImageMemoryCache memoryCache;

	public AppMarketImageLoader(Context context) {
		this.context = context;
		memoryCache = new ImageMemoryCache(context);
	}

	/**
	 * @return the cached bitmap, or null while it is being loaded
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String url) {
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			return bitmap;
		}
		new ImageAsyncTaskCallback(context, url, new ImageAsyncTaskCallback.ImageCallback() {
			@Override
			public void callback(Bitmap result) {
				if (result != null) {
					memoryCache.addBitmapToCache(url, result);
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(result);
					}
				}
			}
		});
		return null;
	}
}
