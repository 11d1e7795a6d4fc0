/*
 * Shows time slots as an expandable list with one group per entry of a string array resource and
 * that group's slots as its children. The constructor builds the groups, each with an empty child
 * list. setChildEntities then swaps in the slot lists and copies each list's size into its group's
 * count, which getGroupView prints after the group name. Each child row shows a slot's begin and
 * end time plus a label chosen by the slot's mode.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.TimeSchoolEntity;

import java.util.ArrayList;

public class TimeManagerSchoolAdapter extends BaseExpandableListAdapter{
	
	private LayoutInflater mInflater;
	private ArrayList<SchoolTimeGroupEntity> parentEntity;// 父布局实体:星期、数量
	/**
	 * Kept in step with parentEntity by index: list i holds the children of group i.
	 */
	private ArrayList<ArrayList<TimeSchoolEntity>> childEntities;
	private Context mContext;

	public TimeManagerSchoolAdapter(Context context) {
		mContext = context;
		childEntities = new ArrayList<ArrayList<TimeSchoolEntity>>();
		parentEntity = new ArrayList<SchoolTimeGroupEntity>();
		// One group is made per array entry, in array order, and group i gets child list i.
		String[] groupName = context.getResources().getStringArray(R.array.arr_simple_weekday2);
		for (String s : groupName) {
			SchoolTimeGroupEntity entity = new SchoolTimeGroupEntity();
			entity.name = s;
			parentEntity.add(entity);
			childEntities.add(new ArrayList<TimeSchoolEntity>());
		}
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Expects at least one list per group, or the count loop throws IndexOutOfBoundsException.
	 * Counts are copied only here, so later edits to the lists leave the headers stale. The
	 * adapter does not call notifyDataSetChanged itself, so the caller must refresh the list.
	 */
	public void setChildEntities(ArrayList<ArrayList<TimeSchoolEntity>> childEntities){
		this.childEntities = childEntities;
		for (int i = 0; i < parentEntity.size(); i++) {
			parentEntity.get(i).count = childEntities.get(i).size();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childEntities.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the slot's service id rather than its position.
		return childEntities.get(groupPosition).get(childPosition).getServiceId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.time_manage_school_child, null);

			childViewHolder.tvChild = (TextView) convertView.findViewById(R.id.tv_child);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		TimeSchoolEntity childEntity = childEntities.get(groupPosition).get(childPosition);
		StringBuilder sb = new StringBuilder();
		sb.append(childEntity.getBeginTime()).append(" - ")
				.append(childEntity.getEndTime()).append(" ");
		// Mode 0 and mode 1 each add one label, and mode 2 adds both joined by "+". For example,
		// mode 2 gives "begin - end label+label". Any other mode leaves only the time range and a
		// trailing space.
		switch (childEntity.getMode()) {
		case 0:
			sb.append(mContext.getString(R.string.str_disconnect));
			break;
		case 1:
			sb.append(mContext.getString(R.string.str_lockscreen));
			break;
		case 2:
			sb.append(mContext.getString(R.string.str_disconnect))
			.append("+")
			.append(mContext.getString(R.string.str_lockscreen));
			break;
		}
		
		childViewHolder.tvChild.setText(sb.toString());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childEntities.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentEntity.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parentEntity.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.time_manage_school_group,
					null);
			holder.tvGroup = (TextView) convertView
					.findViewById(R.id.tv_group);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The header is the group name followed by its count in parentheses, e.g. a group with
		// three slots reads "name (3)".
		String tvText = parentEntity.get(groupPosition).name+" ("+parentEntity.get(groupPosition).count+")";
		holder.tvGroup.setText(tvText);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class GroupViewHolder {
		TextView tvGroup;
	}

	class ChildViewHolder {
		TextView tvChild;
	}

	/**
	 * Header data for one group. count starts at 0 and is written only by setChildEntities.
	 */
	public class SchoolTimeGroupEntity {
		String name;
		int count;
	}
}
