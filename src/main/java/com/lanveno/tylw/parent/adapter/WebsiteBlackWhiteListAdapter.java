/*
 * Binds website entries to list rows, each with a checkbox, the entry's type and its URL, using
 * the inherited editable-list support. A row falls back to a fixed "unknown type" string when the
 * entry has no type. The inherited showCheckBox flag decides whether the checkbox is shown or
 * hidden.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.WebBlackListEntity;

import java.util.List;

public class WebsiteBlackWhiteListAdapter extends EditableAdapter<WebBlackListEntity.WebBlackEntity> {

	/**
	 * Read once in the constructor, so binding a row needs no resource lookup.
	 */
	private String unknowType;

	public WebsiteBlackWhiteListAdapter(Context context,
			List<WebBlackListEntity.WebBlackEntity> entitys) {
		super(context, entitys);
		unknowType = context.getString(R.string.str_website_type_unkown);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlackViewHold viewHold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.website_blacklist_item, null);
			viewHold = new BlackViewHold();

			viewHold.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHold.tvURL = (TextView) convertView.findViewById(R.id.tv_url);
			viewHold.tvName = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(viewHold);
		} else {
			viewHold = (BlackViewHold) convertView.getTag();
		}
		WebBlackListEntity.WebBlackEntity entity = entitys.get(position);
		viewHold.checkbox.setChecked(entity.isCheck());
		
		// Both a null type and an empty type count as missing here.
		if (TextUtils.isEmpty(entity.getType())) {
			viewHold.tvName.setText(unknowType);
		} else {
			viewHold.tvName.setText(entity.getType());
		}
		
		viewHold.tvURL.setText(entity.getUrl());
		// A new listener is attached on every bind, so a recycled row reports its current
		// position. The cast requires this adapter to be attached to a ListView.
		viewHold.checkbox.setOnClickListener(new WidgetOnClickListener((ListView)parent, position, convertView));
		
		if (showCheckBox) {
			viewHold.checkbox.setVisibility(View.VISIBLE);
		} else {
			viewHold.checkbox.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public static class BlackViewHold extends ViewHold{
		private TextView tvURL;
		private TextView tvName;
	}
}
