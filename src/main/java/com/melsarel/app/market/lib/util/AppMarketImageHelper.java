package com.melsarel.app.market.lib.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Loads the market's network images into ImageViews with one Picasso of its own, so that its
 * memory cache can be dropped by destroy() (clear cache in the market settings).
 */
public class AppMarketImageHelper {

	private static Picasso picasso;
	private static LruCache memoryCache;

	private AppMarketImageHelper() {
	}

	public static synchronized AppMarketImageHelper with(Context context) {
		if (picasso == null) {
			memoryCache = new LruCache(context.getApplicationContext());
			picasso = new Picasso.Builder(context.getApplicationContext()).memoryCache(memoryCache).build();
		}
		return new AppMarketImageHelper();
	}

	/**
	 * @param placeholderResId shown until the image is loaded; -1 for none
	 * @param transformation applied to the loaded image; may be null
	 */
	public void load(String url, ImageView imageView, int placeholderResId, Transformation transformation) {
		RequestCreator creator = picasso.load(url);
		if (placeholderResId != -1) {
			creator.placeholder(placeholderResId);
		}
		if (transformation != null) {
			creator.transform(transformation);
		}
		creator.into(imageView);
	}

	/**
	 * Drops the cached images and the Picasso instance; the next with() builds a new one.
	 */
	public static synchronized void destroy() {
		if (picasso != null) {
			memoryCache.clear();
			picasso.shutdown();
			picasso = null;
			memoryCache = null;
		}
	}
}
