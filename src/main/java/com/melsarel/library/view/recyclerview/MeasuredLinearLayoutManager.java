package com.melsarel.library.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager whose list measures every row, so a wrap_content list is as long as all of
 * its rows together (for short lists placed inside a scroll view or a dialog).
 */
public class MeasuredLinearLayoutManager extends LinearLayoutManager {

	public MeasuredLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return false;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		boolean vertical = getOrientation() == VERTICAL;
		int length = 0;
		int breadth = 0;
		Rect insets = new Rect();
		for (int i = 0; i < state.getItemCount(); i++) {
			View view = recycler.getViewForPosition(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
			calculateItemDecorationsForChild(view, insets);
			int horizontal = params.leftMargin + params.rightMargin + insets.left + insets.right;
			int verticalSpace = params.topMargin + params.bottomMargin + insets.top + insets.bottom;
			view.measure(
					getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec),
							getPaddingLeft() + getPaddingRight() + horizontal, params.width, !vertical),
					getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), View.MeasureSpec.getMode(heightSpec),
							getPaddingTop() + getPaddingBottom() + verticalSpace, params.height, vertical));
			int width = view.getMeasuredWidth() + horizontal;
			int height = view.getMeasuredHeight() + verticalSpace;
			length += vertical ? height : width;
			breadth = Math.max(breadth, vertical ? width : height);
			recycler.recycleView(view);
		}
		int width = (vertical ? breadth : length) + getPaddingLeft() + getPaddingRight();
		int height = (vertical ? length : breadth) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(chooseSize(widthSpec, width, getMinimumWidth()),
				chooseSize(heightSpec, height, getMinimumHeight()));
	}
}
