/*
 * Stand-in for the WhiteStyleHeader of the ultra-ptr fork the app was written against (not available).
 */
package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Header for a pull-to-refresh layout on a dark background: a white spinner that fades in as the
 * layout is pulled, turns while the refresh runs and hides when it ends.
 */
public class WhiteStyleHeader extends FrameLayout implements PtrUIHandler {

	private final ProgressBar mProgress;

	public WhiteStyleHeader(Context context) {
		super(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		mProgress = new ProgressBar(context);
		mProgress.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
		mProgress.setVisibility(INVISIBLE);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mProgress.setVisibility(INVISIBLE);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		mProgress.setAlpha(0f);
		mProgress.setVisibility(VISIBLE);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mProgress.setAlpha(1f);
		mProgress.setVisibility(VISIBLE);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccess) {
		mProgress.setVisibility(INVISIBLE);
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
		if (status == PtrFrameLayout.PTR_STATUS_PREPARE && getHeight() > 0) {
			mProgress.setAlpha(Math.min(1f, indicator.getCurrentPosY() / (float) getHeight()));
		}
	}
}
