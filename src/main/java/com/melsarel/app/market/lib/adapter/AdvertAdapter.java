package com.melsarel.app.market.lib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.entity.AdvertEntity;
import com.melsarel.app.market.lib.util.AppMarketImageHelper;
import com.melsarel.app.market.lib.util.AppMarketUtil;

import java.util.ArrayList;

/**
 * Pages of the advertisement banner, one image per advert.
 */
public class AdvertAdapter extends PagerAdapter {

	private ArrayList<AdvertEntity> adverts;
	private Context context;

	public AdvertAdapter(ArrayList<AdvertEntity> adverts, Context context) {
		this.adverts = adverts;
		this.context = context;
	}

	@Override
	public int getCount() {
		return adverts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		String url = AppMarketUtil.analyLink(context, adverts.get(position).getImgUrl());
		AppMarketImageHelper.with(context).load(url, imageView, R.drawable.app_market_image_loading, null);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
