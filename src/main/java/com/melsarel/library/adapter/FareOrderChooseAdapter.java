/*
 * Lists price options for an order as single-choice checkboxes. Each option is labeled with its
 * amount followed by a unit text built from its valid time and time unit. The chosen option is
 * kept as the checked flag on the entities themselves: the check listener clears every flag and
 * sets the tapped one, and getChooseEntity reads the flags back.
 */
package com.melsarel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melsarel.library.R;
import com.melsarel.library.activity.OrderChooseActivity;
import com.melsarel.library.entity.OrderPriceEntity;
import com.melsarel.library.secure.PaymentAlipay;

import java.util.ArrayList;
import java.util.List;

public class FareOrderChooseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<OrderPriceEntity> entities = new ArrayList<OrderPriceEntity>();
	private OrderChooseActivity activity;

	public FareOrderChooseAdapter(OrderChooseActivity context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity = context;
	}

	public List<OrderPriceEntity> getEntities() {
		return entities;
	}

	/**
	 * A null list is ignored and the previous list is kept. A non-empty list gets its first option
	 * checked by default, but flags already set on other options are not cleared.
	 */
	public void setEntities(List<OrderPriceEntity> entities) {
		if (entities != null) {
			this.entities = entities;
			if (this.entities != null && !this.entities.isEmpty()) {
				this.entities.get(0).setChecked(true);
			}
		}
	}

	/**
	 * Returns the first checked entity in list order, or null when none is checked.
	 */
	public OrderPriceEntity getChooseEntity() {
		for (OrderPriceEntity entity : entities) {
			if (entity.isChecked()) {
				return entity;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return entities.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fare_order_listitem, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderPriceEntity entity = entities.get(position);
		viewHolder.tvName
				.setText(entity.getAmount()
						+ PaymentAlipay.getAmountUnit(activity, entity.getValidTime(), entity.getTimeUnit()));
		// The tag links the checkbox to its entity for the listener. The listener is attached
		// before setChecked, so binding a checked row also fires it, which reasserts the single
		// choice and notifies again.
		viewHolder.cb.setTag(entity);
		viewHolder.cb.setOnCheckedChangeListener(listener);
		viewHolder.cb.setChecked(entity.isChecked());

		// With only one option, the checkbox is disabled so that option stays chosen.
		if(entities.size() == 1){
			viewHolder.cb.setEnabled(false);
		}

		return convertView;
	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Uncheck events are ignored, so the choice changes only when another option gets
			// checked.
			if (isChecked) {
				OrderPriceEntity entity = (OrderPriceEntity) buttonView.getTag();
				if (entity != null) {
					for (OrderPriceEntity entity2 : entities) {
						entity2.setChecked(false);
					}
					entity.setChecked(true);
					notifyDataSetChanged();
				}
			}
		}
	};

	private class ViewHolder {
		private CheckBox cb;
		private TextView tvName;
	}

}
