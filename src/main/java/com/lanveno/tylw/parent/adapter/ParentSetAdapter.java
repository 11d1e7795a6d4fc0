/*
 * Shows the settings rows held in a list of ParentSetItem, each with an image, a button and left
 * and right text. A tap on a row goes through the shared itemClick to the activity's onItemtClick
 * with that item's flag. A tap on the button calls ParentSetControl.orderClick only when the
 * button's text equals the str_order string.
 */
package com.lanveno.tylw.parent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentSettingsActivity;
import com.lanveno.tylw.parent.adapter.holder.ParentSetViewHolder;
import com.lanveno.tylw.parent.control.ParentSetControl;
import com.lanveno.tylw.parent.control.ParentSetControl.ParentSetItem;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class ParentSetAdapter extends BaseUltraAdapter<ParentSetViewHolder> {

	private ArrayList<ParentSetItem> parentSetItems;
	private ParentSettingsActivity mContext;
	
	/**
	 * One listener serves every row, and the holder passes it the tapped position as an index into
	 * parentSetItems.
	 */
	BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
		
		@Override
		public void onItemClick(View v, int position) {
			Object obj = parentSetItems.get(position);
			if (obj != null) {
				ParentSetItem parentSetListItem = (ParentSetItem)obj;
				mContext.onItemtClick(parentSetListItem.flag);
			}
		}
	};

	public ParentSetAdapter(ParentSettingsActivity context, ArrayList<ParentSetItem> parentSetItems) {
		this.mContext = context;
		this.parentSetItems = parentSetItems;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return parentSetItems != null && parentSetItems.size() > 0 ? parentSetItems.size() : 0;
	}

	@Override
	public void onBindHolder(ParentSetViewHolder holder, int position) {
		ParentSetItem item = parentSetItems.get(position);

		holder.ivImage.setVisibility(item.imgVisiable);
		holder.btn.setVisibility(item.btnVisiable);

		holder.btn.setText(item.btnText);
		holder.tvLeft.setText(item.left);
		holder.tvRight.setText(item.right);
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView btn = (TextView) v;
				// The action is chosen by the button's current label, so a tap on a button with
				// any other text does nothing.
				if (btn.getContext().getString(R.string.str_order).equals(btn.getText().toString())) {
					ParentSetControl.orderClick(v.getContext());
				}
			}
		});
		// The visibility check comes first, so btnText is compared only when the button is shown.
		if (item.btnVisiable == View.VISIBLE && item.btnText.equals(mContext.getString(R.string.str_version_new))) {
			holder.btn.setBackgroundResource(R.drawable.delete_button_normal);
		}
		
	}

	@Override
	public ParentSetViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.parent_set_item, parent, false);
		return new ParentSetViewHolder(view, itemClick, null);
	}
}
