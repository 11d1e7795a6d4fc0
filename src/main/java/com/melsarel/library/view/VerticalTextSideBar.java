package com.melsarel.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Vertical A-Z (and #) index bar beside a contact list. Touching or sliding over a letter jumps
 * the list to the first row of that letter (from setAlphaIndexer) and shows the letter large in
 * the middle of the screen.
 */
public class VerticalTextSideBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();
	private ListView mListView;
	private PopupWindow mOverlay;
	private TextView mOverlayText;
	private int mTouched = -1;

	public VerticalTextSideBar(Context context) {
		this(context, null);
	}

	public VerticalTextSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Prepares the large letter shown in the middle of the screen while the bar is touched.
	 */
	public void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mOverlayText = new TextView(context);
		mOverlayText.setTextSize(40);
		mOverlayText.setTextColor(Color.WHITE);
		mOverlayText.setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0x99000000);
		bg.setCornerRadius(8 * density);
		mOverlayText.setBackgroundDrawable(bg);
		int size = (int) (80 * density);
		mOverlay = new PopupWindow(mOverlayText, size, size, false);
		mOverlay.setTouchable(false);
	}

	/**
	 * @param alphaIndexer first list position of each letter present; letters not in it do not move
	 *            the list
	 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		mAlphaIndexer = alphaIndexer;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mTouched ? 0xFF4CB1DE : 0xFF666666);
			mPaint.setFakeBoldText(i == mTouched);
			float y = getPaddingTop() + itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouched = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (mOverlay != null) {
				mOverlay.dismiss();
			}
			invalidate();
			return true;
		}
		setBackgroundColor(0x22000000);
		int index = (int) ((event.getY() - getPaddingTop()) * LETTERS.length
				/ (getHeight() - getPaddingTop() - getPaddingBottom()));
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (index != mTouched) {
			mTouched = index;
			String letter = LETTERS[index];
			Integer position = mAlphaIndexer == null ? null : mAlphaIndexer.get(letter);
			if (position != null && mListView != null) {
				mListView.setSelection(position + mListView.getHeaderViewsCount());
			}
			if (mOverlay != null) {
				mOverlayText.setText(letter);
				if (!mOverlay.isShowing()) {
					mOverlay.showAtLocation(this, Gravity.CENTER, 0, 0);
				}
			}
			invalidate();
		}
		return true;
	}
}
