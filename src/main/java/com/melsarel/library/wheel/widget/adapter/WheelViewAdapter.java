package com.melsarel.library.wheel.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items of a WheelView.
 */
public interface WheelViewAdapter {
	public int getItemsCount();

	/**
	 * @param cachedView a view made earlier by this adapter to reuse, or null
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
}
