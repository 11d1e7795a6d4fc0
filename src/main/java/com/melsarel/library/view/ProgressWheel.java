package com.melsarel.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading wheel: an arc that spins round a faint rim while the view is shown.
 */
public class ProgressWheel extends View {

	private static final int BAR_COLOR = 0xFF4CB1DE;
	private static final int RIM_COLOR = 0x334CB1DE;
	/** degrees per second */
	private static final float SPIN_SPEED = 270f;

	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mAngle;
	private long mLastTime;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 3 * getResources().getDisplayMetrics().density;
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(width);
		mBarPaint.setStrokeCap(Paint.Cap.ROUND);
		mBarPaint.setColor(BAR_COLOR);
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(width);
		mRimPaint.setColor(RIM_COLOR);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mBarPaint.getStrokeWidth();
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		mBounds.set(left, top, left + size, top + size);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);

		long now = SystemClock.uptimeMillis();
		if (mLastTime != 0) {
			mAngle = (mAngle + SPIN_SPEED * (now - mLastTime) / 1000f) % 360;
		}
		mLastTime = now;
		canvas.drawArc(mBounds, mAngle - 90, 100, false, mBarPaint);
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// restart the spin from where it stopped, without a jump
		mLastTime = 0;
		if (visibility == VISIBLE) {
			invalidate();
		}
	}
}
