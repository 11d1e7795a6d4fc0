package com.melsarel.library.view.picker.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Clock face for TimePickerDialog. It shows either the hours (one ring of 12 in 12-hour mode; in
 * 24-hour mode 1-12 outside and 13-23, 00 inside) or the minutes (0-59, labelled every 5), with a
 * hand to the selected value. Touching or dragging picks a value and tells the listener; lifting
 * the finger on the hours asks for auto-advance to the minutes.
 */
public class RadialPickerLayout extends FrameLayout {

	private static final int HOUR_INDEX = 0;
	private static final int MINUTE_INDEX = 1;
	private static final int AM = 0;
	private static final int PM = 1;

	private static final int COLOR_CIRCLE = 0xFFF2F2F2;
	private static final int COLOR_TEXT = 0xFF333333;
	private static final int COLOR_SELECTED = 0xFF4CB1DE;
	/** ring radii as parts of the face radius */
	private static final float OUTER_RING = 0.80f;
	private static final float INNER_RING = 0.52f;
	private static final long VIBRATE_GAP = 125;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnValueSelectedListener mListener;
	private boolean mIs24HourMode;
	/** 0-23 */
	private int mHour;
	private int mMinute;
	private int mCurrentItemShowing = HOUR_INDEX;
	private long mLastVibrate;

	public interface OnValueSelectedListener {
		/**
		 * @param pickerIndex 0 hours, 1 minutes
		 * @param newValue hour 0-23 or minute 0-59
		 * @param autoAdvance true when the finger was lifted
		 */
		public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance);
	}

	public RadialPickerLayout(Context context) {
		this(context, null);
	}

	public RadialPickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnValueSelectedListener(OnValueSelectedListener listener) {
		mListener = listener;
	}

	public void initialize(Context context, int initialHoursOfDay, int initialMinutes, boolean is24HourMode) {
		mIs24HourMode = is24HourMode;
		resetValue(initialHoursOfDay, initialMinutes);
	}

	public void resetValue(int hourOfDay, int minute) {
		mHour = hourOfDay;
		mMinute = minute;
		invalidate();
	}

	public int getHours() {
		return mHour;
	}

	public int getMinutes() {
		return mMinute;
	}

	public int getIsCurrentlyAmOrPm() {
		return mHour < 12 ? AM : PM;
	}

	/**
	 * Moves the hour into the morning (0) or afternoon (1) half of the day.
	 */
	public void setAmOrPm(int amOrPm) {
		if (amOrPm == AM && mHour >= 12) {
			mHour -= 12;
		} else if (amOrPm == PM && mHour < 12) {
			mHour += 12;
		}
		invalidate();
	}

	public int getCurrentItemShowing() {
		return mCurrentItemShowing;
	}

	/**
	 * @param index 0 shows the hours, 1 the minutes
	 * @param animate fades the new face in
	 */
	public void setCurrentItemShowing(int index, boolean animate) {
		mCurrentItemShowing = index;
		if (animate) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(200).start();
		}
		invalidate();
	}

	/**
	 * A short haptic tick, at most one per 125 ms.
	 */
	public void tryVibrate() {
		long now = SystemClock.uptimeMillis();
		if (now - mLastVibrate >= VIBRATE_GAP) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			mLastVibrate = now;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int preferred = (int) (270 * getResources().getDisplayMetrics().density);
		int size = Math.min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	private float radius() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = radius();
		float sp = getResources().getDisplayMetrics().scaledDensity;
		mPaint.setColor(COLOR_CIRCLE);
		canvas.drawCircle(cx, cy, radius, mPaint);

		// where the hand points: position on a dial of 12 (hours) or 60 (minutes), and its ring
		boolean hours = mCurrentItemShowing == HOUR_INDEX;
		float selAngle;
		float selRing = OUTER_RING;
		if (hours) {
			selAngle = (mHour % 12) * 30f;
			if (mIs24HourMode && (mHour == 0 || mHour > 12)) {
				selRing = INNER_RING;
			}
		} else {
			selAngle = mMinute * 6f;
		}
		float sx = cx + (float) (radius * selRing * Math.sin(Math.toRadians(selAngle)));
		float sy = cy - (float) (radius * selRing * Math.cos(Math.toRadians(selAngle)));
		mPaint.setColor(COLOR_SELECTED);
		mPaint.setStrokeWidth(2 * sp);
		canvas.drawCircle(cx, cy, 4 * sp, mPaint);
		canvas.drawLine(cx, cy, sx, sy, mPaint);
		canvas.drawCircle(sx, sy, 18 * sp, mPaint);

		for (int i = 0; i < 12; i++) {
			if (hours) {
				int outer = i == 0 ? 12 : i;
				int outerHour = mIs24HourMode ? outer : i + (mHour >= 12 ? 12 : 0);
				drawNumber(canvas, cx, cy, radius * OUTER_RING, i, String.valueOf(outer), 16 * sp, mHour == outerHour);
				if (mIs24HourMode) {
					int inner = i == 0 ? 0 : i + 12;
					drawNumber(canvas, cx, cy, radius * INNER_RING, i, String.format("%02d", inner), 13 * sp,
							mHour == inner);
				}
			} else {
				drawNumber(canvas, cx, cy, radius * OUTER_RING, i, String.format("%02d", i * 5), 16 * sp,
						mMinute == i * 5);
			}
		}
	}

	private void drawNumber(Canvas canvas, float cx, float cy, float ring, int position, String text, float size,
			boolean selected) {
		double angle = Math.toRadians(position * 30);
		mPaint.setTextSize(size);
		mPaint.setColor(selected ? 0xFFFFFFFF : COLOR_TEXT);
		float x = cx + (float) (ring * Math.sin(angle));
		float y = cy - (float) (ring * Math.cos(angle)) - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.drawText(text, x, y, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
			return true;
		}
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		// clockwise from 12 o'clock, 0-360
		double angle = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
		int value;
		if (mCurrentItemShowing == HOUR_INDEX) {
			int position = (int) Math.round(angle / 30) % 12;
			if (mIs24HourMode) {
				boolean inner = Math.hypot(dx, dy) < radius() * (OUTER_RING + INNER_RING) / 2;
				value = inner ? (position == 0 ? 0 : position + 12) : (position == 0 ? 12 : position);
			} else {
				value = position + (mHour >= 12 ? 12 : 0);
			}
		} else {
			value = (int) Math.round(angle / 6) % 60;
		}
		boolean changed = mCurrentItemShowing == HOUR_INDEX ? value != mHour : value != mMinute;
		if (mCurrentItemShowing == HOUR_INDEX) {
			mHour = value;
		} else {
			mMinute = value;
		}
		if (changed) {
			tryVibrate();
			invalidate();
		}
		if (mListener != null && (changed || action == MotionEvent.ACTION_UP)) {
			mListener.onValueSelected(mCurrentItemShowing, value, action == MotionEvent.ACTION_UP);
		}
		return true;
	}
}
