package com.melsarel.library.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size until the text fits on one line in the view's width, down
 * to half of the size it was given. Longer text is then cut with an ellipsis.
 */
public class ZoomTextView extends TextView {

	private float mMaxTextSize;

	public ZoomTextView(Context context) {
		this(context, null);
	}

	public ZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
		setSingleLine(true);
		setEllipsize(android.text.TextUtils.TruncateAt.END);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(getWidth());
	}

	private void fitText(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// Nothing to fit before the first layout, or while the constructor sets the text.
		if (available <= 0 || mMaxTextSize <= 0) {
			return;
		}
		String text = getText().toString();
		Paint paint = new Paint(getPaint());
		float size = mMaxTextSize;
		float minSize = mMaxTextSize / 2;
		paint.setTextSize(size);
		while (size > minSize && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
