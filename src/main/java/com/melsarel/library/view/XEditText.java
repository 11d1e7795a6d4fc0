package com.melsarel.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText that reports a tap on its right compound drawable (e.g. a clear icon) to a
 * DrawableRightListener.
 */
public class XEditText extends EditText {

	private DrawableRightListener mRightListener;

	public interface DrawableRightListener {
		public void onDrawableRightClick(View view);
	}

	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		mRightListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRightListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			Drawable right = getCompoundDrawables()[2];
			if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
				mRightListener.onDrawableRightClick(this);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
