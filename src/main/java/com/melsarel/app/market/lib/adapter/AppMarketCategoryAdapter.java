package com.melsarel.app.market.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;

import java.util.ArrayList;

/**
 * Grid cells of the market's categories, showing each category's title.
 */
public class AppMarketCategoryAdapter extends BaseAdapter {

	private ArrayList<AppMarketCategoryEntity> entitys;
	private LayoutInflater inflater;

	public AppMarketCategoryAdapter(Context context, ArrayList<AppMarketCategoryEntity> entitys) {
		this.entitys = entitys;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_market_category, parent, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_category_title);
		tvTitle.setText(entitys.get(position).getTitle());
		return convertView;
	}
}
