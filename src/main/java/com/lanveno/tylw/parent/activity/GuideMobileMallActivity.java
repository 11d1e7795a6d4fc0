/*
 * Shows a static layout, then after 1.5 seconds a Handler message opens ParentStartPageActivity
 * and closes this screen. onDestroy removes any pending message, so the jump cannot fire after the
 * screen is gone.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.BaseActivity;

/**
 * 延迟片刻后进入家长启动页
 */
public class GuideMobileMallActivity extends BaseActivity{
	
	private final int TO_GUIDE_PARENT = 1;
	
	/**
	 * Any message reaching this handler triggers the jump, whatever its what value.
	 */
	private Handler mHandler = new Handler(){
                
		@Override
		public void handleMessage(Message msg) {
			goToGuideParent();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_mobile_mall);
		setView();
		setValue();
		setListener();
	}
	
	/**
	 * 控件初始化
	 */
	private void setView(){
		
		
	}
	
	/**
	 * 值初始化
	 */
	private void setValue() {
		mHandler.sendEmptyMessageDelayed(TO_GUIDE_PARENT, 1500);
	}
	
	/**
	 * 监听器
	 */
	private void setListener(){
		
	}
	
	/**
	 * 开始进入引导
	 */
	private void goToGuideParent() {
		
		// The isFinishing check stops the start page from opening when back was pressed during the
		// delay.
		if(this != null && !isFinishing()){
			StartActivityUtil.startActivity(this, ParentStartPageActivity.class);
			finish();
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if(mHandler.hasMessages(TO_GUIDE_PARENT)){
			mHandler.removeMessages(TO_GUIDE_PARENT);
		}
		super.onDestroy();
	}

	
}
