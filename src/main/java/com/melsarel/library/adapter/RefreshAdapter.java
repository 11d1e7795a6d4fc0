package com.melsarel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list of entities that can be swapped for a new list with refresh();
 * subclasses only write getView, reading rows from entitys and inflating with inflater.
 */
public abstract class RefreshAdapter<T> extends BaseAdapter {

	protected List<T> entitys;
	protected LayoutInflater inflater;

	public RefreshAdapter(Context context, List<T> entitys) {
		this.entitys = entitys;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the given list (null shows nothing).
	 */
	public void refresh(List<T> entitys) {
		this.entitys = entitys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entitys == null ? 0 : entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
