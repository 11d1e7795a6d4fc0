/*
 * Whitelist page built on WebBaseFragment that only fills in hooks: its own broadcast action
 * strings, type 2, a green add button and its texts.
 */
package com.lanveno.tylw.parent.fragment;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.WebBaseControl;

public class WebWhiteFragment extends WebBaseFragment {
	
	@Override
	protected String getIntentAction(boolean isLoad) {
		return isLoad ? "com.lanveno.tylw.parent.website.white_add" : "com.lanveno.tylw.parent.website.white_delete";
	}

	@Override
	protected void sendBroadcast(boolean isLoad) {
		// Both broadcasts pass false to WebBaseControl; isLoad chooses between the add and delete
		// broadcast.
		if (isLoad) {
			WebBaseControl.sendAddBroad(mContext, false);
		} else {
			WebBaseControl.sendDeleteBroad(mContext, false);
		}
	}

	@Override
	protected int getWebType() {
		return 2;
	}

	@Override
	protected void setBtnStyle() {
		btnAdd.setBackgroundResource(R.drawable.btn_allow_selector);// 绿色按钮
		btnAdd.setTextColor(getResources().getColor(R.color.btn_green_textcolor));
		btnAdd.setText(getBtnTxt());
	}

	@Override
	protected int getBtnTxt() {
		return R.string.str_add_whitelist;
	}

	@Override
	protected int getTitle() {
		return R.string.str_whitelist;
	}

	@Override
	protected String getErrorTips() {
		return getString(R.string.str_website_white_check_none);
	}

}
