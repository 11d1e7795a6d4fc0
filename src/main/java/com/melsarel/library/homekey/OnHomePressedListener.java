package com.melsarel.library.homekey;

/**
 * Home键的按下与长按
 */
public interface OnHomePressedListener {

	void onHomePressed();

	void onHomeLongPressed();
}
