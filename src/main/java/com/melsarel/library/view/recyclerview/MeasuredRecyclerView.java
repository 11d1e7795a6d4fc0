package com.melsarel.library.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that, unless given an exact height, takes the height of all its rows instead of
 * scrolling (for lists inside a scroll view).
 */
public class MeasuredRecyclerView extends RecyclerView {

	public MeasuredRecyclerView(Context context) {
		super(context);
	}

	public MeasuredRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasuredRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
			heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthSpec, heightSpec);
	}
}
