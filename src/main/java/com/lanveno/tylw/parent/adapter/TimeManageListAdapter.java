/*
 * Feeds a ListView with time-period rows showing a start-end range, a mode label whose icon
 * depends on opts, a set of day chips, and an arrow shown only when isFamily is true. The entity
 * list is never null after the constructor or setEntities, both of which keep an empty list in
 * place of null. Add, remove and update change the list in place without notifying, so rows
 * reflect them only after the caller triggers notifyDataSetChanged. Rows reuse views through a
 * ViewHolder kept as the convert view's tag.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.melsarel.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeManageListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so getCount and getView work when the constructor is given null.
	 */
	private List<TimeFamilyEntity> entities = new ArrayList<TimeFamilyEntity>();
	private LayoutInflater inflater;
	private boolean isFamily;

	public TimeManageListAdapter(Context context, List<TimeFamilyEntity> entities, boolean isFamily) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (entities != null) {
			this.entities = entities;
		}
		this.isFamily = isFamily;
	}
	
	public void setEntities(List<TimeFamilyEntity> entities) {
		this.entities = entities == null ? new ArrayList<TimeFamilyEntity>() : entities;
	}
	
	public List<TimeFamilyEntity> getEntities() {
		return entities;
	}
	
	public void setIsFamily(boolean isFamily) {
		this.isFamily = isFamily;
	}
	
	/**
	 * Finds the first entity with the id and removes it as an object; false for an empty list or
	 * an unknown id.
	 */
	public boolean removeById(int itemId) {
		if (entities != null && !entities.isEmpty()) {
			TimeFamilyEntity removeEntity = getObjectById(itemId);
			if (removeEntity == null) {
				return false;
			} else {
				entities.remove(removeEntity);
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends to the end of the list.
	 */
	public boolean addTimeSet(TimeFamilyEntity entity) {
		if(entities == null) {
			entities = new ArrayList<TimeFamilyEntity>();
		}
		entities.add(entity);
		return true;
	}
	
	/**
	 * Copies days, start and end times and opts into the matching entity; false when the list is
	 * empty or the id is absent.
	 */
	public boolean updateTimeSet(TimeFamilyEntity entity) {
		if (entities != null && !entities.isEmpty()) {
			TimeFamilyEntity entityOld = getObjectById(entity.getId());
			if (entityOld == null) {
				return false;
			} else {
				entityOld.setDays(entity.getDays());
				entityOld.setEndTime(entity.getEndTime());
				entityOld.setStartTime(entity.getStartTime());
				entityOld.setOpts(entity.getOpts());
				return true;
			}
		}
		return false;
	}
	
	private TimeFamilyEntity getObjectById(int itemId) {
		if (entities != null && !entities.isEmpty()) {
			for (TimeFamilyEntity entity : entities) {
				if (entity.getId() == itemId) {
					return entity;
				}
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return entities != null && !entities.isEmpty() ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities != null && !entities.isEmpty() ? entities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its child views in the tag, while a
		// recycled row reads them back, so every field below is set on each call to overwrite the
		// previous row's content.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.time_manage_item, null);
			viewHolder.tvMode = (TextView) convertView.findViewById(R.id.tv_mode);
			viewHolder.tvTimeMode = (TextView) convertView.findViewById(R.id.tv_time_mode);
			viewHolder.llyDays = (LinearLayout) convertView.findViewById(R.id.lly_days);
			viewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TimeFamilyEntity entity = entities.get(position);
		viewHolder.tvTimeMode.setText(getTimeAndMode(entity));
		viewHolder.tvMode.setText(getMode(entity));
		// Only the top drawable is set: opts of 2 or 3 pick the disconnect icon, any other value
		// the lock icon.
		viewHolder.tvMode.setCompoundDrawablesWithIntrinsicBounds(0, getModeDrawable(entity), 0, 0);
		showDaysView(entity, viewHolder.llyDays);
		if (isFamily) {
			viewHolder.imgArrow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgArrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTimeMode;
		private TextView tvMode;
		private LinearLayout llyDays;
		private ImageView imgArrow;
	}
	
	private String getTimeAndMode(TimeFamilyEntity entity) {
		return entity.getStartTime() + "-" + entity.getEndTime();
	}
	
	private String getMode(TimeFamilyEntity entity) {
		return ParentManageControl.getModeString(context, entity.getOpts());
	}
	
	private int getModeDrawable(TimeFamilyEntity entity) {
		return (entity.getOpts() == 2
				|| entity.getOpts() == 3) ? R.drawable.time_period_disconnect
				: R.drawable.time_period_lock;
	}
	
	/**
	 * The four fixed day strings each become one labelled chip with its own background, "0000000"
	 * giving the no-data label. Any other value adds one green chip per '1', so "1010000" adds the
	 * chip for index 2 and then, last, the chip for index 0. Null or empty days leave the
	 * container untouched, including chips left from a recycled row.
	 */
	private void showDaysView(TimeFamilyEntity entity, LinearLayout llyDays) {
		String strDays = entity.getDays();
		if(!StringUtil.isEmpty(strDays)) {
			llyDays.removeAllViews();
			if("1111111".equals(strDays)){
				TextView tv = getTextView(context.getString(R.string.str_everyday),
						R.drawable.time_manage_spheric_green_stretch);
				llyDays.addView(tv);
			} else if("0111110".equals(strDays)){
				TextView tv = getTextView(context.getString(R.string.str_workday),
						R.drawable.time_manage_spheric_blue_stretch);
				llyDays.addView(tv);
			} else if("1000001".equals(strDays)){
				TextView tv = getTextView(context.getString(R.string.str_weekday),
						R.drawable.time_manage_spheric_purple_stretch);
				llyDays.addView(tv);
			} else if("0000000".equals(strDays)){
				TextView tv = getTextView(context.getString(R.string.str_nodata),
						R.drawable.time_manage_spheric_gray_all);
				llyDays.addView(tv);
			} else {
				String[] weekdayNames = context.getResources().getStringArray(R.array.arr_simple_weekday);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Each per-day chip gets an 8-pixel right margin; the single-label chips are added
				// without these params.
				lp.setMargins(0, 0, 8, 0);
				// Monday first, Sunday (index 0) last
				for (int i = 1; i < strDays.length(); i++) {
					// Each character is parsed on its own with 0 as the default, and only a result
					// of 1 adds a chip in addWeekdayView.
					int enable = StringUtil.stringToInt(strDays.substring(i, i + 1), 0);
					addWeekdayView(enable, llyDays, lp, weekdayNames[i]);
				}
				addWeekdayView(StringUtil.stringToInt(strDays.substring(0, 1), 0), llyDays, lp, weekdayNames[0]);
			}
		}
	}

	private void addWeekdayView(int isSelect, LinearLayout llyDays, LinearLayout.LayoutParams lp, String str) {
		if (1 == isSelect) {
			TextView textView = getTextView(str, R.drawable.time_manage_spheric_green_all);
			llyDays.addView(textView, lp);
		}
	}

	/**
	 * Each chip is a separately inflated TextView, so one view is never added to two containers.
	 */
	private TextView getTextView(String text, int drawableId) {
		TextView tv = (TextView) inflater.inflate(R.layout.time_manage_day_item, null);
		tv.setBackgroundResource(drawableId);
		tv.setText(text);
		return tv;
	}
}
