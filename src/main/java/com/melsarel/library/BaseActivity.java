package com.melsarel.library;

import android.app.Activity;

import com.melsarel.base.utils.UMengUtil;

/**
 * Activity基类：向友盟统计上报页面的进入与离开。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtil.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtil.onPause(this);
	}
}
