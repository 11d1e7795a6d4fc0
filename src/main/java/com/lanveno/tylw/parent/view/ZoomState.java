package com.lanveno.tylw.parent.view;

import java.util.Observable;

/**
 * Zoom and pan of a picture, watched by the views that draw it. The pan is the point of the picture
 * shown in the middle of the view, as fractions of its width and height (0.5, 0.5 is the centre);
 * zoom 1 fits the whole picture into the view. Setters only mark the change; notifyObservers()
 * tells the watchers.
 */
public class ZoomState extends Observable {

	private float mPanX;
	private float mPanY;
	private float mZoom = 1f;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
