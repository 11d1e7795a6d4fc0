/*
 * Stand-in for the PtrUIHandler of the ultra-ptr fork the app was written against (not available).
 */
package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Follows the stages of a pull on a {@link PtrFrameLayout}: prepare (pull started), begin
 * (refresh running), complete, reset (back at rest), and every change of the pull distance.
 */
public interface PtrUIHandler {

	void onUIReset(PtrFrameLayout frame);

	void onUIRefreshPrepare(PtrFrameLayout frame);

	void onUIRefreshBegin(PtrFrameLayout frame);

	/** isSuccess is the value the caller passed to refreshComplete. */
	void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccess);

	void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
