/*
 * A list of website visit statistics built on BaseUltraAdapter. Entities are appended with
 * addEntities and removed with clear. Each row shows the type, the duration formatted by
 * SoftInstalledMobileAdapter.getUsedTimeLength, the name, the URL and an icon fetched through an
 * AsyncImageLoader. Tapping a row opens WebsiteDetailActivity with that entity and a "from" value
 * of 2. The static getVisitDatetime turns a visit time into relative text for callers elsewhere.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.WebsiteDetailActivity;
import com.lanveno.tylw.parent.adapter.holder.WebsiteRecordViewHolder;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.entity.WebsiteRecordEntity;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.view.AsyncImageListView;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 网站统计
 */
public class WebsiteRecordAdapter2 extends BaseUltraAdapter<WebsiteRecordViewHolder> implements
		AsyncImageListView.AsyncImageAdapter {
	
	/**
	 * getEntities returns this same list, so changes made by a caller change what the adapter
	 * shows.
	 */
	private List<WebsiteRecordEntity> entities = new ArrayList<WebsiteRecordEntity>();

	private LayoutInflater mInflater;
	private AsyncImageLoader imageLoader;
	private Context mContext;

	public WebsiteRecordAdapter2(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader(context);
	}

	public List<WebsiteRecordEntity> getEntities() {
		return entities;
	}
	
	/**
	 * Unlike clear, this does not call notifyDataSetChanged, so the caller has to notify after
	 * adding.
	 */
	public void addEntities(List<WebsiteRecordEntity> entities) {
		this.entities.addAll(entities);
	}

	public void clear() {
		entities.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public void onBindHolder(WebsiteRecordViewHolder holder, int position) {

		WebsiteRecordEntity entity = entities.get(position);

		WebsiteRecordViewHolder viewHolder = holder;

		String type = entity.getType();
		if(StringUtil.isEmpty(type)) {
			viewHolder.type.setText(R.string.str_website_type_unkown);
		} else {
			viewHolder.type.setText(type);
		}
		viewHolder.time.setText(SoftInstalledMobileAdapter.getUsedTimeLength(mContext, ((WebsiteRecordEntity) entity)
				.getTimeLength()));

		String name = entity.getName();
		if(StringUtil.isEmpty(name)) {
			viewHolder.name.setText(R.string.str_website_type_unkown);
		} else {
			viewHolder.name.setText(name);
		}

		viewHolder.url.setText(entity.getUrl());

		// The placeholder goes in first so a recycled row does not show the previous row's icon
		// while the new one loads.
		viewHolder.icon.setImageResource(R.drawable.website_loading);
		ImageViewDrawableControl.loadImage(imageLoader,viewHolder.icon, entity.getIcon());

	}

	@Override
	public WebsiteRecordViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
		View convertView = mInflater.inflate(R.layout.website_record_item,viewGroup, false);
		// Rows get the tap handler below and no long-click handler.
		WebsiteRecordViewHolder viewHolder = new WebsiteRecordViewHolder(convertView,itemClick,null);
		return viewHolder;
	}

	@Override
	public AsyncImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public SyncImageLoader getAsyncImageLoader() {
		return null;
	}

	/**
	 * Chooses a label by elapsed minutes. Under 4 gives "just a moment ago", and so does a visit
	 * time in the future, because its difference is negative. Under 60 gives "n minutes ago". A
	 * visit earlier the same day gives hours ago, for example 150 minutes gives 2. An earlier day
	 * gives the time string from DateTimeUtil. An empty value gives the unknown string.
	 */
	public static String getVisitDatetime(Context context, String visitDatetime) {
		String displayDatetime;
		if (StringUtil.isEmpty(visitDatetime)) {
			displayDatetime = context.getString(R.string.str_website_type_unkown);
		} else {
			Date visitDate = DateTimeUtil.stringConvertDateTime(visitDatetime);
			Date currentDate = LibCommonUtil.getServiceTimeOfLocal(context);
			// The elapsed time is measured against the server-based local time and truncated to
			// whole minutes, so 239,999 ms counts as 3 minutes.
			long minDiff = (currentDate.getTime() - visitDate.getTime()) / 1000 / 60;

			if (minDiff < 4) {
				// 3分钟以内访问时
				displayDatetime = context.getString(R.string.str_just_a_moment_ago);
			} else if (minDiff < 60) {
				// 1小时以内访问时
				displayDatetime = context.getString(R.string.str_minute_ago, String.valueOf(minDiff));
			} else {
				String visitShortDatetime = DateTimeUtil.dateConvertDateString(visitDate);
				String curDate = DateTimeUtil.dateConvertDateString(currentDate);
				// Compares the two dates as date-only strings, so "same day" means the same
				// calendar date, not within 24 hours.
				if (visitShortDatetime.equals(curDate)) {
					long hourDiff = minDiff / 60;
					if (hourDiff < 24) {
						// 1天以内访问时
						displayDatetime = context.getString(R.string.str_hour_ago, String.valueOf(hourDiff));
					} else {
						displayDatetime = visitDatetime;
					}
				} else {
					displayDatetime = DateTimeUtil.dateConvertTimeString(visitDate);
				}
			}

		}

		return displayDatetime;
	}

	/**
	 * The field initializer runs before the constructor body, so the handler exists before any
	 * holder is created and given it.
	 */
	BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
		@Override
		public void onItemClick(View view, int position) {
			// position indexes entities directly, so it must match the adapter's current list.
			WebsiteRecordEntity entity = entities.get(position);
			if(entity != null) {
				Intent intent = new Intent(mContext, WebsiteDetailActivity.class);
				intent.putExtra("from", 2);
				intent.putExtra("entity", entity);

				StartActivityUtil.startActivity(mContext, intent);
			}
		}
	};

}
