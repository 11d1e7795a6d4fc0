/*
 * Backs a checkable contact list with letter section headers and keyword filtering. Filtering
 * leaves the full list passed in untouched; a second list holds the rows actually shown, and every
 * row lookup and count goes through it. Copying the full list into the shown list also builds a
 * letter-to-row map and hands it to the sidebar. Check state lives on each ContactEntity, so
 * counts read the entities rather than the checkbox views.
 */
package com.melsarel.library.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.R;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.view.VerticalTextSideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * @Description 通讯录适配器
 */
public class ContactsAdapter extends BaseAdapter {

	/**
	 * Cached views of one row, stored as the row view's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHold {
		public CheckBox cbContact;// 选择框
		public TextView tvName;// 联系人名字

		private TextView tvFirstChar;// 联系人首字符
		public ContactEntity contact;
	}

	private ArrayList<ContactEntity> contacts;// 所有联系人

	/**
	 * Starts empty; the constructor's copyContacts call fills it with every contact.
	 */
	private ArrayList<ContactEntity> showContacts = new ArrayList<ContactEntity>();// 过滤后的联系人

	private LayoutInflater inflater;

	private ColorStateList disableColor;// 禁用字体颜色
	private ColorStateList enableColor;// 可选字体颜色
	
	private VerticalTextSideBar sidebar;

	public ContactsAdapter(Context context,
			ArrayList<ContactEntity> contacts, VerticalTextSideBar sidebar) {
		this.contacts = contacts;
		inflater = LayoutInflater.from(context);
		disableColor = context.getResources().getColorStateList(
				R.color.contact_list_name_disable);
		enableColor = context.getResources().getColorStateList(
				R.color.contact_list_name_enable);
		this.sidebar = sidebar;
		copyContacts();
	}

	@Override
	public int getCount() {
		return showContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return showContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phone_number_item, null);
			hold = new ViewHold();
			hold.tvFirstChar = (TextView) convertView
					.findViewById(R.id.tv_firstchar);

			hold.cbContact = (CheckBox) convertView
					.findViewById(R.id.cb_contact);
			hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		ContactEntity contact = showContacts.get(position);
		hold.contact = contact;

		// A header letter appears only when a row's initial differs from the previous row's, so
		// rows Anna, Alex, Bob show A, nothing, B. The first row compares against a space, which
		// getStringFirstChar never returns, so it always shows its header.
		String currentStr = getStringFirstChar(contact.getSortKey());
		String previewStr;
		if ((position - 1) >= 0) {
			previewStr = getStringFirstChar(showContacts.get(position - 1)
					.getSortKey());
		} else {
			previewStr = " ";
		}

		if (currentStr.equals(previewStr)) {
			hold.tvFirstChar.setVisibility(View.GONE);
		} else {
			hold.tvFirstChar.setText(currentStr);
			hold.tvFirstChar.setVisibility(View.VISIBLE);
		}

		// Family numbers are always drawn checked and in the disabled color, whatever their own
		// checked flag says.
		if (contact.isFamilyNumber()) {
			hold.tvName.setText(contact.getName());
			hold.tvName.setTextColor(disableColor);
			hold.cbContact.setChecked(true);
		} else {
			hold.cbContact.setChecked(contact.isChecked());
			hold.tvName.setText(contact.getName());
			hold.tvName.setTextColor(enableColor);
		}

		return convertView;
	}

	/**
	 * 执行过滤操作
	 */
	public void filterKeywordsContacts(String keywords) {
		// Clearing first stops rows from piling up across repeated filters. An empty keyword
		// restores every contact.
		showContacts.clear();
		if (StringUtil.isEmpty(keywords)) {
			copyContacts();
		} else {
			for (ContactEntity contact : contacts) {
				// Matching is a case-insensitive substring test, first on the name and then on the
				// English name. The continue stops a contact that matches both from being added
				// twice.
				if (contact.getName().toUpperCase()
						.contains(keywords.toUpperCase())) {
					showContacts.add(contact);
					continue;
				}
				if (contact.getEnglisName().toUpperCase()
						.contains(keywords.toUpperCase())) {
					showContacts.add(contact);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 重新复制联系人
	 */
	public void copyContacts() {

		for (ContactEntity contact : contacts) {
			showContacts.add(contact);
		}

		// 将存在的字母索引放在HashMap中，以便对应TextView是否显示字母
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// Each initial maps to the first row index where it occurs in the shown list, so rows
		// Anna, Alex, Bob give A=0 and B=2.
		for (int i = 0; i < showContacts.size(); i++) {
			ContactEntity contactBean = showContacts.get(i);
			String name = getStringFirstChar(contactBean.getSortKey());
			if (!alphaIndexer.containsKey(name)) {
				alphaIndexer.put(name, i);
			}
		}
		sidebar.setAlphaIndexer(alphaIndexer);
	}

	/**
	 * 通过全部联系人获取选择成员总数
	 */
	public int getChooseCountByAllContact() {
		// Counts checked flags over all contacts, including ones hidden by the current filter. The
		// next method counts only the shown rows.
		int count = 0;
		for (ContactEntity ContactEntity : contacts) {
			if (ContactEntity.isChecked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 通过显示联系人获取选择成员总数
	 */
	public int getChooseCountByShowContact() {
		int count = 0;
		for (ContactEntity ContactEntity : showContacts) {
			if (ContactEntity.isChecked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取字符的首字母
	 * 
	 * @param str
	 * @return
	 */
	private String getStringFirstChar(String str) {
		// Null or blank keys fall under #, as do keys whose first non-space character is not an
		// ASCII letter. So "bob" gives B and "9lives" gives #.
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toString().toUpperCase();
		} else {
			return "#";
		}
	}

}
