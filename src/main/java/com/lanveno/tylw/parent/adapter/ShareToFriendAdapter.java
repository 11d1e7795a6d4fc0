package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;

/**
 * 邀请/分享方式列表适配器：每行一个图标和名称.
 */
public class ShareToFriendAdapter extends BaseAdapter {
	private String[] listItems;
	private int[] imgs;
	private LayoutInflater inflater;

	public ShareToFriendAdapter(Context context, String[] listItems, int[] imgs) {
		this.listItems = listItems;
		this.imgs = imgs;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems.length;
	}

	@Override
	public Object getItem(int position) {
		return listItems[position];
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
			convertView = inflater.inflate(R.layout.share_to_friends_list_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.ivIcon.setImageResource(imgs[position]);
		holder.tvName.setText(listItems[position]);
		return convertView;
	}

	private class ViewHold {
		private ImageView ivIcon;
		private TextView tvName;
	}
}
