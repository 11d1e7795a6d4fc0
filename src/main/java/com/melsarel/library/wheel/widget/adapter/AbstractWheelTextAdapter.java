package com.melsarel.library.wheel.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are single lines of text, centred, in a grey of the given size.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private static final int TEXT_COLOR = 0xFF585858;

	protected Context context;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** @param textSize in sp */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		if (view.getLayoutParams() == null) {
			// the wheel lays its items out itself; a text view relaid on a new text needs params
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	/**
	 * Styles an item's text view; subclasses may change it further after calling this.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setTypeface(null);
	}
}
