package com.melsarel.app.market.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.util.AppMarketImageHelper;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

/**
 * Pages of the full-screen screenshot viewer; a tap on a page calls the given click listener.
 */
public class ImageSwicherAdapter extends PagerAdapter {

	/**
	 * Turns landscape screenshots upright, so that every screenshot fits the portrait strip and
	 * viewer.
	 */
	public static final Transformation bmpTransformation = new Transformation() {
		@Override
		public Bitmap transform(Bitmap source) {
			if (source.getWidth() <= source.getHeight()) {
				return source;
			}
			Bitmap rotated = AppMarketUtil.rotateImage(source, 90);
			if (rotated != source) {
				source.recycle();
			}
			return rotated;
		}

		@Override
		public String key() {
			return "upright";
		}
	};

	private Context context;
	private ArrayList<String> urls;
	private View.OnClickListener clickListener;

	public ImageSwicherAdapter(Context context, ArrayList<String> urls, View.OnClickListener clickListener) {
		this.context = context;
		this.urls = urls;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(clickListener);
		AppMarketImageHelper.with(context).load(urls.get(position), imageView, R.drawable.app_market_image_loading,
				bmpTransformation);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
