package com.melsarel.library.view.layout.floatMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu that floats over the screen. Its first child is the menu panel, which slides in from
 * the left on open() over a dimmed backdrop; a tap on the backdrop closes it. While closed the
 * layout is hidden. disable(true) keeps it from opening.
 */
public class MenuLayout extends FrameLayout {

	private static final int DURATION = 250;
	private static final int SCRIM_COLOR = 0x66000000;

	private boolean mOpen;
	private boolean mDisabled;

	public MenuLayout(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public MenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void disable(boolean disable) {
		mDisabled = disable;
	}

	public void open() {
		if (mOpen || mDisabled || getChildCount() == 0) {
			return;
		}
		mOpen = true;
		final View panel = getChildAt(0);
		setBackgroundColor(SCRIM_COLOR);
		setVisibility(VISIBLE);
		// width is 0 before the first layout; the panel then slides in once it is measured
		post(new Runnable() {
			@Override
			public void run() {
				panel.setTranslationX(-panel.getWidth());
				panel.animate().translationX(0).setDuration(DURATION).start();
			}
		});
	}

	public void close() {
		if (!mOpen) {
			return;
		}
		mOpen = false;
		View panel = getChildAt(0);
		panel.animate().translationX(-panel.getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!mOpen) {
					setVisibility(GONE);
				}
			}
		}).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// a tap beside the panel closes the menu
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > getChildAt(0).getRight()) {
			close();
		}
		return true;
	}
}
