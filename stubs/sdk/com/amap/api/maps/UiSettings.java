/*
 * Stand-in for the AMap SDK's UiSettings (SDK not available).
 */
package com.amap.api.maps;

/**
 * Placement of the map's logo and whether its scale bar shows.
 */
public class UiSettings {

	private int mLogoPosition;
	private boolean mScaleControlsEnabled;

	public void setLogoPosition(int position) {
		mLogoPosition = position;
	}

	public int getLogoPosition() {
		return mLogoPosition;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		mScaleControlsEnabled = enabled;
	}

	public boolean isScaleControlsEnabled() {
		return mScaleControlsEnabled;
	}
}
