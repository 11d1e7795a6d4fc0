/*
 * Shows website categories with a switch that marks a category as restricted and, in edit mode, a
 * checkbox that marks it as selected. Each entity carries two flags. The checked flag is saved to
 * the fragment through saveCatagory whenever a switch changes. The selected flag drives selectAll,
 * getSelected and the fragment's select-all state. Ids listed in defaultLimit are shown on and
 * disabled, and ids listed in limit are checked only; both are comma-separated id lists matched by
 * exact token.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.SoftCategoryViewHolder;
import com.lanveno.tylw.parent.entity.WebsiteLibCategoryEntity;
import com.lanveno.tylw.parent.fragment.SoftCategoryPcFragment;
import com.melsarel.base.utils.LanguageUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.swb.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SoftCategoryAdapter extends BaseUltraAdapter<SoftCategoryViewHolder> {

	/**
	 * This list is public and getDataList returns it as is, so changes made outside alter the
	 * adapter's rows; setEntities replaces the whole reference.
	 */
	public List<WebsiteLibCategoryEntity> entities = new ArrayList<WebsiteLibCategoryEntity>();

	private SoftCategoryPcFragment fragment;
	private LayoutInflater mInflater;
	private boolean editable = false;
	private String defaultLimit;
	private String limit;

	private static final int CHOOSE_SELECTED_ALL = 1;
	private int language;

	public SoftCategoryAdapter(SoftCategoryPcFragment fragment) {
		this.fragment = fragment;
		mInflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		language = LanguageUtil.getLanguage();
	}

	public void changeEditableState() {
		editable = !editable;
	}

	public void clear() {
		entities.clear();
	}

	public List<WebsiteLibCategoryEntity> getDataList() {
		return entities;
	}

	public void setEntities(List<WebsiteLibCategoryEntity> list) {
		entities = list;
	}

	/**
	 * 设置默认限制
	 */
	public void setDefaultLimit(String defaultLimit) {
		this.defaultLimit = defaultLimit;
		updateList();
	}

	/**
	 * 设置限制
	 */
	public void setLimit(String limit) {
		this.limit = limit;
		updateList();
	}

	/**
	 * Recomputes both flags from the two limit strings, with default ids taking precedence. With
	 * defaultLimit "1" and limit "1,4", id 1 ends checked and selected, id 4 ends checked only and
	 * id 5 ends with neither flag.
	 */
	private void updateList() {
		for (WebsiteLibCategoryEntity entity : entities) {
			if (!StringUtil.isEmpty(defaultLimit) && strInDefault(defaultLimit, entity.getId())) {
				entity.setChecked(true);
				entity.setSelected(true);
			} else if (!StringUtil.isEmpty(limit) && strInDefault(limit, entity.getId())) {
				entity.setChecked(true);
				entity.setSelected(false);
			} else {
				entity.setChecked(false);
				entity.setSelected(false);
			}
		}
	}

	/**
	 * 根据{code}str和{code}defaultstr判断是否被限制
	 */
	static boolean strInDefault(String defaultStr, String str) {
		// split drops trailing empty strings, so "3,5," matches exactly the same ids as "3,5".
		String[] defaultArr = defaultStr.split(",");
		for (int i = 0; i < defaultArr.length; i++) {
			if (defaultArr[i].equals(str)) {
				return true;
			}
		}
		return false;
	}

	public void selectAll(boolean flag) {
		for (WebsiteLibCategoryEntity entity : entities) {
			// Same exact token match as updateList. With defaultLimit "12", id "2" is not treated
			// as a default.
			if (!StringUtil.isEmpty(defaultLimit) && strInDefault(defaultLimit, entity.getId())) {
				entity.setSelected(true);
			} else {
				entity.setSelected(flag);
			}
		}
	}

	/**
	 * 获取选择的
	 */
	public List<WebsiteLibCategoryEntity> getSelected() {
		List<WebsiteLibCategoryEntity> list = new ArrayList<WebsiteLibCategoryEntity>();
		for (WebsiteLibCategoryEntity obj : entities) {
			if (obj.isSelected()) {
				list.add(obj);
			}
		}
		return list;
	}

	public void changeState(List<WebsiteLibCategoryEntity> entitys) {
		// Membership uses the list's contains, so it depends on the entity's equals. Entities in
		// the list become checked, and become selected only if their id is a default.
		for (WebsiteLibCategoryEntity obj : entities) {
			if (!entitys.contains(obj)) {
				obj.setChecked(false);
				obj.setSelected(false);
			} else {
				obj.setChecked(true);
				if (!StringUtil.isEmpty(defaultLimit) && strInDefault(defaultLimit, obj.getId())) {
					obj.setSelected(true);
				} else if (!StringUtil.isEmpty(limit) && limit.contains(obj.getId())) {
					obj.setSelected(false);
				} else {
					obj.setSelected(false);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public void onBindHolder(SoftCategoryViewHolder viewHolder, int i) {
		WebsiteLibCategoryEntity entity = entities.get(i);
		if (language == 0) {
			viewHolder.title.setText(entity.getCh());
		} else if (language == 1) {
			viewHolder.title.setText(entity.getTw());
		} else {
			viewHolder.title.setText(entity.getEn());
		}

		// The listeners are attached before the state is set below, so binding can run them with
		// this row's tagged entity; the switch is set with setChecked(..., false), which does not
		// tell its listener.
		viewHolder.switchButton.setOnCheckedChangeListener(checkedChangeListener);
		viewHolder.switchButton.setTag(entity);

		viewHolder.cb.setTag(entity);
		viewHolder.cb.setOnCheckedChangeListener(checkedChangeListener);

		// For a default row, cb.setChecked(true) runs the listener whenever the box changes state,
		// which marks the entity selected and rechecks select-all.
		if (!StringUtil.isEmpty(defaultLimit) && strInDefault(defaultLimit, entity.getId())) {
			// Default ids show as on and disabled whatever the entity's own state is.
			viewHolder.switchButton.setChecked(true, false);
			viewHolder.switchButton.setEnabled(false);
			viewHolder.cb.setChecked(true);
			viewHolder.cb.setEnabled(false);
		} else {
			viewHolder.switchButton.setChecked(entity.isChecked(), false);
			viewHolder.switchButton.setEnabled(true);
			viewHolder.cb.setChecked(entity.isSelected());
			viewHolder.cb.setEnabled(true);
		}

		if (editable) {
			viewHolder.switchButton.setVisibility(View.GONE);
			viewHolder.cb.setVisibility(View.VISIBLE);
			// Each bind in edit mode restarts a short timer, so the list is not scanned once per
			// row.
			isSelectedAll();
		} else {
			viewHolder.switchButton.setVisibility(View.VISIBLE);
			viewHolder.cb.setVisibility(View.GONE);
		}
	}

	@Override
	public SoftCategoryViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.website_category_item, viewGroup, false);
		SoftCategoryViewHolder viewHolder = new SoftCategoryViewHolder(view, null, null);
		return viewHolder;
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			WebsiteLibCategoryEntity entity = (WebsiteLibCategoryEntity) buttonView.getTag();
			if (buttonView.getId() == R.id.btn_switch) {
				if (entity != null) {
					entity.setChecked(isChecked);
				}
				saveSelected();
			} else if (buttonView.getId() == R.id.cb) {
				entity.setSelected(isChecked);
				checkSelectedAll();
			}
		}
	};

	private void saveSelected() {
		List<WebsiteLibCategoryEntity> list = new ArrayList<>();
		// Checked ids 3 and 7 give "3,7,". With nothing checked, the string and the list are both
		// empty.
		StringBuffer strBuffer = new StringBuffer();
		for (WebsiteLibCategoryEntity obj : entities) {
			if (obj.isChecked()) {
				list.add(obj);
				strBuffer.append(obj.getId()).append(",");
			}
		}
		if (strBuffer.toString().length() <= 0) {
			strBuffer.append("");
		}
		fragment.saveCatagory(list, strBuffer.toString(), false);
	}

	private void checkSelectedAll() {
		// True when every entity is selected, and also true for an empty list.
		boolean flag = true;
		for (WebsiteLibCategoryEntity obj : entities) {
			if (!obj.isSelected()) {
				flag = false;
			}
		}
		fragment.setSelectAll(flag);
	}

	/**
	 * The no-argument constructor ties this handler to the looper of the thread that builds the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (CHOOSE_SELECTED_ALL == msg.what) {
				checkSelectedAll();
			}
		};
	};

	private void isSelectedAll() {
		// Any pending message is removed before a new one is sent, so during a refresh
		// checkSelectedAll runs once, 500 ms after the last bind.
		if (handler.hasMessages(CHOOSE_SELECTED_ALL)) {
			handler.removeMessages(CHOOSE_SELECTED_ALL);
		}
		handler.sendEmptyMessageDelayed(CHOOSE_SELECTED_ALL, 500);
	}

	class ViewHolderData extends RecyclerView.ViewHolder {


		private TextView title;
		private CheckBox cb;
		private SwitchButton switchButton;

		public ViewHolderData(View convertView) {
			super(convertView);
			title = (TextView) convertView.findViewById(R.id.tv_title);
			cb = (CheckBox) convertView.findViewById(R.id.cb);
			switchButton = (SwitchButton) convertView.findViewById(R.id.btn_switch);
		}

	}
}
