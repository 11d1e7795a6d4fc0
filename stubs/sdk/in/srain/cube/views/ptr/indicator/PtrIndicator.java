/*
 * Stand-in for the PtrIndicator of the ultra-ptr fork the app was written against (not available).
 */
package in.srain.cube.views.ptr.indicator;

/**
 * How far a {@link in.srain.cube.views.ptr.PtrFrameLayout} is pulled down, in pixels.
 */
public class PtrIndicator {

	private int mCurrentPosY;

	public int getCurrentPosY() {
		return mCurrentPosY;
	}

	public void setCurrentPosY(int posY) {
		mCurrentPosY = posY;
	}
}
