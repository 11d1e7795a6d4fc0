package com.melsarel.library.view.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager that can fit a wrap_content grid's height to its rows, showing at most
 * maxRows rows (the grid scrolls beyond that).
 */
public class BaseGridManager extends GridLayoutManager {

	private boolean mAutoFitHeight;
	private int mMaxRows = -1;

	public BaseGridManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * @param autoFit fit the height to the rows
	 * @param maxRows most rows shown at once, -1 for no upper bound
	 */
	public void setAutoFitHeight(boolean autoFit, int maxRows) {
		mAutoFitHeight = autoFit;
		mMaxRows = maxRows;
		requestLayout();
	}

	@Override
	public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
		if (!mAutoFitHeight || getOrientation() != VERTICAL || getChildCount() == 0) {
			super.setMeasuredDimension(childrenBounds, widthSpec, heightSpec);
			return;
		}
		// The measured height becomes that many rows, each as tall as the first one.
		Rect row = new Rect();
		getDecoratedBoundsWithMargins(getChildAt(0), row);
		int rows = (getItemCount() + getSpanCount() - 1) / getSpanCount();
		if (mMaxRows > 0) {
			rows = Math.min(rows, mMaxRows);
		}
		Rect bounds = new Rect(childrenBounds);
		bounds.bottom = bounds.top + rows * row.height();
		super.setMeasuredDimension(bounds, widthSpec, heightSpec);
	}
}
