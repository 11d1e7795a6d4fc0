package com.melsarel.base.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * 用Picasso加载网络图片到ImageView，加载完成前显示占位图
 */
public class PicassoHelper {

	private Picasso picasso;

	private PicassoHelper(Context context) {
		this.picasso = Picasso.with(context);
	}

	public static PicassoHelper with(Context context) {
		return new PicassoHelper(context);
	}

	public void load(String url, ImageView imageView, int placeholderResId) {
		picasso.load(url).placeholder(placeholderResId).into(imageView);
	}

	/**
	 * @param transformation 加载后对图片的变换，可为null
	 */
	public void load(String url, ImageView imageView, Callback callback, Transformation transformation,
			int placeholderResId) {
		RequestCreator creator = picasso.load(url).placeholder(placeholderResId);
		if (transformation != null) {
			creator.transform(transformation);
		}
		creator.into(imageView, callback);
	}
}
