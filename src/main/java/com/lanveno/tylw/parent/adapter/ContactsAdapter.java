/*
 * Shows a contact list with one alphabet header per initial, keeping a filtered display list over
 * the full contact list and giving the side bar the first row of each initial. The constructor
 * fills the display list through copyContacts, which also builds the side bar index.
 * filterKeywordsContacts rebuilds the display list from the full list on each search. getView
 * compares each row's initial with the row above to decide whether that row shows its header.
 * Checked counts read the contacts' own flags, over either the full list or the shown list.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.view.VerticalTextSideBar;
import com.melsarel.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 联系人列表显示适配器
 */
public class ContactsAdapter extends BaseAdapter {
	/**
	 * Full list as passed in; it is only read here, as the source for showContacts.
	 */
	private ArrayList<ContactEntity> contacts;
	/**
	 * Rows actually displayed; every position-based method indexes this list, not contacts.
	 */
	private ArrayList<ContactEntity> showContacts = new ArrayList<ContactEntity>();
	private LayoutInflater inflater;
	private VerticalTextSideBar sidebar;
	private ColorStateList disableColor;
	private ColorStateList enableColor;

	public ContactsAdapter(Context context, ArrayList<ContactEntity> contacts, VerticalTextSideBar sidebar) {
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(context);
		disableColor = context.getResources().getColorStateList(R.color.contact_list_name_disable);
		enableColor = context.getResources().getColorStateList(R.color.contact_list_name_enable);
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
			hold.tvFirstChar = (TextView) convertView.findViewById(R.id.tv_firstchar);
			hold.cbContact = (CheckBox) convertView.findViewById(R.id.cb_contact);
			hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		ContactEntity contact = showContacts.get(position);
		hold.contact = contact;
		String currentStr = getStringFirstChar(contact.getSortKey());
		String previewStr;
		// Row 0 compares against " ", which getStringFirstChar never returns because it gives a
		// letter or "#", so the first row always shows its header. For example, sort keys "an",
		// "bo", "bu" show headers A, B, then none.
		if ((position - 1) >= 0) {
			previewStr = getStringFirstChar(showContacts.get(position - 1).getSortKey());
		} else {
			previewStr = " ";
		}
		if (currentStr.equals(previewStr)) {
			hold.tvFirstChar.setVisibility(View.GONE);
		} else {
			hold.tvFirstChar.setText(currentStr);
			hold.tvFirstChar.setVisibility(View.VISIBLE);
		}
		// Family numbers are drawn checked and greyed whatever their own checked flag is, so the
		// counts below include them only if that flag is set.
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

	public static class ViewHold {
		private TextView tvFirstChar;
		public CheckBox cbContact;
        public TextView tvName;
        /**
         * Kept on the holder, which is the row's tag, so the contact bound to a row can be read
         * from its view.
         */
        public ContactEntity contact;
	}

	/**
	 * 搜索联系人
	 */
	public void filterKeywordsContacts(String keywords) {
		// Clearing first matters because copyContacts appends rather than replaces.
		showContacts.clear();
		if (StringUtil.isEmpty(keywords)) { // 关键词为空，显示所有联系人
			copyContacts();
		} else {
			for (ContactEntity contact : contacts) { // 模糊匹配联系人
				// Case-insensitive substring match on the name, then on the English name; the
				// else-if adds each contact at most once.
				if (contact.getName().toUpperCase().contains(keywords.toUpperCase())) {
					showContacts.add(contact);
				} else if (contact.getEnglisName().toUpperCase().contains(keywords.toUpperCase())) {
					showContacts.add(contact);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends every contact and maps each initial to the position of its first row, e.g. initials
	 * A, A, B give A→0 and B→2; containsKey skips later rows, so the first occurrence wins. Since
	 * it appends without clearing, showContacts must be empty beforehand.
	 */
	public void copyContacts() {
		for (ContactEntity contact : contacts) {
			showContacts.add(contact);
		}
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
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
	 * 获取联系人列表中，被选中的联系人数量
	 */
	public int getChooseCountByAllContact() {
        int count = 0;
        for (ContactEntity contact : contacts) {
            if(contact.isChecked()){
                count++;
            }
        }
        return count;
	}
	
    /**
     * Same count, limited to the rows currently shown after filtering.
     */
    public int getChooseCountByShowContact() {
        int count = 0;
        for (ContactEntity contact : showContacts) {
            if(contact.isChecked()){
                count++;
            }
        }
        return count;
    }

	/**
	 * Returns the upper-cased first non-blank character when it is an ASCII letter, else "#": "
	 * wang" gives "W", while "3g", null and "  " give "#". Non-Latin first characters, such as
	 * Chinese ones, also give "#".
	 */
	private String getStringFirstChar(String sortKey) {
		String r_str;
		if (sortKey == null) {
			r_str = "#";
		} else if (sortKey.trim().length() == 0) {
			r_str = "#";
		} else {
			// get first character
			char c = sortKey.trim().substring(0, 1).charAt(0);
			Pattern p = Pattern.compile("^[A-Za-z]+$");
			if (p.matcher(c + "").matches()) {
				r_str = (c + "").toString().toUpperCase();
			} else {
				r_str = "#";
			}
		}
		return r_str;
	}
}
