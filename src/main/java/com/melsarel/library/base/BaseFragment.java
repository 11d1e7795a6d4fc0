/*
 * Holds fragment state for subclasses: a loading flag, a page counter that starts at
 * PAGE_NUM_INITIAL, and flags and text for an optional right-side button or image. Subclasses must
 * supply the right-side image and both right-side click handlers. getDataCount returns 0 unless a
 * subclass overrides it, so code that relies on the real item count sees an empty page until then.
 */
package com.melsarel.library.base;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import com.melsarel.library.BaseCompatFragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends BaseCompatFragment {

	/** 是否正在加载数据 */
	private boolean loading;
	/** 是否显示右侧按钮 */
	private boolean showRightBtn;
	/** 是否显示右侧图标 */
	private boolean showRightImg;
	/** 右侧按钮文字 */
	private String rightBtnText;
	/** 列表适配器是否可编辑,true为可操作复选框,false不可以操作复选框 */
	private boolean adapterEdit;

	/** 每页数据量 */
	protected final int PAGE_SIZE = 20;
	/** 初始页码 */
	protected final int PAGE_NUM_INITIAL = 1;

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * 当前页码
	 */
	private int pagenum = PAGE_NUM_INITIAL;

	/**
	 * 返回页码
	 * @return
	 */
	protected int getPagenum() {
		return pagenum;
	}

	/**
	 * 设置页码
	 * @param pagenum
	 */
	protected void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	/**
	 * 页码自增
	 */
	protected void incrementPagenum() {
		// Grows by one with no upper bound. Going back to the first page needs
		// setPagenum(PAGE_NUM_INITIAL); for example, after pages 1 and 2 have loaded the counter
		// reads 3.
		this.pagenum = this.pagenum + 1;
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

	public boolean isAdapterEdit() {
		return adapterEdit;
	}

	public void setAdapterEdit(boolean adapterEdit) {
		this.adapterEdit = adapterEdit;
	}

	public void onBackPressedEvent() {

	}
	
	/**
	 * 获取实际的数据条数，如果有的页面，需要显示提示语或引导操作，可以又别于数据适配器的数量
	 * (例如：空业务组时，因为适配器显示了引导操作，所以此时适配器条数虽为1，但人员依然为0)
	 * @return
	 */
	protected int getDataCount() {
		// Zero makes BaseListFragment.LoadComplete treat the page as empty. A subclass that shows
		// a guide row overrides this, so one adapter row with no real data still counts as empty.
		return 0;
	}
}
