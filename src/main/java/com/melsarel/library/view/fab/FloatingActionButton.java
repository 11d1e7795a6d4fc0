package com.melsarel.library.view.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round, raised action button (56dp) showing its image in the middle of a coloured circle.
 */
public class FloatingActionButton extends ImageButton {

	private static final int COLOR = 0xFF4CB1DE;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(COLOR);
		setBackgroundDrawable(new RippleDrawable(ColorStateList.valueOf(0x33FFFFFF), circle, null));
		setScaleType(ScaleType.CENTER);
		setElevation(6 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}
}
