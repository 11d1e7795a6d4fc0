package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.LocationEntity;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * The day's location points of HistoricalRouteActivity: upload time and address per row.
 */
public class LocationHistoryPlaceAdapter extends RefreshAdapter<LocationEntity> {

	public LocationHistoryPlaceAdapter(Context context, List<LocationEntity> entitys) {
		super(context, entitys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.family_location_history_item, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_history_time);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_history_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LocationEntity entity = entitys.get(position);
		holder.tvTime.setText(entity.getUploadLocatetime());
		holder.tvAddress.setText(entity.getAddress());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTime;
		TextView tvAddress;
	}
}
