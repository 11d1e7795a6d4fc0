package com.lanveno.tylw.parent.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling for a zoomable picture: one finger drags the picture, two fingers pinch the zoom, a
 * double tap goes to the double-click listener and a single tap or the end of a pinch to the
 * changeZoomShow listener. All changes go into the ZoomState.
 */
public class SimpleZoomListener implements View.OnTouchListener {

	/** A second tap within this time (ms) makes a double click. */
	private static final int DOUBLE_CLICK_TIME = 300;

	public interface OnDoubleClickListener {
		void onDoubleClick();
	}

	public interface changeZoomShowListener {
		/**
		 * @param bs true after a single tap, false after a pinch
		 * @param enlarge true when the picture was not zoomed in (zoom 1 or less)
		 */
		void changeZoomShow(boolean bs, boolean enlarge);
	}

	private ZoomState mZoomState;
	private OnDoubleClickListener mDoubleClickListener;
	private changeZoomShowListener mZoomShowListener;

	private float mX;
	private float mY;
	private boolean mMoved;
	private boolean mPinch;
	private float mStartDistance;
	private float mStartZoom;
	private long mLastTapTime;
	private Runnable mPendingTap;

	public void setZoomState(ZoomState state) {
		mZoomState = state;
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		mDoubleClickListener = listener;
	}

	public void setchangeZoomShow(changeZoomShowListener listener) {
		mZoomShowListener = listener;
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if (mZoomState == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = x;
			mY = y;
			mMoved = false;
			mPinch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mPinch = true;
				mStartDistance = spacing(event);
				mStartZoom = mZoomState.getZoom();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPinch) {
				if (event.getPointerCount() >= 2 && mStartDistance > 0) {
					mZoomState.setZoom(mStartZoom * spacing(event) / mStartDistance);
					mZoomState.notifyObservers();
				}
			} else {
				float dx = x - mX;
				float dy = y - mY;
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				if (mMoved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
					mMoved = true;
					float zoom = Math.max(mZoomState.getZoom(), RecordPhotoEditor.MIN_ZOOM);
					mZoomState.setPanX(mZoomState.getPanX() - dx / (v.getWidth() * zoom));
					mZoomState.setPanY(mZoomState.getPanY() - dy / (v.getHeight() * zoom));
					mZoomState.notifyObservers();
					mX = x;
					mY = y;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPinch) {
				if (mZoomShowListener != null) {
					mZoomShowListener.changeZoomShow(false, mZoomState.getZoom() <= 1f);
				}
			} else if (!mMoved) {
				onTap(v, event.getEventTime());
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** The single tap waits DOUBLE_CLICK_TIME so that a second tap can turn it into a double click. */
	private void onTap(View v, long time) {
		if (mPendingTap != null && time - mLastTapTime < DOUBLE_CLICK_TIME) {
			v.removeCallbacks(mPendingTap);
			mPendingTap = null;
			if (mDoubleClickListener != null) {
				mDoubleClickListener.onDoubleClick();
			}
			return;
		}
		mLastTapTime = time;
		mPendingTap = new Runnable() {
			@Override
			public void run() {
				mPendingTap = null;
				if (mZoomShowListener != null) {
					mZoomShowListener.changeZoomShow(true, mZoomState.getZoom() <= 1f);
				}
			}
		};
		v.postDelayed(mPendingTap, DOUBLE_CLICK_TIME);
	}

	private float spacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
