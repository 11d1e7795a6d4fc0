/*
 * Loads remote images into ImageViews, using each view's tag as the URL it currently expects, so a
 * late result for an old URL is ignored.
 */
package com.lanveno.tylw.parent.control;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanveno.tylw.parent.utils.SystemInfo;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;

public class ImageViewDrawableControl {
	
	private static AsyncImageLoader.OnImageLoadListener mOnImageLoadListener = new AsyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(ImageView imageView, String imageUrl, Drawable drawable) {
			// The tag check keeps a reused view from showing an image that was loaded for its
			// previous URL.
			String key = (String) imageView.getTag();
			if (!StringUtil.isEmpty(key) && key.equals(imageUrl) && (drawable != null)) {
				imageView.setImageDrawable(drawable);
			}
		}
		
		@Override
		public void onError(ImageView imageView, String imageUrl) {}
	};
	
	/**
	 * 设置图片资源文件
	 * @param asyncImageLoader
	 * @param imageView
	 * @param url
	 */
	public static void loadImage( AsyncImageLoader asyncImageLoader, ImageView imageView, String url ){
		if( StringUtil.isEmpty(url) ){
			// Clearing the tag makes any pending load for this view fail the tag check.
			imageView.setTag( null );
			return;
		}
		// Relative paths get the service address prepended, and the tag holds this full URL so it
		// matches what the listener receives.
		url = SystemInfo.getIcServiceAddress(imageView.getContext()) + url;
		imageView.setTag( url );
		Drawable drawable = asyncImageLoader.loadDrawable( imageView, url, mOnImageLoadListener, null );
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}

}
