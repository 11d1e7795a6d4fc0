package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;

import java.util.ArrayList;

/**
 * List adapter of a choice dialog: one text row per entry.
 */
public class ListViewDialogUtilAdapter extends BaseAdapter {

	private ArrayList<String> mItems;
	private LayoutInflater mInflater;

	public ListViewDialogUtilAdapter(Context context, ArrayList<String> items) {
		mItems = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_dialog_item, parent, false);
			textView = (TextView) convertView.findViewById(R.id.txt_listview_dialog_item);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(mItems.get(position));
		return convertView;
	}
}
