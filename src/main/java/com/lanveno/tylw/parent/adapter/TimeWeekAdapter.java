/*
 * Shows seven day checkboxes in one row, their checked states held as 0/1 values in flags, indexed
 * the same way as the weekday name array. Checking a box writes its flag at once and then calls
 * the item-click callback, which must be set before the first tap. getFlagsStr turns the flags
 * into a digit string: {0,1,1,1,1,1,0} becomes "0111110", the day format the other adapters read.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.CheckBoxViewHolder;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class TimeWeekAdapter extends RecyclerView.Adapter<CheckBoxViewHolder> {

	private int[] flags = new int[7];
	private String[] names;

	private BaseViewHolder.OnItemClick mItemClick;

	public TimeWeekAdapter(Context context) {
		names = context.getResources().getStringArray(R.array.arr_simple_weekday);
	}

	public void setItemClick(BaseViewHolder.OnItemClick itemClick) {
		mItemClick = itemClick;
	}

	/**
	 * Keeps the caller's array itself, so later checkbox changes write into it; its length sets
	 * the item count.
	 */
	public void updateList(int[] flags) {
		this.flags = flags;
		notifyDataSetChanged();
	}

	public int[] getFlags() {
		return flags;
	}

	public String getFlagsStr() {
		StringBuilder builder = new StringBuilder();
		for (int flag : flags) {
			builder.append("" + flag);
		}
		return builder.toString();
	}

	@Override
	public int getItemCount() {
		return flags.length;
	}

	@Override
	public void onBindViewHolder(final CheckBoxViewHolder holder, int position) {
		holder.cbType.setText(names[position]);
		// The old listener is removed before the state is set, so rebinding a recycled box does
		// not write into its previous row's flag.
		holder.cbType.setOnCheckedChangeListener(null);
		holder.cbType.setChecked(flags[position] == 1 ? true : false);
		holder.cbType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int pos = holder.getPosition();
				flags[pos] = isChecked ? 1 : 0;
				mItemClick.onItemClick(buttonView, pos);
			}
		});
	}

	@Override
	public CheckBoxViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_time_week, viewGroup, false);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Each item takes an equal share of the parent width; 700 pixels over seven items gives
		// 100 each.
		params.width = viewGroup.getWidth() / getItemCount();
		view.setLayoutParams(params);
		return new CheckBoxViewHolder(view, null, null);
	}

}
