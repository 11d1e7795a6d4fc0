/*
 * Plays an animated GIF in an ImageView by posting a Runnable to the view's message queue, which
 * shows one frame and reposts itself after that frame's delay. Decoded frames sit in a static
 * array shared by all instances, and the constructor starts playback at once. stop() cancels the
 * pending callback and recycles every bitmap. If a frame is missing or recycled, playback stops
 * and the Context is cast to Activity and finished, so it must be an Activity.
 */
package com.lanveno.tylw.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.melsarel.library.util.GifUtil.GifFrame;
import com.melsarel.library.util.LibCommonUtil;

import java.io.InputStream;

public class GifUtil {
	
	/**
	 * Decoded lazily on the first run() and cleared by stop().
	 */
	static GifFrame[] frames;
	
	private static PlayGifTask mGifTask;
	
	public GifUtil(Context context,InputStream inputStream,ImageView imageView) {
		mGifTask = new PlayGifTask(imageView,inputStream,context);
		mGifTask.start();
	}
	
	public void stop() {
		if (mGifTask != null) {
			mGifTask.stop();
		}
	}

	private static class PlayGifTask implements Runnable {

		ImageView iv;
		private InputStream inputStream;
		private Context mContext;

		public PlayGifTask(ImageView iv,InputStream inputStream,Context context) {
			this.iv = iv;
			this.inputStream = inputStream;
			mContext = context;
		}

		int i = 0;

		@Override
		public void run() {
			if (frames == null || !(frames.length > 0)) {
				frames = LibCommonUtil.getGif(inputStream);
			}
			if (frames != null && frames[i].image != null && !frames[i].image.isRecycled()) {
				iv.setImageBitmap(frames[i].image);
				// Post-increment then modulo wraps the index: with 3 frames, i goes 2 → 3 → 0.
				iv.postDelayed(this, frames[i++].delay);
				i = i % frames.length;
			} else {
				if (mGifTask != null) {
					mGifTask.stop();
				}
				((Activity)mContext).finish();
			}
		}

		public void start() {
			iv.post(this);
		}

		public void stop() {
			if (iv != null) {
				iv.removeCallbacks(this);
			}
			iv = null;
			if (frames != null) {
				for (GifFrame gifFrame : frames) {
					if (gifFrame.image != null && !gifFrame.image.isRecycled()) {
						gifFrame.image.recycle();
						gifFrame.image = null;
					}
				}
				frames = null;
			}
		}
	}
}
