package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a screenshot at the zoom and pan of its ZoomState and redraws whenever that state notifies.
 */
public class RecordPhotoEditor extends ImageView implements Observer {

	/** The picture never gets smaller than this part of its fitted size. */
	static final float MIN_ZOOM = 0.25f;

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap mBitmap;
	private ZoomState mZoomState;

	public RecordPhotoEditor(Context context) {
		super(context);
	}

	public RecordPhotoEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mZoomState != null) {
			mZoomState.deleteObserver(this);
		}
		mZoomState = state;
		mZoomState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mZoomState == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		int bitmapW = mBitmap.getWidth();
		int bitmapH = mBitmap.getHeight();
		float fit = Math.min((float) getWidth() / bitmapW, (float) getHeight() / bitmapH);
		float scale = fit * Math.max(mZoomState.getZoom(), MIN_ZOOM);
		// the pan point of the picture goes to the middle of the view
		canvas.save();
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.scale(scale, scale);
		canvas.translate(-mZoomState.getPanX() * bitmapW, -mZoomState.getPanY() * bitmapH);
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
		canvas.restore();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
