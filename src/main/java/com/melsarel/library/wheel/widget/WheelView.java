package com.melsarel.library.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.TextView;

import com.melsarel.library.wheel.widget.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items from a WheelViewAdapter, five visible, the middle one selected and
 * followed by the label. Dragged or flung, it always comes to rest on an item. Changing listeners
 * hear every change of the current item; scrolling listeners hear when a movement starts and ends.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int LINE_COLOR = 0xFF4CB1DE;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private String mLabel;
	private int mItemHeight;
	/** how far the items are drawn below their resting place, in px */
	private float mOffset;
	/** reused item views, one per drawn row */
	private final View[] mItemViews = new View[VISIBLE_ITEMS + 2];

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Scroller mScroller;
	private int mLastScrollerY;
	/** true while the scroller runs the final move onto an item (not a fling) */
	private boolean mJustifying;
	private boolean mScrolling;
	private VelocityTracker mVelocityTracker;
	private float mLastTouchY;

	private final Paint mLinePaint = new Paint();
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		float density = getResources().getDisplayMetrics().density;
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(density);
		mLabelPaint.setColor(LINE_COLOR);
		mLabelPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mItemHeight = 0;
		int count = getItemsCount();
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		for (int i = 0; i < mItemViews.length; i++) {
			mItemViews[i] = null;
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/** @param label text drawn right of the selected item, e.g. a unit */
	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Out of range indexes wrap on a cyclic wheel and are ignored on others.
	 *
	 * @param animated scrolls there instead of jumping
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index == mCurrentItem) {
			return;
		}
		if (animated) {
			startScrolling();
			mScroller.forceFinished(true);
			mLastScrollerY = 0;
			mJustifying = true;
			mScroller.startScroll(0, 0, 0, (int) (-(index - mCurrentItem) * getItemHeight() - mOffset), JUSTIFY_DURATION);
			postInvalidateOnAnimation();
		} else {
			mOffset = 0;
			changeCurrentItem(index);
		}
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = mCurrentItem;
		mCurrentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		if (mItemHeight == 0) {
			float density = getResources().getDisplayMetrics().density;
			mItemHeight = (int) (40 * density);
			if (getItemsCount() > 0) {
				View item = mAdapter.getItem(0, null, null);
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = Math.max(mItemHeight, item.getMeasuredHeight() + (int) (12 * density));
			}
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (80 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int width = getWidth();
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		View centerView = null;
		for (int k = -half; k <= half; k++) {
			int index = mCurrentItem + k;
			if (count == 0) {
				break;
			}
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = mAdapter.getItem(index, mItemViews[k + half], null);
			mItemViews[k + half] = item;
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			canvas.translate(0, center - itemHeight / 2f + k * itemHeight + mOffset);
			item.draw(canvas);
			canvas.restore();
			if (k == 0) {
				centerView = item;
			}
		}

		// fade the rows towards the top and bottom edges
		float fade = itemHeight * 1.5f;
		mShadePaint.setShader(new LinearGradient(0, 0, 0, fade, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, fade, mShadePaint);
		mShadePaint.setShader(new LinearGradient(0, getHeight() - fade, 0, getHeight(), 0x00FFFFFF, 0xEEFFFFFF,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, getHeight() - fade, width, getHeight(), mShadePaint);

		canvas.drawLine(0, center - itemHeight / 2f, width, center - itemHeight / 2f, mLinePaint);
		canvas.drawLine(0, center + itemHeight / 2f, width, center + itemHeight / 2f, mLinePaint);

		if (mLabel != null && mLabel.length() > 0) {
			float textWidth = 0;
			if (centerView instanceof TextView) {
				TextView tv = (TextView) centerView;
				textWidth = tv.getPaint().measureText(tv.getText().toString());
			}
			float x = width / 2f + textWidth / 2f + 4 * getResources().getDisplayMetrics().density;
			float y = center - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2;
			canvas.drawText(mLabel, x, y, mLabelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			mScroller.forceFinished(true);
			mLastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startScrolling();
			doScroll(event.getY() - mLastTouchY);
			mLastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mLastScrollerY = 0;
			if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				startScrolling();
				mJustifying = false;
				mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by dy px (down is positive), changing the current item each time a whole
	 * item has passed. A non-cyclic wheel stops at its first and last item.
	 */
	private void doScroll(float dy) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		mOffset += dy;
		while (mOffset >= itemHeight / 2f) {
			if (!mCyclic && mCurrentItem == 0) {
				mOffset = Math.min(mOffset, itemHeight / 2f);
				break;
			}
			mOffset -= itemHeight;
			changeCurrentItem(mCyclic ? (mCurrentItem - 1 + count) % count : mCurrentItem - 1);
		}
		while (mOffset <= -itemHeight / 2f) {
			if (!mCyclic && mCurrentItem == count - 1) {
				mOffset = Math.max(mOffset, -itemHeight / 2f);
				break;
			}
			mOffset += itemHeight;
			changeCurrentItem(mCyclic ? (mCurrentItem + 1) % count : mCurrentItem + 1);
		}
		invalidate();
	}

	/** Settles the current item into the middle. */
	private void justify() {
		mScroller.forceFinished(true);
		mLastScrollerY = 0;
		if (Math.abs(mOffset) < 1) {
			mOffset = 0;
			finishScrolling();
			return;
		}
		mJustifying = true;
		mScroller.startScroll(0, 0, 0, (int) -mOffset, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (!mScroller.computeScrollOffset()) {
			return;
		}
		int y = mScroller.getCurrY();
		doScroll(y - mLastScrollerY);
		mLastScrollerY = y;
		if (!mScroller.isFinished()) {
			postInvalidateOnAnimation();
		} else if (mJustifying) {
			mOffset = 0;
			invalidate();
			finishScrolling();
		} else {
			justify();
		}
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mJustifying = false;
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
