package com.melsarel.library.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsarel.library.R;

/**
 * Shows one of four states: the content (the children given in the layout), an error view
 * ("load failed, tap to retry"; callers set its click listener through getView), an empty view or
 * a loading spinner. The three state views are made here.
 */
public class MultiStateView extends FrameLayout {

	private static final int VIEW_STATE_CONTENT = 0;
	private static final int VIEW_STATE_ERROR = 1;
	private static final int VIEW_STATE_EMPTY = 2;
	private static final int VIEW_STATE_LOADING = 3;

	/** error, empty and loading views, by state */
	private final View[] mStateViews = new View[4];

	public MultiStateView(Context context) {
		this(context, null);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStateViews[VIEW_STATE_ERROR] = newText(context, R.string.msg_tip_refresh_fail_click);
		mStateViews[VIEW_STATE_ERROR].setClickable(true);
		mStateViews[VIEW_STATE_EMPTY] = newText(context, R.string.str_nodata);
		FrameLayout loading = new FrameLayout(context);
		loading.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mStateViews[VIEW_STATE_LOADING] = loading;
		for (int i = VIEW_STATE_ERROR; i <= VIEW_STATE_LOADING; i++) {
			mStateViews[i].setVisibility(GONE);
			addView(mStateViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	private TextView newText(Context context, int textRes) {
		TextView tv = new TextView(context);
		tv.setText(textRes);
		tv.setTextSize(15);
		tv.setTextColor(0xFF999999);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/**
	 * @param state 0 content, 1 error, 2 empty, 3 loading
	 * @return the view of that state; for the content state the first content child
	 */
	public View getView(int state) {
		if (state != VIEW_STATE_CONTENT) {
			return mStateViews[state];
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (!isStateView(getChildAt(i))) {
				return getChildAt(i);
			}
		}
		return null;
	}

	public void setViewState(int state) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean show = isStateView(child) ? child == mStateViews[state] : state == VIEW_STATE_CONTENT;
			child.setVisibility(show ? VISIBLE : GONE);
		}
	}

	private boolean isStateView(View view) {
		return view == mStateViews[VIEW_STATE_ERROR] || view == mStateViews[VIEW_STATE_EMPTY]
				|| view == mStateViews[VIEW_STATE_LOADING];
	}
}
