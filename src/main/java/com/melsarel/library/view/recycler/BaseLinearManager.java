package com.melsarel.library.view.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager that can fit a wrap_content list's height to its rows, showing at least
 * minItems and at most maxItems rows (the list scrolls beyond that).
 */
public class BaseLinearManager extends LinearLayoutManager {

	private boolean mAutoFitHeight;
	private int mMinItems = -1;
	private int mMaxItems = -1;

	public BaseLinearManager(Context context) {
		super(context);
	}

	public BaseLinearManager(Context context, int orientation) {
		super(context, orientation, false);
	}

	/**
	 * @param autoFit  fit the height to the rows (vertical lists)
	 * @param minItems fewest rows the height allows for, -1 for no lower bound
	 * @param maxItems most rows shown at once, -1 for no upper bound
	 */
	public void setAutoFitHeight(boolean autoFit, int minItems, int maxItems) {
		mAutoFitHeight = autoFit;
		mMinItems = minItems;
		mMaxItems = maxItems;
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
		int rows = getItemCount();
		if (mMinItems > 0) {
			rows = Math.max(rows, mMinItems);
		}
		if (mMaxItems > 0) {
			rows = Math.min(rows, mMaxItems);
		}
		Rect bounds = new Rect(childrenBounds);
		bounds.bottom = bounds.top + rows * row.height();
		super.setMeasuredDimension(bounds, widthSpec, heightSpec);
	}
}
