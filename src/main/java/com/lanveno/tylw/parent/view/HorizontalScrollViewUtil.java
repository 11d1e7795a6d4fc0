package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.melsarel.base.utils.ScreenUtil;

/**
 * 可横向滑动的页签栏：页签超出屏幕时，左右箭头提示还可以向哪边滑动
 */
public class HorizontalScrollViewUtil extends HorizontalScrollView {

	private RadioGroup mRadioGroup;
	private ImageView mLeftImageView;
	private ImageView mRightImageView;
	private int mScreenWidth;

	public HorizontalScrollViewUtil(Context context) {
		super(context);
	}

	public HorizontalScrollViewUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param radioGroup 页签
	 * @param leftImageView 左箭头
	 * @param rightImageView 右箭头
	 */
	public void setSomeParam(RadioGroup radioGroup, ImageView leftImageView, ImageView rightImageView, Context context) {
		mRadioGroup = radioGroup;
		mLeftImageView = leftImageView;
		mRightImageView = rightImageView;
		mScreenWidth = ScreenUtil.getScreenWidth(context);
		// 初始在最左边
		mLeftImageView.setVisibility(View.GONE);
	}

	public ImageView getRightImageView() {
		return mRightImageView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mRadioGroup == null) {
			return;
		}
		mLeftImageView.setVisibility(l <= 0 ? View.GONE : View.VISIBLE);
		mRightImageView.setVisibility(l + mScreenWidth >= mRadioGroup.getWidth() ? View.GONE : View.VISIBLE);
	}
}
