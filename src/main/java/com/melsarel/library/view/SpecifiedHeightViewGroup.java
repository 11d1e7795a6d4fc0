package com.melsarel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolling container whose height grows with its content up to a specified height (in dp), then
 * stays there and scrolls.
 */
public class SpecifiedHeightViewGroup extends ScrollView {

	private int mSpecifiedHeight;

	public SpecifiedHeightViewGroup(Context context) {
		super(context);
	}

	public SpecifiedHeightViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param height the largest height in dp; 0 or less means no limit
	 */
	public void setSpecifiedHeight(int height) {
		mSpecifiedHeight = height;
		requestLayout();
	}

	/**
	 * Measures again after content was added, so the height limit applies to the new content.
	 */
	public void clip() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int max = (int) (mSpecifiedHeight * getResources().getDisplayMetrics().density);
		if (max > 0 && getMeasuredHeight() > max) {
			setMeasuredDimension(getMeasuredWidth(), max);
		}
	}
}
