package com.melsarel.library.wheel.widget;

/**
 * Told each time a wheel's current item changes, also while it is still scrolling.
 */
public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
