package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.entity.ProductsVipEntity;
import com.melsarel.base.utils.image.AsyncImageLoader;

import java.util.ArrayList;

/**
 * VIP功能列表适配器：图标、名称、说明.
 */
public class ProductsVipAdapter extends BaseAdapter {
	private ArrayList<ProductsVipEntity> entities;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;

	public ProductsVipAdapter(Context context, ArrayList<ProductsVipEntity> entities) {
		this.entities = entities;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new AsyncImageLoader(context);
	}

	public void setEntities(ArrayList<ProductsVipEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		if (convertView == null) {
			holder = new ViewHold();
			convertView = inflater.inflate(R.layout.products_vip_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		ProductsVipEntity entity = entities.get(position);
		holder.tvTitle.setText(entity.getTitle());
		holder.tvDesc.setText(entity.getDesc());
		holder.ivIcon.setImageResource(R.drawable.products_vip);
		ImageViewDrawableControl.loadImage(imageLoader, holder.ivIcon, entity.getIcon());
		return convertView;
	}

	private class ViewHold {
		private ImageView ivIcon;
		private TextView tvTitle;
		private TextView tvDesc;
	}
}
