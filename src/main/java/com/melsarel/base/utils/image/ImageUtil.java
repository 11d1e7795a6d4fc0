/*
 * Loads bitmaps by URL through an in-memory cache, then a file cache, then an HTTP download. It
 * also offers static helpers for MediaStore thumbnails, downsampled file decoding, JPEG encoding
 * and saving to external storage. Both getBitmap overloads share getImageBitmap: a memory hit
 * returns at once, and a file hit is copied into memory. A download is written to the file cache,
 * scaled when a size is given, then put into memory. The one instance from getInstant owns both
 * caches and the context used for downloads, while getImageBitmapWithoutCache skips memory and
 * works under a caller-given root directory.
 */
package com.melsarel.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.base.utils.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	private final static String TAG = "ImageUtil";
	private ImageMemoryCache imageMemoryCache;
	private ImageFileCache imageFileCache;
	/**
	 * Shared instance created on the first getInstant call; its caches and context come from that
	 * first caller.
	 */
	private static ImageUtil imageUtil;
	private Context mContext;

	private ImageUtil(Context context) {
		this.imageMemoryCache = new ImageMemoryCache(context);
		this.imageFileCache = new ImageFileCache();
		this.mContext = context;
	}

	/**
	 * Builds the instance lazily; later calls return it unchanged and ignore their context
	 * argument.
	 */
	public static ImageUtil getInstant(Context context) {
		if (imageUtil == null) {
			imageUtil = new ImageUtil(context);
		}

		return imageUtil;
	}

	/**
	 * 获取缩略图，如果缓存和本地没有缩略图，则从网络获取
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url, ImageSize imagesize) {
		// Compression of the download is requested by default.
		return getImageBitmap(url, imagesize, true);
	}
	
	public Bitmap getBitmap(String url, ImageSize imagesize, boolean needCompress) {
		return getImageBitmap(url, imagesize, needCompress);
	}
	
	/**
	 * Asks MediaStore for the micro thumbnail of imageId as an image first, then tries the same id
	 * as a video, so null means neither yielded one.
	 */
	public static Bitmap getThumbnailBimtap(Context context, long imageId) {
		Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		if(bm == null){
			bm = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
		}
	    return bm;
	}

	private Bitmap getImageBitmap(String url, ImageSize imagesize, boolean needCompress) {

		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);

		if (bitmap != null) {
			Log.i(TAG,"从缓存中获取图片信息");
		} else {
			bitmap = imageFileCache.getImage(url, imagesize);
			if (bitmap != null) {
				Log.i(TAG,"从本地获取图片信息");
				imageMemoryCache.addBitmapToCache(url, bitmap);
				
			} else {
				// A new downloader is built on each double miss, using the context held by the
				// instance.
				bitmap = new ImageDownloadFromHttp(mContext).downloadBitmap(url, needCompress);
				if (bitmap != null) {
					Log.i(TAG,"从网络获取图片信息");
					// The full downloaded bitmap goes to the file cache before scaling, while the
					// memory cache receives the scaled one when imagesize is given.
					imageFileCache.saveBitmap(bitmap, url);
					if(imagesize != null){
						bitmap = BitmapUtils.zoomBitmap(bitmap, imagesize.width, imagesize.height);//设置缩略图大小
					}
					imageMemoryCache.addBitmapToCache(url, bitmap);
					
				} else {
					Log.i(TAG,"图片信息获取错误"+url);
					bitmap = null;
				}

			}
		}

		return bitmap;

	}
	

	
	/**
	 * 从网络上获取图片，且将该图片放到本地
	 * @param context
	 * @param url
	 * @param rootDir
	 * @return
	 */
	public Bitmap getImageBitmapWithoutCache(Context context, String url, String rootDir, ImageSize imagesize, boolean needCompress) {
		
		Bitmap bitmap = null;
		// Reads the file cache under rootDir; the memory cache is neither read nor written on this
		// path.
		bitmap = imageFileCache.getImage(context, url, rootDir, imagesize);
		if (bitmap != null) {
			Log.i(TAG,"从本地获取图片信息");
		} else {
			// After the URL is streamed to disk the file is read back, so a failed download shows
			// up as null from this second read.
			imageFileCache.downloadBitmapByStream(context, url, rootDir);
			bitmap = imageFileCache.getImage(context, url, rootDir, imagesize);
			if (bitmap != null) {
				Log.i(TAG,"从网络下载图片，再从本地取出");
				if(imagesize != null){
					bitmap = BitmapUtils.zoomBitmap(bitmap, imagesize.width, imagesize.height);//设置缩略图大小
				}
			} else {
				Log.i(TAG,"图片信息获取错误"+url);
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	/**
	 * 压缩bitmap
	 * @param srcPath
	 * @return
	 */
	public static Bitmap compressImageFromFile(String srcPath) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		// With inJustDecodeBounds set, this decode only fills outWidth and outHeight; the bitmap
		// returned here is replaced below.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// The sample factor is the truncated ratio of the long side to 480 (landscape) or 800
		// (portrait), e.g. 1920x1080 gives 1920/480 = 4; square images match neither branch and
		// keep 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率

		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 该模式是默认的,每个像素占8位,所以一个像素站8+8+8+8=32位

		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;

	}
	
	/**
	 * 将bitmap转换成字节
	 * @param bmp
	 * @return
	 */
	public static byte[] bitmapToByte(Bitmap bmp) {
		byte[] result = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 60; any exception, including one from a null bmp, leaves
			// result null.
			bmp.compress(Bitmap.CompressFormat.JPEG, 60, output);
			result = output.toByteArray();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将图片保存到sd卡根目录下
	 * 
	 * @param bitmap
	 * @param picName
	 * @return
	 */
	public static boolean saveBitmapToSD(Bitmap bitmap, String picName) {
		boolean result = false;
		if(bitmap != null && picName != null){
			// 先删除原来的用户头像，再保存新头像
			File oldPortrait = new File(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ picName);
			// An existing file of that name at the external storage root is removed before the new
			// JPEG is written.
			if (oldPortrait.exists()) {
				oldPortrait.delete();
			}
			BufferedOutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ picName));
				// result becomes true once compress returns; only a failure to open the file keeps
				// it false.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

}
