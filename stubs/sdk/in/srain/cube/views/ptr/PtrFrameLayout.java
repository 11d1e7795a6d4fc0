/*
 * Stand-in for the PtrFrameLayout of the ultra-ptr fork the app was written against (not available):
 * the pulling and the spinner come from the support library's SwipeRefreshLayout.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh container around one content child (a list, recycler or scroll view, inflated
 * from XML or added in code). A pull starts only when the {@link PtrHandler} allows it; releasing
 * it far enough, or calling autoRefresh, runs the handler's onRefreshBegin, and refreshComplete
 * ends it. The {@link PtrUIHandler}s hear every stage and the pull distance. A header view given
 * to setHeaderView replaces the round spinner and is shown above the content as it is pulled.
 */
public class PtrFrameLayout extends SwipeRefreshLayout {

	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;

	private PtrHandler mPtrHandler;
	private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
	private final PtrIndicator mIndicator = new PtrIndicator();
	/** SwipeRefreshLayout's own spinner view, its first child. */
	private final View mSpinnerView;
	private View mHeaderView;
	private byte mStatus = PTR_STATUS_INIT;

	private boolean mCanPullUp;
	private boolean mDisableWhenHorizontalMove;
	private boolean mHorizontalMove;
	private final int mTouchSlop;
	private final int mPullUpDistance;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private float mPullStartY = -1;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpinnerView = getChildAt(0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullUpDistance = (int) (64 * getResources().getDisplayMetrics().density);
		setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
				return mHorizontalMove || mPtrHandler == null
						|| !mPtrHandler.checkCanDoRefresh(PtrFrameLayout.this, child, mHeaderView);
			}
		});
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// the release already began the refresh; this comes after the spinner's animation
				if (mStatus == PTR_STATUS_PREPARE) {
					beginRefresh();
				}
			}
		});
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void addPtrUIHandler(PtrUIHandler handler) {
		if (!mUIHandlers.contains(handler)) {
			mUIHandlers.add(handler);
		}
	}

	/** Shows this view above the content while pulling, instead of the round spinner. */
	public void setHeaderView(View header) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		addView(header);
		int hidden = -getProgressCircleDiameter();
		setProgressViewOffset(false, hidden, hidden);
	}

	/** Allows a refresh by pulling up once the content shows its end. */
	public void setCanPullUp(boolean canPullUp) {
		mCanPullUp = canPullUp;
	}

	/** When set, a gesture that starts sideways (e.g. on a pager) never starts a pull. */
	public void disableWhenHorizontalMove(boolean disable) {
		mDisableWhenHorizontalMove = disable;
	}

	/** True while a refresh runs, from onRefreshBegin until refreshComplete. */
	@Override
	public boolean isRefreshing() {
		return mStatus == PTR_STATUS_LOADING;
	}

	/** Starts a refresh as if the user had pulled; the handler's onRefreshBegin follows on the UI thread. */
	public void autoRefresh() {
		if (mStatus != PTR_STATUS_INIT) {
			return;
		}
		mStatus = PTR_STATUS_PREPARE;
		for (PtrUIHandler handler : handlers()) {
			handler.onUIRefreshPrepare(this);
		}
		setRefreshing(true);
		post(new Runnable() {
			@Override
			public void run() {
				if (mStatus == PTR_STATUS_PREPARE) {
					beginRefresh();
				}
			}
		});
	}

	public void refreshComplete() {
		refreshComplete(true);
	}

	/** Ends the refresh (or a pending autoRefresh) and hides the spinner or header. */
	public void refreshComplete(boolean isSuccess) {
		setRefreshing(false);
		if (mStatus == PTR_STATUS_LOADING) {
			mStatus = PTR_STATUS_COMPLETE;
			for (PtrUIHandler handler : handlers()) {
				handler.onUIRefreshComplete(this, isSuccess);
			}
		}
		if (mStatus != PTR_STATUS_INIT) {
			reset();
		}
	}

	private void beginRefresh() {
		mStatus = PTR_STATUS_LOADING;
		setPosition(mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight(), false);
		for (PtrUIHandler handler : handlers()) {
			handler.onUIRefreshBegin(this);
		}
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	private void reset() {
		mStatus = PTR_STATUS_INIT;
		setPosition(0, false);
		for (PtrUIHandler handler : handlers()) {
			handler.onUIReset(this);
		}
	}

	/** A copy, so a handler may add or remove handlers while being called. */
	private List<PtrUIHandler> handlers() {
		return new ArrayList<PtrUIHandler>(mUIHandlers);
	}

	private void setPosition(int posY, boolean isUnderTouch) {
		if (mIndicator.getCurrentPosY() == posY) {
			return;
		}
		mIndicator.setCurrentPosY(posY);
		for (PtrUIHandler handler : handlers()) {
			handler.onUIPositionChange(this, isUnderTouch, mStatus, mIndicator);
		}
		if (mHeaderView != null) {
			requestLayout();
		}
	}

	/** The child that is neither the spinner nor the header. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mSpinnerView && child != mHeaderView) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			mPullStartY = -1;
			mHorizontalMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDisableWhenHorizontalMove && mPullStartY < 0 && !mHorizontalMove) {
				float dx = Math.abs(ev.getX() - mDownX);
				mHorizontalMove = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
			}
			trackPull(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The spinner decides on release whether the pull was far enough to refresh.
			boolean handled = super.dispatchTouchEvent(ev);
			endPull(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getY() : mDownY);
			return handled;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void trackPull(float y) {
		if (mStatus == PTR_STATUS_INIT && mPullStartY < 0 && y > mLastY && isEnabled() && !canChildScrollUp()) {
			mPullStartY = mLastY;
		}
		if (mPullStartY >= 0 && (mStatus == PTR_STATUS_INIT || mStatus == PTR_STATUS_PREPARE)) {
			// Half the finger's distance, as far as SwipeRefreshLayout moves its spinner.
			int posY = Math.max(0, (int) ((y - mPullStartY) / 2));
			if (mStatus == PTR_STATUS_INIT && posY > 0) {
				mStatus = PTR_STATUS_PREPARE;
				for (PtrUIHandler handler : handlers()) {
					handler.onUIRefreshPrepare(this);
				}
			}
			if (mStatus == PTR_STATUS_PREPARE) {
				setPosition(posY, true);
			}
		}
		mLastY = y;
	}

	private void endPull(float upY) {
		if (mPullStartY >= 0 && mStatus == PTR_STATUS_PREPARE) {
			if (super.isRefreshing()) {
				// Released far enough: the refresh begins at once, the spinner keeps turning.
				beginRefresh();
			} else {
				reset();
			}
		}
		mPullStartY = -1;
		if (mCanPullUp && mStatus == PTR_STATUS_INIT && isEnabled() && mDownY - upY > mPullUpDistance) {
			View content = getContentView();
			if (content != null && !content.canScrollVertically(1)) {
				autoRefresh();
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			int headerBottom = getPaddingTop() + mIndicator.getCurrentPosY();
			mHeaderView.layout(getPaddingLeft(), headerBottom - mHeaderView.getMeasuredHeight(),
					getPaddingLeft() + mHeaderView.getMeasuredWidth(), headerBottom);
		}
	}
}
