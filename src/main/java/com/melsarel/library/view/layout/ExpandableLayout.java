package com.melsarel.library.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header and whose other children are the content. A tap
 * on the header shows or hides the content, which starts hidden, and tells OnStateChanged.
 */
public class ExpandableLayout extends LinearLayout {

	private boolean mExpanded;
	private OnStateChanged mOnStateChanged;

	public interface OnStateChanged {
		public void onExpand(boolean isExpand);
	}

	public ExpandableLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnStateChanged(OnStateChanged onStateChanged) {
		mOnStateChanged = onStateChanged;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setExpanded(!mExpanded);
				}
			});
		}
		setExpanded(false);
	}

	private void setExpanded(boolean expanded) {
		mExpanded = expanded;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
		}
		if (mOnStateChanged != null) {
			mOnStateChanged.onExpand(expanded);
		}
	}
}
