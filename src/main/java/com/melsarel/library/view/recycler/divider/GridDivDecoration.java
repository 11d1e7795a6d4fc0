package com.melsarel.library.view.recycler.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1dp lines of one colour between the cells of a grid: between columns, and between rows unless
 * the grid is a single row; with includeEdge also around the outside.
 */
public class GridDivDecoration extends RecyclerView.ItemDecoration {

	private final Paint mPaint = new Paint();
	private final int mSize;
	private final boolean mIncludeEdge;
	private final boolean mSingleRow;

	public GridDivDecoration(Context context, int color, boolean includeEdge, boolean singleRow) {
		mPaint.setColor(color);
		mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
		mIncludeEdge = includeEdge;
		mSingleRow = singleRow;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
		int column = position % spans;
		boolean firstRow = position < spans;
		boolean lastRow = position >= (state.getItemCount() - 1) / spans * spans;
		outRect.left = mIncludeEdge && column == 0 ? mSize : 0;
		outRect.right = mIncludeEdge || column < spans - 1 ? mSize : 0;
		outRect.top = mIncludeEdge && firstRow ? mSize : 0;
		outRect.bottom = !mSingleRow && (mIncludeEdge || !lastRow) ? mSize : 0;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int l = child.getLeft();
			int t = child.getTop();
			int r = child.getRight();
			int b = child.getBottom();
			int top = t - manager.getTopDecorationHeight(child);
			int bottom = b + manager.getBottomDecorationHeight(child);
			c.drawRect(l - manager.getLeftDecorationWidth(child), top, l, bottom, mPaint);
			c.drawRect(r, top, r + manager.getRightDecorationWidth(child), bottom, mPaint);
			c.drawRect(l, top, r, t, mPaint);
			c.drawRect(l, b, r, bottom, mPaint);
		}
	}
}
