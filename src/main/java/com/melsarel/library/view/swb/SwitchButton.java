package com.melsarel.library.view.swb;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Two-state toggle drawn as a rounded track with a round thumb that slides to the right when on.
 * A tap flips it; the checked-change listener is told as for any CompoundButton, except for a
 * change made with setChecked(checked, false).
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CB1DE;
	private static final int COLOR_OFF = 0xFFCCCCCC;
	private static final int DURATION = 200;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	/** thumb position, 0 = off (left) to 1 = on (right) */
	private float mProgress;
	private ValueAnimator mAnimator;
	private boolean mAnimate = true;
	private OnCheckedChangeListener mListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
		mProgress = isChecked() ? 1f : 0f;
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	/**
	 * @param notify false sets the state without telling the checked-change listener and moves the
	 *               thumb at once, e.g. when binding list rows or putting the switch back
	 */
	public void setChecked(boolean checked, boolean notify) {
		if (notify) {
			setChecked(checked);
			return;
		}
		boolean old = mAnimate;
		mAnimate = false;
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(mListener);
		mAnimate = old;
	}

	@Override
	public void setChecked(boolean checked) {
		boolean changed = checked != isChecked();
		boolean animate = mAnimate;
		super.setChecked(checked);
		if (mPaint == null) {
			// called by the super constructor, before this class is set up
			return;
		}
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// a listener may have set the state again while it was told
		float target = isChecked() ? 1f : 0f;
		if (!changed || !animate || getWindowToken() == null) {
			mProgress = target;
			invalidate();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mProgress, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingRight() - left;
		float height = getHeight() - getPaddingBottom() - top;
		float trackHeight = Math.min(height, width / 1.7f);
		top += (height - trackHeight) / 2;
		float radius = trackHeight / 2;
		mRect.set(left, top, left + width, top + trackHeight);

		mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
		mPaint.setAlpha(isEnabled() ? 255 : 128);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		float inset = trackHeight / 10;
		float thumbRadius = radius - inset;
		float cx = left + radius + (width - 2 * radius) * mProgress;
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
	}

	private static int blend(int from, int to, float ratio) {
		int r = (int) (((from >> 16) & 0xFF) + ((((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * ratio));
		int g = (int) (((from >> 8) & 0xFF) + ((((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * ratio));
		int b = (int) ((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * ratio));
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}
}
