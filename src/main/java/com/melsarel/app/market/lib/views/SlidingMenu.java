package com.melsarel.app.market.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A side menu under the content: the content slides right to show the menu, by
 * showLeftView() or, while sliding is allowed, by dragging it. A tap on the content closes an
 * open menu.
 */
public class SlidingMenu extends RelativeLayout {

	/** part of the width the open menu takes */
	private static final float MENU_WIDTH_RATIO = 0.8f;
	private static final long DURATION = 250;

	private View leftView;
	private View centerView;
	private boolean canSliding = true;
	private boolean showMenu;
	private boolean dragging;
	private int touchSlop;
	private float downX;
	private float downY;
	private float startTranslation;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLeftView(View view) {
		if (leftView != null) {
			removeView(leftView);
		}
		leftView = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View view) {
		if (centerView != null) {
			removeView(centerView);
		}
		centerView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isShowMenu() {
		return showMenu;
	}

	public void setCanSliding(boolean canSliding) {
		this.canSliding = canSliding;
	}

	/**
	 * Opens the menu, or closes it when it is open.
	 */
	public void showLeftView() {
		moveTo(showMenu ? 0 : getMenuWidth());
	}

	private int getMenuWidth() {
		return (int) (getWidth() * MENU_WIDTH_RATIO);
	}

	private void moveTo(float translation) {
		showMenu = translation > 0;
		if (centerView != null) {
			centerView.animate().translationX(translation).setDuration(DURATION);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (centerView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startTranslation = centerView.getTranslationX();
			dragging = false;
			// a touch on the part of the content still shown beside the open menu
			return showMenu && downX > startTranslation;
		case MotionEvent.ACTION_MOVE:
			dragging = isHorizontalDrag(ev);
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (centerView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startTranslation = centerView.getTranslationX();
			dragging = false;
			return canSliding || showMenu;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = isHorizontalDrag(ev);
			}
			if (dragging) {
				float translation = startTranslation + ev.getX() - downX;
				centerView.setTranslationX(Math.max(0, Math.min(getMenuWidth(), translation)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				moveTo(centerView.getTranslationX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
			} else if (showMenu) {
				moveTo(0);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	/**
	 * A drag that opens a closed menu (to the right) or closes an open one (to the left).
	 */
	private boolean isHorizontalDrag(MotionEvent ev) {
		if (!canSliding) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (showMenu ? dx < 0 : dx > 0);
	}
}
