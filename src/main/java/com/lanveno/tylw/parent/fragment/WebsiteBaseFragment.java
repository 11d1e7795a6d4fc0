/*
 * Holds state shared by the website list fragments: a loading flag, the visibility flags and text
 * for the title bar's right button and image, and a page counter. The counter starts at
 * PAGE_NUM_INITIAL, and each page holds PAGE_SIZE rows. Subclasses supply the right image and both
 * click handlers, which receive both title views so they can swap one for the other.
 */
package com.lanveno.tylw.parent.fragment;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import com.melsarel.library.base.BaseFragment;

public abstract class WebsiteBaseFragment extends BaseFragment {

	private boolean loading;
	private boolean showRightBtn;
	private boolean showRightImg;
	private String rightBtnText;

	protected final int PAGE_SIZE = 20;
	protected final int PAGE_NUM_INITIAL = 1;

	/**
	 * Next page to request. WebsiteBlackFragment, for example, resets it to 1 on refresh and
	 * increments it after each page from the service, so it goes from 1 to 2 after the first fresh
	 * page.
	 */
	private int pagenum = PAGE_NUM_INITIAL;

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	protected int getPagenum() {
		return pagenum;
	}

	protected void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	protected void incrementPagenum() {
		this.pagenum++;
	}

	public boolean isShowRightBtn() {
		return showRightBtn;
	}

	public void setShowRightBtn(boolean showRightBtn) {
		this.showRightBtn = showRightBtn;
	}

	public boolean isShowRightImg() {
		return showRightImg;
	}

	public void setShowRightImg(boolean showRightImg) {
		this.showRightImg = showRightImg;
	}

	public String getRightBtnText() {
		return rightBtnText;
	}

	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
	}

	public abstract Drawable getRightImg();

	public abstract void onRightImgClickListener(ImageView imgRight, Button btnRight);

	public abstract void onRightBtnClickListener(ImageView imgRight, Button btnRight);
}
