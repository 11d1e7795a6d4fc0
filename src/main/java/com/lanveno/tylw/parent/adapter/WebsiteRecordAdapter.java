/*
 * Renders website visit records as rows showing the visit time, the URL with its type in
 * parentheses, and the minutes spent. The device passed in decides whether the minutes and their
 * divider are shown. Records without a type name fall back to a fixed "unknown type" string.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.entity.DeviceEntity;
import com.lanveno.tylw.parent.entity.WebRecordListEntity;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

public class WebsiteRecordAdapter extends RefreshAdapter<WebRecordListEntity.WebRecordEntity> {

	/**
	 * The device the records belong to. If it is null, the minutes and divider keep the visibility
	 * they had when inflated.
	 */
	private DeviceEntity entity;
	private String unknowType;
	private Context context;

	public WebsiteRecordAdapter(Context context, List<WebRecordListEntity.WebRecordEntity> entitys,DeviceEntity entity) {
		super(context, entitys);
		this.entity = entity;
		this.context = context;
		unknowType = context.getString(R.string.str_website_type_unkown);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = inflater.inflate(R.layout.website_record_item, null);
			
			viewHold.tvUrl = (TextView) convertView.findViewById(R.id.tv_url_name);
			viewHold.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHold.tvUsedTime = (TextView) convertView.findViewById(R.id.tv_use_time);
			viewHold.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
			
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		WebRecordListEntity.WebRecordEntity webRecordEntity = entitys.get(position);
		// Keeps only the second space-separated part of the visited time, so "A B" becomes "B". A
		// value with no space throws ArrayIndexOutOfBoundsException.
		viewHold.tvTime.setText(webRecordEntity.getVisitedTime().split(" ")[1]);
		
		// used time is only shown for devices whose client type is 1
		if (entity != null && entity.getClient() != 1) {
			// This method only ever hides these views and never sets them visible again.
			viewHold.tvDivider.setVisibility(View.GONE);
			viewHold.tvUsedTime.setVisibility(View.GONE);
		}

		// The minutes text is set even when the view is hidden. For example, a used time of 15
		// shows as "15" followed by the minute string.
		viewHold.tvUsedTime.setText(new StringBuilder()
				.append(webRecordEntity.getUsedTime())
				.append(context.getString(R.string.str_minute)).toString());

		
		String type = webRecordEntity.getTypeName();
		if (TextUtils.isEmpty(type)) {
			type = unknowType;
		}
		// Builds text such as "url(type)", with no space before the parenthesis.
		viewHold.tvUrl.setText(new StringBuilder().append(webRecordEntity.getUrl()).append("(").append(type).append(")").toString());
		
		return convertView;
	}

	private static class ViewHold {
		public TextView tvTime;
		public TextView tvDivider;
		public TextView tvUsedTime;
		public TextView tvUrl;
	}
}
