package com.melsarel.library.view.imageView.polygon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to a regular hexagon (a point at the top), with a thin white
 * border, as used for head images.
 */
public class PolygonImageView extends ImageView {

	private static final int VERTICES = 6;

	private final Path mPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PolygonImageView(Context context) {
		this(context, null);
	}

	public PolygonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(0xFFFFFFFF);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cx = w / 2f;
		float cy = h / 2f;
		float radius = Math.min(w, h) / 2f - mBorderPaint.getStrokeWidth();
		mPath.reset();
		for (int i = 0; i < VERTICES; i++) {
			double angle = -Math.PI / 2 + 2 * Math.PI * i / VERTICES;
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			if (i == 0) {
				mPath.moveTo(x, y);
			} else {
				mPath.lineTo(x, y);
			}
		}
		mPath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		canvas.drawPath(mPath, mBorderPaint);
	}
}
