package com.melsarel.library.view.recycler.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider line under the rows of a vertical list, drawn with the theme's list divider.
 */
public class LinearDivDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;
	private final int mHeight;
	private final boolean mShowLast;

	public LinearDivDecoration(Context context) {
		this(context, true);
	}

	/**
	 * @param showLast whether the last row gets a line under it too
	 */
	public LinearDivDecoration(Context context, boolean showLast) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		Drawable divider = a.getDrawable(0);
		a.recycle();
		mDivider = divider != null ? divider : new ColorDrawable(0xFFE5E5E5);
		mHeight = Math.max(1, mDivider.getIntrinsicHeight());
		mShowLast = showLast;
	}

	private boolean hasLineBelow(View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		return position != RecyclerView.NO_POSITION && (mShowLast || position < state.getItemCount() - 1);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, hasLineBelow(view, parent, state) ? mHeight : 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (hasLineBelow(child, parent, state)) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
				mDivider.setBounds(left, top, right, top + mHeight);
				mDivider.draw(c);
			}
		}
	}
}
