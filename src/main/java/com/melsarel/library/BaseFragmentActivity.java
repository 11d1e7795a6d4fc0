package com.melsarel.library;

import android.support.v4.app.FragmentActivity;

import com.melsarel.base.utils.UMengUtil;

/**
 * 支持Fragment的Activity基类：向友盟统计上报页面的进入与离开。
 */
public class BaseFragmentActivity extends FragmentActivity {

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
