package com.melsarel.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

/**
 * 创建后即在后台加载一张原尺寸的网络图片，完成后在主线程回调（失败时为null）
 */
public class ImageAsyncTaskCallback {

	public interface ImageCallback {
		void callback(Bitmap bitmap);
	}

	public ImageAsyncTaskCallback(final Context context, final String url, final ImageCallback callback) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Bitmap>() {
			@Override
			public Bitmap call(AsyncTaskEmulate.IProgressListener listener) {
				return ImageUtil.getInstant(context.getApplicationContext()).getBitmap(url, null, false);
			}
		}, new AsyncTaskEmulate.PostCall<Bitmap>() {
			@Override
			public void handle(Bitmap result) {
				callback.callback(result);
			}
		}, null);
	}
}
