package com.melsarel.library.toast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A toast drawn inside an activity's own window, so it can hold clickable text (a system Toast
 * cannot be touched). It hides itself after its duration or on dismiss().
 */
public class SuperActivityToast {

	/** Toasts now on screen, in every activity. */
	private static final List<SuperActivityToast> sShowingToasts = new ArrayList<SuperActivityToast>();

	private final Activity mActivity;
	private final TextView mTextView;
	/** milliseconds on screen */
	private static final int DURATION = 3500;

	private final Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public SuperActivityToast(Activity activity) {
		mActivity = activity;
		mTextView = new TextView(activity);
		int padding = dip(12);
		mTextView.setPadding(padding * 2, padding, padding * 2, padding);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTextView.setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(dip(4));
		mTextView.setBackground(background);
		// Lets ClickableSpans in the text receive taps.
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mActivity.getResources().getDisplayMetrics());
	}

	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	/** Shows the toast at the bottom of the activity's content. */
	public void show() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = dip(64);
		content.addView(mTextView, params);
		sShowingToasts.add(this);
		mTextView.postDelayed(mDismissRunnable, DURATION);
	}

	public void dismiss() {
		mTextView.removeCallbacks(mDismissRunnable);
		ViewGroup parent = (ViewGroup) mTextView.getParent();
		if (parent != null) {
			parent.removeView(mTextView);
		}
		sShowingToasts.remove(this);
	}

	/** Dismisses every toast on screen. */
	public static void clearSuperActivityToasts() {
		for (SuperActivityToast toast : new ArrayList<SuperActivityToast>(sShowingToasts)) {
			toast.dismiss();
		}
	}
}
